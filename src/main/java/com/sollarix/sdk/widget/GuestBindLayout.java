/*
 * Lays out the guest-binding form from top to bottom by chaining RelativeLayout anchors: title,
 * email and password group, bind-button row, Facebook and Google row, and then the link. Both rows
 * take the width of the input group, and the link is right-aligned with it. One listener supplied
 * by the caller receives clicks from the four clickable views, routed by view ID.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Guest binding form: title, email and password fields, the bind button, a row of Facebook /
 * Google buttons and a "later" link.
 */
public class GuestBindLayout extends BasePanelLayout {

    /**
     * These IDs serve both as layout anchors and as switch cases in the click router, so each must
     * stay unique and constant.
     */
    public static final int ID_TITLE = 1000;
    public static final int ID_EDIT = 1001;
    public static final int ID_USER = 1002;
    public static final int ID_PWD = 1003;
    public static final int ID_BIND_ROW = 1004;
    public static final int ID_BIND = 1005;
    public static final int ID_THIRD_ROW = 1006;
    public static final int ID_FB = 1007;
    public static final int ID_GP = 1008;
    public static final int ID_LINK = 1009;

    private SdkEditText mUserEdit, mPwdEdit;
    private Button mBindBtn, mFBBtn, mGPBtn;
    private TextView mLaterTv;

    public GuestBindLayout(Context context) {
        super(context, 1060, 800);
        addTitle(ID_TITLE, "a8_bind_title");
        mUserEdit = newEdit(ID_USER, false);
        mPwdEdit = newEdit(ID_PWD, true);
        addEdits(ID_EDIT, ID_TITLE, mUserEdit, mPwdEdit);
        mBindBtn = newButton(ID_BIND, "a8_bind_btn_text", "a8_login_btn_bg_selector");
        addButtonRow(ID_BIND_ROW, ID_EDIT, ID_EDIT, mBindBtn);
        mFBBtn = newButton(ID_FB, "a8_bind_fb_text", "a8_login_fb_btn_selector");
        mGPBtn = newButton(ID_GP, "a8_bind_gp_text", "a8_login_gp_btn_selector");
        // Placed below the bind row but sized by the input group, so both rows share one width.
        addButtonRow(ID_THIRD_ROW, ID_BIND_ROW, ID_EDIT, mFBBtn, mGPBtn);
        mLaterTv = addLink(ID_LINK, ID_THIRD_ROW, ID_EDIT, "a8_bind_later_link_text");
    }

    public String getUser() {
        // Returns the field text as SdkEditText provides it; nothing here trims or checks it.
        return mUserEdit.getText();
    }

    public String getPassword() {
        return mPwdEdit.getText();
    }

    /**
     * A null listener leaves the views without click handlers; a second call replaces them.
     */
    public void setOnButtonsClickListener(final onButtonsClickListener l) {
        if (l == null) {
            return;
        }
        setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each case calls exactly one listener method, and views with other IDs are
                // ignored. For the link, the color change comes before the listener is notified.
                switch (v.getId()) {
                case ID_LINK:
                    markLinkClicked(mLaterTv);
                    l.onLinkClick(v);
                    break;
                case ID_BIND:
                    l.onBindClick(v);
                    break;
                case ID_FB:
                    l.onBindFBClick(v);
                    break;
                case ID_GP:
                    l.onBindGPClick(v);
                    break;
                }
            }
        }, mLaterTv, mBindBtn, mFBBtn, mGPBtn);
    }

    public interface onButtonsClickListener {
        public void onLinkClick(View v);
        public void onBindClick(View v);
        public void onBindFBClick(View v);
        public void onBindGPClick(View v);
    }
}
