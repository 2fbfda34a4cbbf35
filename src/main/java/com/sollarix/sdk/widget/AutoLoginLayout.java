/*
 * Builds the auto-login panel in code on a 1060 by 420 design-pixel panel from BasePanelLayout: a
 * centered message, with one row of buttons below it. The two buttons share the row by weight, so
 * while the bind button is GONE the switch button fills the row alone, and once shown each takes
 * half. Clicks go to listeners that the caller supplies.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * Auto-login panel: a "signing in" line, a switch-account button and a bind button that stays
 * hidden until setBindBtnVisibility() (guest accounts).
 */
public class AutoLoginLayout extends BasePanelLayout {

    /**
     * These IDs anchor RelativeLayout rules inside mLayout, so they must stay distinct within this
     * panel.
     */
    public static final int ID_TEXT = 1000;
    public static final int ID_ROW = 1001;
    public static final int ID_SWITCH = 1002;
    public static final int ID_BIND = 1003;

    private Button mSwitchBtn, mBindBtn;

    public AutoLoginLayout(Context context) {
        super(context, 1060, 420);
        TextView text = new TextView(mContext);
        // The text is 884 design px wide; the button row below copies this width by aligning both
        // of its edges to ID_TEXT.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getInt(mContext, 884), LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = Util.getInt(mContext, 90);
        text.setLayoutParams(lp);
        text.setId(ID_TEXT);
        text.setGravity(Gravity.CENTER);
        text.setText(Util.getStringId(mContext, "a8_auto_login_text"));
        text.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
        text.setTextSize(Util.getTextSize(mContext, 48));
        mLayout.addView(text);

        mSwitchBtn = newButton(ID_SWITCH, "a8_switch_account_text", "a8_login_gray_btn_selector");
        mBindBtn = newButton(ID_BIND, "a8_bind_account_text", "a8_login_btn_bg_selector");
        mBindBtn.setVisibility(GONE);
        // The top margin of the returned row is then changed from addButtonRow's 24 design px to
        // 80.
        LinearLayout row = addButtonRow(ID_ROW, ID_TEXT, ID_TEXT, mSwitchBtn, mBindBtn);
        ((RelativeLayout.LayoutParams) row.getLayoutParams()).topMargin = Util.getInt(mContext, 80);
    }

    /**
     * Only shows the bind button; nothing in this class hides it again.
     */
    public void setBindBtnVisibility() {
        mBindBtn.setVisibility(VISIBLE);
    }

    public void setOnSwitchAccountButtonClickListener(onButtonClickListener l) {
        setButtonListener(mSwitchBtn, l);
    }

    public void setOnBindAccountButtonClickListener(onButtonClickListener l) {
        setButtonListener(mBindBtn, l);
    }

    private void setButtonListener(Button btn, final onButtonClickListener l) {
        // A null listener clears the button's click handler.
        btn.setOnClickListener(l == null ? null : new OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onButtonClick(v);
            }
        });
    }
}
