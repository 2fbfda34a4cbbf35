/*
 * Handles a password-recovery request by email. The typed address is checked locally, then sent
 * through A8HttpEvents.findPwd with the email-verification flag. A response whose code is 100
 * blanks the locally stored password for that name and returns to LoginDialogActivity. The success
 * path and the back button both open LoginDialogActivity with extra "code" set to 1 and finish
 * this screen.
 */
package com.sollarix.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.FindPwdLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {
	
	private FindPwdLayout mLayout;
	private A8HttpEvents mUserCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = new FindPwdLayout(this);
		setContentView(mLayout);
		mUserCallback = new A8HttpEvents(mContext); 
		mLayout.setOnButtonClickListener(new FindPwdLayout.onButtonsClickListener(){
			@Override
			public void onNextClick(View v) {
				final String uname = mLayout.getUNameEdit().getText();
				if(TextUtils.isEmpty(uname)){
					Util.showToast(mContext, Util.getString(mContext, "a8_login_email_hint"));
				} else if(!Util.isEmail(uname) || uname.length() < 6 || uname.length() > 30){
					Util.showToast(mContext, Util.getString(mContext, "a8_register_tips_please_enter_correct_email"));
				} else {
					mUserCallback.findPwd(uname, UserConfig.FLAG_VERIFY_EMAIL, new HttpReqListener() {
						
						@Override
						public void onSuccess(String jsonString) {
							try {
								JSONObject js = new JSONObject(jsonString);
								if(js.getInt("code") == 100){
									// Overwrites the saved password for this name in the local
									// database with an empty string, so the old value is no longer
									// kept there.
									DBUtil.getInstance(mContext).updateUserPassword(uname, "");
									Util.showToastLong(mContext, Util.getString(mContext, "a8_findpwd_tips_auth_success"));
									Intent intent = new Intent(FindPwdActivity.this, LoginDialogActivity.class);
									intent.putExtra("code", 1);
									startActivity(intent);
									finish();
								} else {//提示信息
									// optString returns an empty string when "desc" is absent,
									// which drops through to the generic send-failure message.
									if(!TextUtils.isEmpty(js.optString("desc"))){
										Util.showToast(mContext, js.getString("desc"));
									} else {
										Util.showToast(mContext, Util.getString(mContext, "a8_findpwd_tips_send_fail"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed or incomplete response (for example, one with no
								// "code") shows the same toast as a network failure.
								onFailure();
							}
						}
						
						@Override
						public void onFailure() {
							Util.showToast(mContext, Util.getString(mContext, "a8_findpwd_tips_send_fail"));
						}
					});
				}
			}

			@Override
			public void onBackClick(View v) {
				Intent intent = new Intent(FindPwdActivity.this, LoginDialogActivity.class);
				intent.putExtra("code", 1);
				startActivity(intent);
				finish();
			}
		});
	}
	
}
