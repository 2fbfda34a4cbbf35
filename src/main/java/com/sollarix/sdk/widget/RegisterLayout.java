/*
 * Builds the sign-up panel on BasePanelLayout with the same add sequence as the login panel but
 * only one button row. Clicks from its two tappable views go to a listener. getUser and
 * getPassword return the fields' text as it is at call time. setOnButtonClickListener installs a
 * single handler that tells the link from the register button by id.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Sign-up form: title, email and password fields, the register button and a back-to-login link.
 */
public class RegisterLayout extends BasePanelLayout {

    public static final int ID_TITLE = 1000;
    public static final int ID_EDIT = 1001;
    public static final int ID_USER = 1002;
    public static final int ID_PWD = 1003;
    public static final int ID_REGISTER_ROW = 1004;
    public static final int ID_REGISTER = 1005;
    public static final int ID_LINK = 1006;

    private SdkEditText mUserEdit, mPwdEdit;
    private Button mRegisterBtn;
    private TextView mBackLoginTv;

    public RegisterLayout(Context context) {
        // 660 tall against the login panel's 800, since there is no three-button row.
        super(context, 1060, 660);
        addTitle(ID_TITLE, "a8_register_title");
        mUserEdit = newEdit(ID_USER, false);
        mPwdEdit = newEdit(ID_PWD, true);
        addEdits(ID_EDIT, ID_TITLE, mUserEdit, mPwdEdit);
        mRegisterBtn = newButton(ID_REGISTER, "a8_register_btn_text", "a8_login_btn_bg_selector");
        addButtonRow(ID_REGISTER_ROW, ID_EDIT, ID_EDIT, mRegisterBtn);
        mBackLoginTv = addLink(ID_LINK, ID_REGISTER_ROW, ID_EDIT, "a8_back_login_link_text");
    }

    public String getUser() {
        return mUserEdit.getText();
    }

    public String getPassword() {
        return mPwdEdit.getText();
    }

    /**
     * A null listener leaves both views without click handlers; a second call replaces them.
     */
    public void setOnButtonClickListener(final onButtonsClickListener l) {
        if (l == null) {
            return;
        }
        setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the link and the register button carry this handler, so any id other than
                // ID_LINK is the register button.
                if (v.getId() == ID_LINK) {
                    markLinkClicked(mBackLoginTv);
                    l.onBackClick(v);
                } else {
                    l.onRegisterClick(v);
                }
            }
        }, mBackLoginTv, mRegisterBtn);
    }

    public interface onButtonsClickListener {
        public void onRegisterClick(View view);
        public void onBackClick(View view);
    }
}
