/*
 * Styles a TextView as a one-line bold title. Its colour comes from the a8_login_edit_bg colour
 * resource and its size is 54 passed through Util.getTextSize; setTitle only sets its text.
 */
package com.sollarix.sdk.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * Panel title: one bold line in the link colour, left aligned.
 */
public class LoginTitle extends TextView {

    public LoginTitle(Context context) {
        super(context);
        setTextColor(Util.getColor(context, "a8_login_edit_bg"));
        setTextSize(Util.getTextSize(context, 54));
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setSingleLine(true);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
