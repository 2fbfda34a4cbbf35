/*
 * Screen for email sign-up. The register button validates the email and password locally, sends
 * the request through A8HttpEvents, and on a success code stores the new account and announces the
 * login before closing. Back returns to LoginDialogActivity. Server or parse failures only show a
 * toast and leave the screen open.
 */
package com.sollarix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.LoginedView;
import com.sollarix.sdk.widget.RegisterLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册：注册成功后即以该 A8 账号登录。
 */
public class RegisterActivity extends BaseActivity {

	private RegisterLayout mLayout;
	private A8HttpEvents mUserCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = new RegisterLayout(this);
		setContentView(mLayout);
		mUserCallback = new A8HttpEvents(mContext);
		mLayout.setOnButtonClickListener(new RegisterLayout.onButtonsClickListener() {
			@Override
			public void onRegisterClick(View v) {
				String user = mLayout.getUser();
				String pwd = mLayout.getPassword();
				if (TextUtils.isEmpty(user)) {
					Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_please_enter_email"));
				} else if (!Util.isEmail(user) || user.length() < 6 || user.length() > 30) {
					Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_email"));
				} else if (TextUtils.isEmpty(pwd)) {
					Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_pwd"));
				} else if (pwd.length() < 6 || pwd.length() > 20) {
					Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_pwd"));
				} else {
					registerReq(user, pwd);
				}
			}

			@Override
			public void onBackClick(View v) {
				// Extra code=1 is passed to the login screen, and finish keeps this activity off
				// the back stack.
				Intent intent = new Intent(RegisterActivity.this, LoginDialogActivity.class);
				intent.putExtra("code", 1);
				startActivity(intent);
				finish();
			}
		});
	}

	private void registerReq(final String user, final String pwd) {
		mUserCallback.register(user, pwd, new HttpReqListener() {
			@Override
			public void onSuccess(String jsonString) {
				try {
					JSONObject jo = new JSONObject(jsonString);
					// Code 100 marks success. A missing uid or token makes getString throw, which
					// reaches onFailure and shows the generic failure toast.
					if (jo.getInt("code") == 100) {
						UserTO account = new UserTO();
						account.setUid(jo.getString("uid"));
						account.setToken(jo.getString("token"));
						account.setUserName(user);
						account.setPassword(pwd);
						// The account is stored as an A8 login together with the typed password.
						account.setThirdType(LoginDialogActivity.A8_LOGIN_CODE);
						onLoginSucceed(account);
						finish();
					} else if (!TextUtils.isEmpty(jo.optString("desc"))) {
						Util.showToast(mContext, jo.getString("desc"));
					} else {
						Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_fail"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure();
				}
			}

			@Override
			public void onFailure() {
				Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_fail"));
			}
		});
	}

	/**
	 * 同 LoginDialogActivity：清除上次登录，保存登录时间与用户信息，显示登录成功 toast 并发送登录广播
	 */
	private void onLoginSucceed(UserTO user) {
		Util.sharedPreferencesSave("a8_lastLoginUser", null, mContext);
		// The login time is set before saving so that DBUtil.getAllUser, which sorts by
		// lastLoginTime, lists this account first.
		user.setLastLoginTime(System.currentTimeMillis());
		DBUtil.getInstance(mContext).saveUser(user);
		Util.saveUser(mContext, user);

		Toast toast = new Toast(mContext);
		toast.setView(new LoginedView(mContext, user.getUserName() + Util.getString(mContext, "a8_login_tips_loginsuccess")));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, Util.getInt(mContext, 24));
		toast.show();

		// A local broadcast reaches only receivers registered in this app process; they read the
		// uid, uName and token extras.
		Intent intent = new Intent("com.sollarix.account.login");
		intent.putExtra("uid", user.getUid());
		intent.putExtra("uName", user.getUserName());
		intent.putExtra("token", user.getToken());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
