/*
 * Provides a singleton entry point that a host app uses to set up Facebook and Google sign-in,
 * open the login and guest-binding screens, log out, pay, and share or invite through Facebook.
 * The static ACTION code records the last requested operation, and both onActivityResult and the
 * local broadcast receiver switch on it to route results to the pay center, the Facebook callback
 * manager or the caller's SDKCallback. getInstance must run first because the constructor
 * registers the receiver using the stored application Context. A8Init should run before login or
 * logout, since it stores the callback those paths invoke. onDestroy unregisters the receiver and
 * clears the singleton so the next getInstance builds a fresh one.
 */
package com.sollarix.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class A8SDK {

    /**
     * 当前响应的用户行为
     * 0=初始化 1=登录 2=注销 3=支付 4=绑定用户 5=分享
     */
    public static int ACTION = -1;
    /**
     * Cleared by onDestroy, so a later getInstance creates a new instance and registers a new
     * receiver.
     */
    private static A8SDK mInstance;
    private static Context mContext;
    /**
     * Created only by initFB when a Facebook app id is configured, and stays null otherwise;
     * FBShare and the action 5 branch of onActivityResult use it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Built only in initGPLogin; logout and onDestroy check it for null before use.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Registered in the constructor and unregistered in onDestroy; it reads ACTION to choose which
     * callback to fire.
     */
    private AccountBroadcastReceiver receiver = new AccountBroadcastReceiver();

    /**
     * Static, so the callback stored by A8Init outlives an instance cleared by onDestroy; logout
     * success and the receiver call it without a null check.
     */
    private static SDKCallback mCallback;

    private static final String TAG = "A8_sdk";

    /**
     * mContext is replaced with the application context on every call, even when the instance
     * already exists, and is set before the constructor needs it.
     */
    public static A8SDK getInstance(Context context) {
        // 保存应用级 Context
        mContext = context.getApplicationContext();
        if (mInstance == null) {
            mInstance = new A8SDK();
        }
        return mInstance;
    }

    /**
     * The receiver listens only for local broadcasts whose action is UserConfig.ACTION.
     */
    private A8SDK() {
        // 注册登入广播
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
                new IntentFilter(UserConfig.ACTION));
    }

    /**
     * SDK初始化
     *
     * @param callback 回调
     */
    public void A8Init(SDKCallback callback) {
        ACTION = 0;
        mCallback = callback;
        Log.d(TAG, "packageName:" + mContext.getPackageName() + "\nKeyHash:" + Util.getHashKey(mContext));
        // 获取Facebook、Google Play APP_ID
        UserConfig.FACEBOOK_APP_ID = Util.getApplicationData(mContext.getApplicationContext(), "com.facebook.sdk.ApplicationId");
        UserConfig.GOOGLEPLAY_APP_ID = Util.getApplicationData(mContext.getApplicationContext(), "com.google.android.gms.games.APP_ID");
        Log.d(TAG, "FACEBOOK_APP_ID = " + UserConfig.FACEBOOK_APP_ID + "\nGOOGLEPLAY_APP_ID = " + UserConfig.GOOGLEPLAY_APP_ID);
        // With no network only a toast is shown: Facebook, Google and the pay center are not set
        // up, and no init result is reported through the callback here.
        if (!Util.hasConnectedNetwork(mContext)) {
            Util.showToast(mContext, Util.getString(mContext, "a8_net_error"));
        } else {
            if (!"".equals(UserConfig.FACEBOOK_APP_ID)) {
                initFB();
            }
            if (!"".equals(UserConfig.GOOGLEPLAY_APP_ID)) {
                initGPLogin();
            }
            // The pay center receives the same callback object that login and logout use.
            A8PayCenter.newInstance().init(mContext, callback);
        }
    }

    public SDKCallback getmCallback() {
        return mCallback;
    }

    /**
     * 初始化FB
     */
    private void initFB() {
        // The callback manager created here is shared by the share dialog registration and by
        // onActivityResult routing for action 5.
        FacebookSdk.sdkInitialize(mContext);
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Requests an ID token for the server id read from a string resource, plus the email, then
     * connects at once; connection events are only logged.
     */
    private void initGPLogin() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Util.getString(mContext, "GOOGLEPLAY_SERVER_ID"))
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int cause) {
                Log.d(TAG, "GoogleApiClient onConnectionSuspended");
            }

            @Override
            public void onConnected(Bundle connectionHint) {
                Log.d(TAG, "GoogleApiClient onConnected");
            }
        }, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                Log.d(TAG, "GoogleApiClient onConnectionFailed");
            }
        })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        //尝试建立连接
        mGoogleApiClient.connect();
    }

    /**
     * Returns null unless A8Init ran with a Facebook app id.
     */
    public CallbackManager getmCallbackManager() {
        return mCallbackManager;
    }

    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * 登录
     */
    public void A8Login(Activity activity) {
        // The login result arrives later as a local broadcast, and AccountBroadcastReceiver
        // reports onLoginSuccess only while ACTION is still 1.
        ACTION = 1;
        Intent intent = new Intent(activity, LoginDialogActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 注销
     */
    public void A8Logout(final Activity activity) {
        ACTION = 2;
        UserTO user = Util.getUserTO(mContext);
        // 未曾登录不需要注销
        if (user == null || "".endsWith(user.getUid())) {
            Util.showToast(mContext, Util.getString(mContext, "a8_not_signed"));
            return;
        }

        // The third-party session is cleared before the server call; thirdType values other than
        // the Facebook and Google codes go straight to the server logout.
        switch (user.getThirdType()) {
            case LoginDialogActivity.FB_LOGIN_CODE: {// 注销facebook
                // 清除webview的cookie
                CookieSyncManager.createInstance(mContext);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();

                LoginManager.getInstance().logOut();
            }
            break;
            case LoginDialogActivity.GP_LOGIN_CODE: {// 注销Google Play
                if (mGoogleApiClient != null) {
                    // The sign-out result is ignored; the server logout below does not wait for
                    // it.
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                }
                            }
                    );
                }
            }
            break;
        }
        // 注销服务器账号
        new A8HttpEvents(activity).logout(user.getUid(), user.getToken(), new HttpReqListener() {

            @Override
            public void onSuccess(String data) {
                Util.showToast(mContext, Util.getString(mContext, "a8_logout_succ"));
                Util.cleanUserTO(mContext);
                mCallback.onLogoutSuccess();
            }

            @Override
            public void onFailure() {
            }

        });
    }

    /**
     * 支付
     *
     * @param info 预支付订单信息
     */
    public void A8Pay(Activity activity, PaymentInfo info) {
        // Code 3 makes onActivityResult forward results to the pay center.
        ACTION = 3;
        UserTO user = Util.getUserTO(mContext);
        // 未曾登录无法支付
        if (user == null || "".endsWith(user.getUid())) {
            Util.showToast(mContext, Util.getString(mContext, "a8_not_signed"));
            return;
        }

        // 游客账号需先绑定
        if (user.isFast() && user.getThirdType() == 0) {
            ACTION = 4;
            Util.showToastLong(mContext, Util.getString(mContext, "a8_bind_email_tips"));
            Intent intent = new Intent(activity, GuestBindActivity.class);
            intent.putExtra("user", user);
            activity.startActivity(intent);
            return;
        }
        // 发起支付
        A8PayCenter.newInstance().startPay(activity, info);
    }

    /**
     * 绑定用户，游客账号绑定为正式账号
     */
    public void A8BindUser(Activity activity) {
        UserTO user = Util.getUserTO(mContext);
        // 未曾登录无法绑定
        if (user == null || "".endsWith(user.getUid())) {
            Util.showToast(mContext, Util.getString(mContext, "a8_not_signed"));
            return;
        }
        // ACTION changes only on the guest path; for an already bound account it keeps its
        // previous value.
        if (user.isFast() && user.getThirdType() == 0) {
            ACTION = 4;
            Util.showToastLong(mContext, Util.getString(mContext, "a8_bind_email_tips"));
            Intent intent = new Intent(activity, GuestBindActivity.class);
            intent.putExtra("user", user);
            activity.startActivity(intent);
        } else {
            Util.showToast(mContext, Util.getString(mContext, "a8_guest_isbound"));
        }
    }

    /**
     * FB分享
     *
     * @param activity
     * @param type     1=link分享 2=照片分享，其他值不分享
     * @param url
     * @param title
     */
    public void FBShare(final Activity activity, final int type, final String url, final String title) {
        // Code 5 routes Facebook's activity result through mCallbackManager; share outcomes are
        // only logged and never reach SDKCallback.
        ACTION = 5;
        final ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "FB Share Success!");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "FB Share Success!");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "FB Share Error:" + error.getLocalizedMessage());
            }
        });
        // The check uses link content even for photo shares; any type other than 1 or 2 shows
        // nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            switch (type) {
                case 1: {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .setQuote(title)
                            .build();
                    shareDialog.show(linkContent);
                }
                break;
                case 2: {
                    // The bitmap is fetched asynchronously and handed to this handler in msg.obj,
                    // and the dialog opens only then.
                    Util.getBitmapFromUrl(activity, url, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            SharePhoto photo = new SharePhoto.Builder()
                                    .setBitmap((Bitmap) msg.obj)
                                    .build();
                            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                    .addPhoto(photo)
                                    .build();
                            shareDialog.show(photoContent);
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * FB邀請好友
     *
     * @param activity
     * @param linkUrl
     * @param imgUrl
     */
    public void FBInvite(Activity activity, String linkUrl, String imgUrl) {
        // ACTION is left unchanged, so an invite result is not routed anywhere by
        // onActivityResult.
        if (AppInviteDialog.canShow()) {
            AppInviteContent appInviteContent = new AppInviteContent.Builder()
                    .setApplinkUrl(linkUrl)
                    .setPreviewImageUrl(imgUrl)
                    .build();
            AppInviteDialog.show(activity, appInviteContent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only actions 3 and 5 forward results; after a login (1) or bind (4) the result is
        // ignored here because those flows report through the broadcast.
        switch (ACTION) {
            case 3:
                A8PayCenter.newInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 5:
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Static mCallback and ACTION are not reset, so they carry over into an instance created
     * later.
     */
    public void onDestroy() {
        DBUtil.destroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mCallbackManager = null;
        mInstance = null;
    }

    /**
     * 监听登录、绑定广播
     */
    private class AccountBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, after A8Pay starts binding for a guest, ACTION is 4 and the broadcast
            // yields onBindSuccess with the thirdType extra, or -1 if absent; any ACTION other
            // than 1 or 4 ignores the broadcast.
            switch (ACTION) {
                case 1:
                    String uId = intent.getStringExtra(UserConfig.UID);
                    String uName = intent.getStringExtra(UserConfig.UNAME);
                    String token = intent.getStringExtra(UserConfig.TOKEN);
                    mCallback.onLoginSuccess(uId, token, uName);
                    break;
                case 4:
                    mCallback.onBindSuccess(intent.getIntExtra(UserConfig.THIRDTYPE, -1));
                    break;
            }
        }
    }

}
