/*
 * Builds a horizontal field row whose children are added in a fixed order: left ImageView,
 * weighted EditText, right TextView. Both side views start GONE, so a bare row shows only the text
 * field; setLeftIcon and setRightIconOnClickListener reveal them. getText copies the EditText's
 * current content into a String, and getEditText gives direct access to the field.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * One field row: left icon, the edit text, and an optional right "icon" (a small word button,
 * shown once a listener is set; used to open password recovery).
 */
public class SdkEditText extends LinearLayout {

    /**
     * Fixed id on the right view, above the 1000 to 1010 ids that the login and register panels
     * give their own views.
     */
    public static final int ID_RIGHT_ICON = 1100;

    private ImageView mLeftIcon;
    private EditText mEditText;
    private TextView mRightIcon;

    public SdkEditText(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(Util.getDrawableId(context, "a8_login_edit_row_bg"));
        // One pad value sets the row's side padding and the gap after the left icon. Halved and
        // quartered with integer division, it also sets the right view's padding: a pad of 24
        // gives 12 across and 6 down.
        int pad = Util.getInt(context, 24);
        setPadding(pad, 0, pad, 0);

        int iconSize = Util.getInt(context, 48);
        LayoutParams llp = new LayoutParams(iconSize, iconSize);
        llp.rightMargin = pad;
        mLeftIcon = new ImageView(context);
        mLeftIcon.setLayoutParams(llp);
        mLeftIcon.setVisibility(GONE);
        addView(mLeftIcon);

        // Weighted with zero width: the row's exact width decides, not the text's.
        mEditText = new EditText(context);
        mEditText.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Removing the EditText's own background drops its default underline, so only the row's
        // background shows.
        mEditText.setBackground(null);
        mEditText.setPadding(0, 0, 0, 0);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setTextColor(Util.getColor(context, "a8_login_edit_text"));
        mEditText.setHintTextColor(Util.getColor(context, "a8_login_edit_hint"));
        mEditText.setTextSize(Util.getTextSize(context, 42));
        addView(mEditText);

        mRightIcon = new TextView(context);
        mRightIcon.setId(ID_RIGHT_ICON);
        mRightIcon.setText(Util.getStringId(context, "a8_login_forget_pwd"));
        mRightIcon.setTextColor(Util.getColor(context, "a8_login_forget_pwd_text"));
        mRightIcon.setTextSize(Util.getTextSize(context, 36));
        mRightIcon.setBackgroundResource(Util.getDrawableId(context, "a8_login_forget_pwd_selector"));
        mRightIcon.setGravity(Gravity.CENTER);
        mRightIcon.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
        // Kept GONE until a listener is set, so it takes no width and the EditText's weight claims
        // the space.
        mRightIcon.setVisibility(GONE);
        addView(mRightIcon);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
        mLeftIcon.setVisibility(VISIBLE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Shows the right icon and calls l when it is tapped; null hides it again.
     */
    public void setRightIconOnClickListener(final onRightIconClickListener l) {
        mRightIcon.setVisibility(l == null ? GONE : VISIBLE);
        // A fresh wrapper is made on each call and replaces any earlier one; passing null clears
        // the handler as well as hiding the view.
        mRightIcon.setOnClickListener(l == null ? null : new OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
    }

    public interface onRightIconClickListener {
        void onClick(View v);
    }
}
