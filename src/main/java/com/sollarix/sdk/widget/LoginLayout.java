/*
 * Builds the login panel on BasePanelLayout and routes its clicks to one listener. The constructor
 * creates each view with a fixed id and adds it by passing ids of elements added earlier, so the
 * title, fields, enter row, three-button row and link are added in that sequence. getUser and
 * getPassword read the two fields' text at call time. setOnButtonsClickListener installs one
 * shared handler on the five tappable views, and that handler picks the callback by view id.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Login form: title, email and password fields (the password row's right icon opens password
 * recovery), the enter button, a row of try-play / Facebook / Google buttons and a register link.
 */
public class LoginLayout extends BasePanelLayout {

    /**
     * The click switch dispatches on these values, so each must stay distinct within this panel;
     * RegisterLayout reuses 1000 to 1006 for different views.
     */
    public static final int ID_TITLE = 1000;
    public static final int ID_EDIT = 1001;
    public static final int ID_USER = 1002;
    public static final int ID_PWD = 1003;
    public static final int ID_ENTER_ROW = 1004;
    public static final int ID_ENTER = 1005;
    public static final int ID_THIRD_ROW = 1006;
    public static final int ID_TRY_PLAY = 1007;
    public static final int ID_FB = 1008;
    public static final int ID_GP = 1009;
    public static final int ID_LINK = 1010;

    private SdkEditText mUserEdit;
    public SdkEditText mPwdEdit;
    private Button mEnterBtn, mTryPlayBtn, mFBBtn, mGPBtn;
    private TextView mRegisterTv;

    public LoginLayout(Context context) {
        // Same 1060 width as the register panel, with 140 more height (800 against 660) for the
        // extra three-button row.
        super(context, 1060, 800);
        addTitle(ID_TITLE, "a8_login_title");
        mUserEdit = newEdit(ID_USER, false);
        mPwdEdit = newEdit(ID_PWD, true);
        addEdits(ID_EDIT, ID_TITLE, mUserEdit, mPwdEdit);
        mEnterBtn = newButton(ID_ENTER, "a8_login_enter_btn_text", "a8_login_btn_bg_selector");
        addButtonRow(ID_ENTER_ROW, ID_EDIT, ID_EDIT, mEnterBtn);
        mTryPlayBtn = newButton(ID_TRY_PLAY, "a8_login_try_play_text", "a8_login_guest_btn_selector");
        mFBBtn = newButton(ID_FB, "a8_login_fb_text", "a8_login_fb_btn_selector");
        mGPBtn = newButton(ID_GP, "a8_login_gp_text", "a8_login_gp_btn_selector");
        // Placed under the enter row and given ID_EDIT as its other reference, as the enter row
        // is.
        addButtonRow(ID_THIRD_ROW, ID_ENTER_ROW, ID_EDIT, mTryPlayBtn, mFBBtn, mGPBtn);
        mRegisterTv = addLink(ID_LINK, ID_THIRD_ROW, ID_EDIT, "a8_login_register_link_text");
    }

    public String getUser() {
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
                // Only the five views passed after the handler receive it; any other id falls
                // through with no callback.
                switch (v.getId()) {
                case ID_LINK:
                    markLinkClicked(mRegisterTv);
                    l.onLinkClick(v);
                    break;
                case ID_ENTER:
                    l.onEnterClick(v);
                    break;
                case ID_TRY_PLAY:
                    l.onTryPlayClick(v);
                    break;
                case ID_FB:
                    l.onFBLoginClick(v);
                    break;
                case ID_GP:
                    l.onGPLoginClick(v);
                    break;
                }
            }
        }, mRegisterTv, mEnterBtn, mTryPlayBtn, mFBBtn, mGPBtn);
    }

    public interface onButtonsClickListener {
        public void onLinkClick(View v);
        public void onEnterClick(View v);
        public void onTryPlayClick(View v);
        public void onFBLoginClick(View v);
        public void onGPLoginClick(View v);
    }
}
