/*
 * Binds the guest user passed in the "user" extra to an email/password pair, a Facebook account or
 * a Google account. The email path validates input and calls bindEmail directly. The Facebook and
 * Google paths first obtain a third-party id and token, store them on mUser, then share
 * thirdBindRequest. Any bind response with code 100 replaces uid and token on mUser and runs
 * onBindSucceed, which persists the user, broadcasts a login event and finishes. Every path
 * mutates the same mUser object in place.
 */
package com.sollarix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.GuestBindLayout;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a guest account to an email, Facebook or Google account.
 */
public class GuestBindActivity extends BaseActivity {

	private A8HttpEvents callServer;

	/**
	 * These three codes are stored as the user's thirdType and sent as the "thirdType" broadcast
	 * extra, so receivers can tell which kind of account was bound.
	 */
	public static final int A8_LOGIN_CODE = 1;
	public static final int FB_LOGIN_CODE = 2;
	public static final int GP_LOGIN_CODE = 3;
	/**
	 * Request code for the Google sign-in activity; onActivityResult only parses a Google result
	 * when this code comes back.
	 */
	private static final int RC_GET_TOKEN = 10002;
	private static final String TAG = "A8_bind";
	
	private GuestBindLayout mBindLayout;
	
	private UserTO mUser;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Must be set before callServer is built, because the A8HttpEvents constructor receives
		// it.
		mContext = this;
		callServer = new A8HttpEvents(mContext);
		
		// Every bind path reads this object's uid and token and writes new identity fields into
		// it.
		mUser = getIntent().getParcelableExtra("user");
		
		initBindLayout();
		setContentView(mBindLayout);
	}

	private void initBindLayout() {
		mBindLayout = new GuestBindLayout(this);
		// The Facebook login callback is registered only when a Facebook app id is configured.
		// Without it, a fresh Facebook login started from bindFacebook has no handler registered
		// here.
		if(!"".equals(UserConfig.FACEBOOK_APP_ID)){
			initFBSDK();
		}
		mBindLayout.setOnButtonsClickListener(new GuestBindLayout.onButtonsClickListener() {

			@Override
			public void onLinkClick(View v) {
				// Leaves without binding; the guest account stays as it was.
				finish();
			}

			@Override
			public void onBindClick(View v) {
				bindEmail();
			}

			@Override
			public void onBindFBClick(View v) {
				bindFacebook();
			}


			@Override
			public void onBindGPClick(View v) {
				// Uses the GoogleApiClient held by A8SDK. The result returns through
				// onActivityResult under RC_GET_TOKEN.
				Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(A8SDK.getInstance(mContext.getApplicationContext()).getmGoogleApiClient());
		        startActivityForResult(signInIntent, RC_GET_TOKEN);
			}
			
		});
		
	}
	
	private void bindEmail(){
		final String user = mBindLayout.getUser();
		final String pwd = mBindLayout.getPassword();
		// The typed values are copied onto mUser before validation, so they remain on it even when
		// the checks below show an error toast.
		mUser.setUserName(user);
		mUser.setPassword(pwd);
		if (TextUtils.isEmpty(user)) {
			Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_please_enter_email"));
		} else if (!Util.isEmail(user) || user.length() < 6 || user.length() > 30) {
			Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_email"));
		} else {

			if (TextUtils.isEmpty(pwd)) {
				Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_pwd"));
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_pwd"));
			} else {
				// The guest's current uid and token identify the account being bound to the new
				// email and password.
				callServer.bindEmail(mUser.getUid(), mUser.getToken(), user, pwd, new HttpReqListener() {

					@Override
					public void onSuccess(String jsonString) {
						try {
							JSONObject js = new JSONObject(jsonString);
							if (js.getInt("code") == 100) {
								// The server's uid and token replace the guest credentials held in
								// mUser.
								mUser.setUid(js.getString("uid"));
								mUser.setToken(js.getString("token"));
								mUser.setUserName(user);
								mUser.setPassword(pwd);
								mUser.setThirdType(A8_LOGIN_CODE);
								onBindSucceed();
							} else {
								if (!TextUtils.isEmpty(js.optString("desc"))) {
									Util.showToast(mContext, js.getString("desc"));
								} else {
									Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure();
						}
					}

					@Override
					public void onFailure() {
						Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));

					}
				});
			}
		}
	}
	
	/**
	 * FacebookBind
	 */
	private void bindFacebook() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// With a live token, the profile is fetched at once. Otherwise a login is started, and its
		// result reaches the callback registered in initFBSDK through the CallbackManager fed by
		// onActivityResult.
		if (accessToken == null || accessToken.isExpired()) {
			try {
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));
			} catch (Exception e) {
				Log.d(TAG, "A8_FBBind:" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

				@Override
				public void onCompleted(JSONObject object, GraphResponse response) {
					// A null object means the Graph request failed; nothing is bound and no
					// message is shown.
					if (object != null) {
						mUser.setUserName(object.optString("name"));
						mUser.setThirdType(FB_LOGIN_CODE);
						mUser.setThirdUid(object.optString("id"));
						mUser.setThirdToken(accessToken.getToken());
						thirdBindRequest();
					}
				}
			});
			// Many fields are requested, but only "id" and "name" are read.
			Bundle parameters = new Bundle();
            parameters.putString(
                    "fields",
                    "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name"
            );
            request.setParameters(parameters);
            request.executeAsync();
		}
	}
	
	private void thirdBindRequest(){
		Log.d(TAG, "ThirdType="+mUser.getThirdType()+",uname="+mUser.getUserName()+",ThirdUid="+mUser.getThirdUid());
		// The whole mUser is sent, so thirdType, thirdUid and thirdToken must already be set by
		// the Facebook or Google path.
		callServer.thirdBindOauth(mUser, new HttpReqListener() {
			
			@Override
			public void onSuccess(String jsonString) {
				try {
					JSONObject js = new JSONObject(jsonString);
					if (js.getInt("code") == 100) {
						mUser.setUid(js.getString("uid"));
						mUser.setToken(js.getString("token"));
						onBindSucceed();
					} else {
						if (!TextUtils.isEmpty(js.optString("desc"))) {
							Util.showToast(mContext, js.getString("desc"));
						} else {
							Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_fail"));
			}
		});
	}
	
	/**
	 * FacebookLogin 
	 */
	private void initFBSDK() {
		// Forces web-based Facebook login for this registration.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
		LoginManager.getInstance().registerCallback(A8SDK.getInstance(mContext.getApplicationContext()).getmCallbackManager(),
		   new FacebookCallback<LoginResult>() {
		       @Override
		       public void onSuccess(LoginResult loginResult) {
		    	   final AccessToken accessToken = loginResult.getAccessToken();
		           GraphRequest request = GraphRequest.newMeRequest(
		        		   accessToken,
		        		   new GraphRequest.GraphJSONObjectCallback() {
		                   @Override
		                   public void onCompleted(JSONObject object, GraphResponse response) {
								if (object != null) {
									mUser.setUserName(object.optString("name"));
									mUser.setThirdType(FB_LOGIN_CODE);
									mUser.setThirdUid(object.optString("id"));
									mUser.setThirdToken(accessToken.getToken());
									thirdBindRequest();
								}
		                   }
		               });
		           Bundle parameters = new Bundle();
		           parameters.putString(
		                   "fields",
		                   "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name"
		           );
		           request.setParameters(parameters);
		           request.executeAsync();
		       }

		       @Override
		       public void onCancel() {
		    	   Log.d(TAG, "A8_FBBind:onCancel!");
		       }

		       @Override
		       public void onError(FacebookException exception) {
		    	   Log.d(TAG, "A8_FBBind:"+exception.getMessage());
		       }
		   });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the Facebook CallbackManager first, which is how a Facebook
		// login started in bindFacebook reaches the callback registered in initFBSDK.
		A8SDK.getInstance(mContext.getApplicationContext()).getmCallbackManager().onActivityResult(requestCode, resultCode, data);
		// Result returned from launching the Intent from Auth.GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
	}
	
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d(TAG, "A8_GPBind:handleSignInResult:" + result.isSuccess());
		// A failed or cancelled Google sign-in is only logged; the user sees no message.
		if (result.isSuccess()) {
			// Signed in successfully, bind the Google account.
			GoogleSignInAccount acct = result.getSignInAccount();
			mUser.setUserName(acct.getDisplayName());
			mUser.setThirdType(GP_LOGIN_CODE);
			mUser.setThirdUid(acct.getId());
			mUser.setThirdToken(acct.getIdToken());
			thirdBindRequest();
		} else {
			Log.d(TAG, "A8_GPBind:onCancel!");
		}
	}
	
	/**
	 * Marks the user as no longer a guest and stamps the login time. It clears the saved
	 * "a8_lastLoginUser" preference, stores the bound user in preferences and the database, and
	 * only then broadcasts and closes.
	 */
	private void onBindSucceed(){
		mUser.setFast(false);
		mUser.setLastLoginTime(System.currentTimeMillis());
		Util.sharedPreferencesSave("a8_lastLoginUser", null, mContext);
		Util.saveUser(mContext, mUser);
		DBUtil.getInstance(mContext).saveUser(mUser);
		Util.showToast(mContext, Util.getString(mContext, "a8_bind_tips_success"));
		A8SDK.ACTION = 4;
		// The broadcast is local to this app, so only receivers registered with
		// LocalBroadcastManager receive it.
		Intent intent = new Intent("com.sollarix.account.login");
    	intent.putExtra("thirdType", mUser.getThirdType());
    	LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		finish();
	}

}
