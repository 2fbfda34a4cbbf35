/*
 * Builds a password-recovery panel entirely in code: a fixed-size background box holding a title,
 * one email input, a next button and an underlined back-to-login link. The constructor calls the
 * init methods in a fixed order because each later view is positioned with RelativeLayout rules
 * against ids set by earlier ones: title, then edit group, then next button. Callers read the
 * typed address through getUNameEdit and receive taps through setOnButtonClickListener, which
 * forwards them to an onButtonsClickListener.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

public class FindPwdLayout extends RelativeLayout {

    /**
     * These manual view ids serve only as RelativeLayout anchors inside mLayout, so they must
     * differ from each other.
     */
    public static final int ID_TITLE = 1000;
    public static final int ID_EDIT = 1001;
    public static final int ID_NEXT = 1002;
    
    private LoginTitle mLoginTitle;
    private LoginEditTexts mLoginEditTexts;
    private SdkEditText mUserNameEdit;
    private Button mNextBtn;
    private TextView mBackLoginTv;
    
    private RelativeLayout mLayout;
    private Context mContext;
    private int mWidth, mHeight;
    
    public FindPwdLayout(Context context) {
        super(context);
        
        mContext = context;
        // initLayout must run first, since every other init adds its views to the mLayout it
        // creates.
        initLayout();
        initTitle();
        initEdits();
        initButtons();
        initBottom();
    }
    
    private void initLayout() {
        // The design sizes 1060 by 520 pass through Util.getInt. The inner box, not this layout,
        // carries the background and the fixed size.
        mWidth = Util.getInt(mContext, 1060);
        mHeight = Util.getInt(mContext, 520);

        mLayout = new RelativeLayout(mContext);
        mLayout.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
        mLayout.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_dialog_bg"));
        addView(mLayout);
    }
    
    private void initTitle() {
        mLoginTitle = new LoginTitle(mContext);
        mLoginTitle.setTitle(Util.getString(mContext, "a8_findpwd_title"));
        // The title matches the box width and is inset 88 from the left. initEdits aligns its left
        // edge to this title, and the button and bottom strip align to the edits, so changing
        // leftMargin moves the whole form.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Util.getInt(mContext, 88);
        lp.topMargin = Util.getInt(mContext, 45);
        lp.bottomMargin = Util.getInt(mContext, 45);
        mLoginTitle.setLayoutParams(lp);
        mLoginTitle.setId(ID_TITLE);
        mLayout.addView(mLoginTitle);
    }
    
    private void initEdits() {
        mLoginEditTexts = new LoginEditTexts(mContext);
        RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The edit group sits under the title and is left-aligned to it; its right margin of 88
        // mirrors the title's left inset.
        elp.addRule(RelativeLayout.BELOW, ID_TITLE);
        elp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        elp.addRule(RelativeLayout.ALIGN_LEFT, ID_TITLE);
        elp.rightMargin = Util.getInt(mContext, 88);
        mLoginEditTexts.setLayoutParams(elp);
        mLoginEditTexts.setId(ID_EDIT);
        mUserNameEdit = new SdkEditText(mContext);
        
        mUserNameEdit.setHint(Util.getString(mContext, "a8_login_email_hint"));
        mUserNameEdit.setLeftIcon(Util.getDrawableId(mContext, "a8_login_title_user"));
        mUserNameEdit.getEditText().setSingleLine(true);
        // Uses the email keyboard variant on a single line, and IME_ACTION_NEXT shows a next key
        // rather than done.
        mUserNameEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mUserNameEdit.getEditText().setEllipsize(TextUtils.TruncateAt.END);
        mUserNameEdit.getEditText().setMaxWidth(20);
        mUserNameEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        
        mLoginEditTexts.addSdkEditText(mUserNameEdit);
        mLoginEditTexts.show();
        mLayout.addView(mLoginEditTexts);
    }
    
    private void initButtons() {
        mNextBtn = new Button(mContext);
        int height = Util.getInt(mContext, 104);
        // The ALIGN_LEFT and ALIGN_RIGHT rules against ID_EDIT fix both edges, so the button spans
        // exactly the width of the edit group despite MATCH_PARENT.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.BELOW, ID_EDIT);
        lp.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDIT);
        lp.topMargin = Util.getInt(mContext, 24);
        mNextBtn.setLayoutParams(lp);
        mNextBtn.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_btn_bg_selector"));
        // setText here takes a resource id from Util.getStringId, unlike the title, which gets the
        // resolved string.
        mNextBtn.setText(Util.getStringId(mContext, "a8_next_btn_text"));
        mNextBtn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
        mNextBtn.setTextSize(Util.getTextSize(mContext, 45));
        mNextBtn.setId(ID_NEXT);
        mNextBtn.setPadding(0, 0, 0, 0);
        mLayout.addView(mNextBtn);
    }
    
    private void initBottom() {
        RelativeLayout bottom = new RelativeLayout(mContext);
        // Creates a strip of height 50 below the button, spanning the edit group's width, that
        // holds only the back link pinned to its right edge.
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.getInt(mContext, 50));
        blp.topMargin = Util.getInt(mContext, 70);
        blp.addRule(RelativeLayout.BELOW, ID_NEXT);
        blp.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT);
        blp.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDIT);
        bottom.setLayoutParams(blp);
        mLayout.addView(bottom);
        
        mBackLoginTv = new TextView(mContext);
        // LayoutParams resolves to RelativeLayout.LayoutParams through the inherited nested class,
        // which is what allows addRule here.
        LayoutParams backLoginLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLoginLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBackLoginTv.setLayoutParams(backLoginLp);
        mBackLoginTv.setPadding(0, 0, 0, 0);
        // Html.fromHtml turns the <u> tags into an underline span around the localized link text.
        mBackLoginTv.setText(Html.fromHtml("<u>" + Util.getString(mContext, "a8_back_login_link_text") + "</u>"));
        mBackLoginTv.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
        mBackLoginTv.setTextSize(Util.getTextSize(mContext, 42));
        mBackLoginTv.setGravity(Gravity.BOTTOM);
        bottom.addView(mBackLoginTv);
    }

    public SdkEditText getUNameEdit() {
        return mUserNameEdit;
    }
    
    /**
     * A null listener leaves any earlier click handlers in place, while a non-null one replaces
     * both handlers.
     */
    public void setOnButtonClickListener(final onButtonsClickListener l) {
        if (l != null) {
            mNextBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    l.onNextClick(v);
                }
            });
            mBackLoginTv.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The link keeps the a8_login_link_click color after the tap; nothing in this
                    // class sets the a8_login_edit_bg color again.
                    mBackLoginTv.setTextColor(Util.getColor(mContext, "a8_login_link_click"));
                    l.onBackClick(v);
                }
            });
        }
    }
    
    /**
     * Callback pair for the two actions: onNextClick receives the button and onBackClick receives
     * the link view.
     */
    public interface onButtonsClickListener {
        public void onNextClick(View view);
        public void onBackClick(View view);
    }
}
