/*
 * Shows a login dialog that either logs the first stored account in automatically after a
 * three-second delay or offers a manual screen with email/password, guest play, Facebook and
 * Google sign-in. Every path ends in a server request through callServer. A reply with code 100
 * fills the shared mUser, which onLoginSucceed saves to the database and preferences before
 * onLogined shows a toast and sends a local broadcast with uid, name and token. Other replies show
 * a toast and fall back to the manual screen, but only while the auto-login screen is showing.
 * Facebook results reach the callback registered in initFBSDK through onActivityResult, and Google
 * results come back under RC_GET_TOKEN.
 */
package com.sollarix.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.sollarix.sdk.http.UserReqHttpTask;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.AutoLoginLayout;
import com.sollarix.sdk.widget.GuestPromptDialog;
import com.sollarix.sdk.widget.LoginLayout;
import com.sollarix.sdk.widget.LoginedView;
import com.sollarix.sdk.widget.SdkEditText;
import com.sollarix.sdk.widget.onButtonClickListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogActivity extends BaseActivity {
	/**
	 * These codes serve both as the "code" intent extra and as the third-party type stored on a
	 * UserTO. onCreate allows auto-login only for FAST_LOGIN_CODE, which is also the default when
	 * no extra is given, and the auto-login handler switches on the stored type.
	 */
	public static final int FAST_LOGIN_CODE = 0;
	public static final int A8_LOGIN_CODE = 1;
	public static final int FB_LOGIN_CODE = 2;
	public static final int GP_LOGIN_CODE = 3;
	private static final String TAG = "A8_login";
	private Context mContext;
	
	private A8HttpEvents callServer;
	/**
	 * A single UserTO is filled by whichever login path finishes, and its fields persist across
	 * paths until a later path overwrites them.
	 */
	private UserTO mUser;
	/**
	 * Set only when the auto-login screen is chosen. It is read by the delayed auto-login handler
	 * and by the guest bind button.
	 */
	private UserTO mLastUser;
	private RelativeLayout mCurrentLayout; // 当前布局界面
	private LoginLayout mLoginLayout; // 登录界面
	private AutoLoginLayout mAutoLoginLayout; // 自动登录界面
	/**
	 * Gates setLoginChooseLayout, so failure handlers swap screens only while auto-login is
	 * active. initLoginLayout clears it.
	 */
	private boolean isAutoLogin = false; // 是否是自动登录
	private Timer timer; // 自动登录计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		mUser = new UserTO();
		
		callServer = new A8HttpEvents(mContext);
		// The Facebook login callback is registered only when UserConfig.FACEBOOK_APP_ID is
		// non-empty.
		if(!"".equals(UserConfig.FACEBOOK_APP_ID)){
			initFBSDK();
		}
		
		int code = getIntent().getIntExtra("code", FAST_LOGIN_CODE);
		// Reads up to 10 stored users. Only users[0] is used, as mLastUser.
		UserTO[] users = DBUtil.getInstance(mContext).getAllUser(10);
		// The manual screen is shown when a non-fast code was passed or nothing is stored. For
		// example, code 1 with three stored users still shows LoginLayout.
		if (code != FAST_LOGIN_CODE || users == null || users.length <= 0) {
			initLoginLayout();
		} else {
			mLastUser = users[0];
			initAutoLoginLayout();
		}
		// Both branches set mCurrentLayout through their init method before it is shown here.
		setContentView(mCurrentLayout);
	}

	/**
	 * 初始化登录界面
	 * */
	private void initLoginLayout() {
		isAutoLogin = false;
		mLoginLayout = new LoginLayout(LoginDialogActivity.this);
		mCurrentLayout = mLoginLayout;
		mLoginLayout.setOnButtonsClickListener(new LoginLayout.onButtonsClickListener() {
			@Override
			public void onLinkClick(View v) {
				Intent intent = new Intent(LoginDialogActivity.this, RegisterActivity.class);
				intent.putExtra("code", 0);
				startActivity(intent);
				// Finishing removes this dialog from the back stack, so going back from
				// registration does not return to it.
				finish();
			}

			@Override
			public void onEnterClick(View v) {
				String user = mLoginLayout.getUser();
				String pwd = mLoginLayout.getPassword();
				if (TextUtils.isEmpty(user)) {
					Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_please_enter_email"));
				} else if(!Util.isEmail(user)||user.length()<6||user.length()>30){
					Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_email"));
				} else if (TextUtils.isEmpty(pwd)) {
					Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_pwd"));
				} else if (pwd.equals("") || pwd.length() < 6 || pwd.length() > 20) {
					Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_pwd"));
				} else {
					loginReq(user, pwd);
				}
			}

			@Override
			public void onTryPlayClick(View v) {
				tryPlay();
			}

			@Override
			public void onFBLoginClick(View v) {
				FBLogin();
			}

			@Override
			public void onGPLoginClick(View v) {
				GPLogin();
			}
		});
		// The right-hand icon of the password field opens password recovery and closes this
		// dialog.
		mLoginLayout.mPwdEdit.setRightIconOnClickListener(new SdkEditText.onRightIconClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginDialogActivity.this, FindPwdActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * 切换账号时返回
	 * */
	private void setLoginChooseLayout() {
		// Does nothing unless the activity started on the auto-login screen. It reuses an existing
		// mLoginLayout instead of building a second one.
		if (isAutoLogin) {
			if (mLoginLayout == null) {
				initLoginLayout();
			} else {
				mCurrentLayout = mLoginLayout;
			}
			setContentView(mCurrentLayout);
		}
	}

	/**
	 * 初始化自动登录界面
	 * */
	private void initAutoLoginLayout() {
		isAutoLogin = true;
		mAutoLoginLayout = new AutoLoginLayout(mContext);
		mCurrentLayout = mAutoLoginLayout;

		// 进入消息队列 3秒后执行
		Handler autoLoginHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Replays the stored account's login type: guest, A8 with the stored password,
				// Facebook or Google. Any other type drops to the manual screen. Returning false
				// lets Handler's own handleMessage run afterwards.
				switch (mLastUser.getThirdType()) {
				case FAST_LOGIN_CODE: {
					tryPlay(); // 试玩登录
					break;
				}
				case A8_LOGIN_CODE: {
					loginReq(mLastUser.getUserName(), mLastUser.getPassword()); // A8的账号，直接登录
					break;
				}
				case FB_LOGIN_CODE: {
					FBLogin();
					break;
				}
				case GP_LOGIN_CODE: {
					GPLogin();
					break;
				}
				default: {
					if(mLoginLayout == null) {
						initLoginLayout();
					} else {
						mCurrentLayout = mLoginLayout;
					}
					// 跳入登录类型选择界面
					setContentView(mCurrentLayout);
					break;
				}
				}
				return false;
			}
		});

		// The timer fires once after 3000 ms on its own thread. The switch-account button cancels
		// the timer, the task and any request in flight, so auto-login cannot complete after the
		// user chose another account.
		timer = new Timer();
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				autoLoginHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 3000);

		mAutoLoginLayout.setOnSwitchAccountButtonClickListener(new onButtonClickListener() {
			@Override
			public void onButtonClick(View v) {
				UserReqHttpTask.newInstance().doCancel(); // 取消登录
				if(timer != null) {
					timer.cancel();
				}
				if(task != null) {
					task.cancel();
				}
				setLoginChooseLayout(); // 切换到登录类型选择页面
			}
		});

		// Guest accounts get a bind button that opens GuestBindActivity with mLastUser.
		if (mLastUser.isFast()) {
			mAutoLoginLayout.setBindBtnVisibility();
			mAutoLoginLayout.setOnBindAccountButtonClickListener(new onButtonClickListener() {
				@Override
				public void onButtonClick(View v) {
					Intent intent = new Intent(LoginDialogActivity.this, GuestBindActivity.class);
					intent.putExtra("user", mLastUser);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 未登录即返回：停止自动登录，回调取消
	 * */
	@Override
	public void onBackPressed() {
		// Stops any pending request and the auto-login timer, then reports onCancel to the SDK
		// callback before the default back handling closes the activity.
		UserReqHttpTask.newInstance().doCancel();
		if (timer != null) {
			timer.cancel();
		}
		A8SDK.getInstance(getApplicationContext()).getmCallback().onCancel();
		super.onBackPressed();
	}

	/**
	 * A8账号登录请求
	 * 
	 * @param user
	 *            用户名
	 * @param pwd
	 *            用户密码
	 */
	private void loginReq(final String user, final String pwd) {
		// Code 100 means success. The uid and token from the reply plus the entered credentials go
		// into mUser with A8_LOGIN_CODE, and the activity finishes. Other codes show the server's
		// "desc" or a generic message. A JSON parse error is routed into the same onFailure path.
		callServer.login(user, pwd, new HttpReqListener() {
			@Override
			public void onSuccess(String jsonString) {
				try {
					JSONObject jo = new JSONObject(jsonString);
					if (jo.getInt("code") == 100) {
						mUser.setUid(jo.getString("uid"));
						mUser.setToken(jo.getString("token"));
						mUser.setUserName(user);
						mUser.setPassword(pwd);
						mUser.setThirdType(A8_LOGIN_CODE);
						onLoginSucceed(mUser);
						finish();
					} else {
						if (!TextUtils.isEmpty(jo.optString("desc"))) {
							Util.showToast(mContext, jo.getString("desc"));
						} else {
							Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_loginfail"));
						}
						setLoginChooseLayout();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure();
				}
			}
			@Override
			public void onFailure() {
				Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_loginfail"));
				setLoginChooseLayout();
			}
		});
	}

	/**
	 * With no token, or an expired one, this starts the Facebook login UI, whose result arrives in
	 * the callback from initFBSDK. Otherwise it reuses the current token and goes straight to the
	 * Graph "me" request. Both branches hand the name, Facebook id and token to thirdLoginRequest.
	 */
	private void FBLogin() {
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()) {
			try {
				LoginManager.getInstance().logInWithReadPermissions(LoginDialogActivity.this, Arrays.asList("public_profile", "email", "user_friends"));
			} catch (Exception e) {
				Log.d(TAG, "A8_FBLogin:" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject me, GraphResponse response) {
					// A null profile ends the flow here with no toast and no screen change.
					if (me != null) {
						mUser.setUserName(me.optString("name"));
						mUser.setThirdType(FB_LOGIN_CODE);
						mUser.setThirdUid(me.optString("id"));
						mUser.setThirdToken(accessToken.getToken());
						thirdLoginRequest(mUser);
					}
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	/**
	 * Google 登录
	 * */
	private void GPLogin() {
		// The result comes back through onActivityResult under RC_GET_TOKEN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(A8SDK.getInstance(getApplicationContext()).getmGoogleApiClient());
		startActivityForResult(signInIntent, RC_GET_TOKEN);
	}

	/**
	 * 第三方登录
	 * */
	private void thirdLoginRequest(UserTO user) {
		Log.d(TAG, "ThirdType=" + user.getThirdType() + ",uname=" + user.getUserName() + ",ThirdUid=" + user.getThirdUid());
		// Unlike loginReq, the reply adds only uid and token. The caller has already set the name,
		// type, third-party uid and token on mUser.
		callServer.thirdLoginOauth(user, new HttpReqListener() {
			@Override
			public void onSuccess(String jsonString) {
				try {
					JSONObject jo = new JSONObject(jsonString);
					if (jo.getInt("code") == 100) {
						mUser.setUid(jo.getString("uid"));
						mUser.setToken(jo.getString("token"));
						onLoginSucceed(mUser);
						finish();
					} else {
						if (!TextUtils.isEmpty(jo.optString("desc"))) {
							Util.showToast(mContext, jo.getString("desc"));
						} else {
							Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_loginfail"));
						}
						setLoginChooseLayout();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure();
				}
			}
			@Override
			public void onFailure() {
				Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_loginfail"));
				setLoginChooseLayout();
			}
		});
	}
	
	/**
	 * Guest login: the server supplies the uid, token and generated user name.
	 */
	private void tryPlay() {
		callServer.tryPlay(new HttpReqListener() {
			@Override
			public void onSuccess(String jsonString) {
				try {
					JSONObject jo = new JSONObject(jsonString);
					if (jo.getInt("code") == 100) {
						mUser.setUid(jo.getString("uid"));
						mUser.setToken(jo.getString("token"));
						mUser.setUserName(jo.getString("uName"));
						mUser.setThirdType(FAST_LOGIN_CODE);
						mUser.setFast(true);
						
						// Shows the guest prompt at most once per 7 days per uid, where
						// 1000*60*60*24*7 = 604,800,000 ms fits in an int. A stored lastTipTime 3
						// days old skips the dialog and keeps that time. One 8 days old, or no
						// stored user, resets it to now and shows the dialog.
						UserTO user = DBUtil.getInstance(mContext).getUserByUid(mUser.getUid());
						long now = System.currentTimeMillis();
						if (user != null && now - user.getLastTipTime() <= 1000 * 60 * 60 * 24 * 7) {
							mUser.setLastTipTime(user.getLastTipTime());
							onLoginSucceed(mUser);
							finish();
						} else {
							mUser.setLastTipTime(now);
							// Saving and broadcasting happen before the dialog, so the login
							// stands whichever button is pressed.
							onLoginSucceed(mUser);
							GuestPromptDialog.Builder builder = new GuestPromptDialog.Builder(mContext);
							builder.setTitle(
									mContext.getString(Util.getStringId(mContext, "a8_guest_prompt")));
							builder.setMsg(
									mContext.getString(Util.getStringId(mContext, "a8_fast_login_warn")));
							builder.setPositiveButton(
									mContext.getString(Util.getStringId(mContext, "a8_fast_login_comfirm")),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(LoginDialogActivity.this, GuestBindActivity.class);
											intent.putExtra("user", mUser);
											startActivity(intent);
											finish();
										}
									});
	
							builder.setNegativeButton(
									mContext.getString(Util.getStringId(mContext, "a8_fast_login_cancle")),
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									});
							GuestPromptDialog dialog = builder.create();
							// The dialog can close only through its two buttons, and each button
							// finishes the activity.
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					} else {
						if (!TextUtils.isEmpty(jo.optString("desc"))) {
							Util.showToast(mContext, jo.getString("desc"));
						} else {
							Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_loginfail"));
						}
						setLoginChooseLayout();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure();
				}
			}
			@Override
			public void onFailure() {
				Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_loginfail"));
				setLoginChooseLayout();
			}
		});
	}

	// 初始化FB的SDK
	private void initFBSDK() {
		// WEB_ONLY forces the web login flow. The callback manager registered here is the one
		// onActivityResult forwards to, which connects LoginManager results to this callback.
		LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
		LoginManager.getInstance().registerCallback(A8SDK.getInstance(getApplicationContext()).getmCallbackManager(), new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				final AccessToken accessToken = loginResult.getAccessToken();
				GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject me, GraphResponse response) {
						if (me != null) {
							mUser.setUserName(me.optString("name"));
							mUser.setThirdType(FB_LOGIN_CODE);
							mUser.setThirdUid(me.optString("id"));
							mUser.setThirdToken(accessToken.getToken());
							thirdLoginRequest(mUser);
						}
					}
				});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
				// Cancel and error only log, and the current screen stays up.
				Log.d(TAG, "A8_FBLogin:onCancel!");
			}

			@Override
			public void onError(FacebookException e) {
				Log.d(TAG, "A8_FBLogin:" + e.getMessage());
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook callback manager first. Google results are then picked
		// out by request code.
		A8SDK.getInstance(getApplicationContext()).getmCallbackManager().onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_GET_TOKEN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}
	
	/**
	 * 处理GP登录结果
	 * */
	private void handleSignInResult(GoogleSignInResult result){
		Log.d(TAG, "A8_GPLogin:handleSignInResult:" + result.isSuccess());
		// On failure this only shows a toast and, unlike server failures, does not switch to the
		// manual screen.
		if(result.isSuccess()){
			GoogleSignInAccount acct = result.getSignInAccount();
			mUser.setUserName(acct.getDisplayName());
			mUser.setThirdType(GP_LOGIN_CODE);
			mUser.setThirdUid(acct.getId());
			mUser.setThirdToken(acct.getIdToken());
			thirdLoginRequest(mUser);
		}else{
			Util.showToast(mContext, Util.getString(mContext, "a8_login_tips_loginfail"));
		}
	}

	/**
	 * Links GPLogin's startActivityForResult to the check in onActivityResult.
	 */
	private static final int RC_GET_TOKEN = 10002;

	private void onLoginSucceed(UserTO user) {
		// 1.清除上次登录
		// 2.如果登录类型是A8普通账号，在登录成功后保存明文密码，以便做自动登录
		// 3.设置上次登录时间
		// 4.存储用户信息
		// 5. 显示登录成功toast并发送广播

		Util.sharedPreferencesSave("a8_lastLoginUser", null, mContext);

		// 保存明文密码
		if (user.getThirdType() == A8_LOGIN_CODE && mCurrentLayout instanceof LoginLayout) {
			// Reached only for a manual A8 login. During auto-login, mCurrentLayout is
			// AutoLoginLayout, so the password copied from the stored account is kept.
			user.setPassword(mLoginLayout.getPassword());
		}

		// 保存登录时间
		user.setLastLoginTime(System.currentTimeMillis());
		// The stored record includes lastLoginTime and, for guests, the lastTipTime set in
		// tryPlay.
		DBUtil.getInstance(mContext).saveUser(user);
		Util.saveUser(mContext, user);

		onLogined();
	}

	private void onLogined() {
		// Reads mUser rather than the user passed to onLoginSucceed; every caller passes mUser.
		String name = mUser.getUserName();
		if (TextUtils.isEmpty(name)) {
			name = mUser.getUserName();
		}
		Toast toast = new Toast(mContext);
		LoginedView view = new LoginedView(mContext, name + Util.getString(mContext, "a8_login_tips_loginsuccess"));

		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, Util.getInt(mContext, 24));
		// The toast is built for every login but shown only for non-guest accounts.
		if (!mUser.isFast()) {
			toast.show();
		}
		
		Intent intent = new Intent("com.sollarix.account.login");
		intent.putExtra("uid", mUser.getUid());
		intent.putExtra("uName", mUser.getUserName());
		intent.putExtra("token", mUser.getToken());
		// Sent for every successful login, including guests, through LocalBroadcastManager, so
		// only receivers in this app process get it.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
