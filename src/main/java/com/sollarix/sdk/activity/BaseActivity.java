/*
 * Base for the SDK screens; it holds the activity as mContext and centres each content view at its
 * own size.
 */
package com.sollarix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * SDK 各界面的基类：无标题的透明窗口，界面（自带固定大小的面板）居中显示。
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so subclasses may use mContext only after calling super.onCreate.
		mContext = this;
	}

	/**
	 * 以包裹内容的大小居中放入窗口，面板四周透出游戏画面。
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
