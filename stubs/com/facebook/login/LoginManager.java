// Stand-in for the Facebook SDK's LoginManager. The login screen is started as
// startActivityForResult(new Intent("com.facebook.LOGIN"), LoginManager.REQUEST_CODE) (the read
// permissions in the string-list extra "permissions"); its result, fed to the registered CallbackManager,
// answers onSuccess(LoginResult) when it is RESULT_OK and AccessToken.getCurrentAccessToken() (handed in
// by the run or test) is set and not expired, otherwise onCancel().
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    private static final String TAG = "FacebookLogin";
    private static LoginManager sInstance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        loginBehavior = behavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            Log.w(TAG, "registerCallback without a CallbackManager");
            return;
        }
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (resultCode == Activity.RESULT_OK && token != null && !token.isExpired()) {
                    Log.d(TAG, "login success " + token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    Log.d(TAG, "login cancelled");
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        intent.putExtra("loginBehavior", loginBehavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
