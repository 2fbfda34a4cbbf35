package com.sollarix.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * The "logged in" toast: one line of text on a dark rounded plate.
 */
public class LoginedView extends TextView {

    public LoginedView(Context context, String text) {
        super(context);
        int pad = Util.getInt(context, 30);
        setPadding(pad * 2, pad, pad * 2, pad);
        setGravity(Gravity.CENTER);
        setBackgroundResource(Util.getDrawableId(context, "a8_login_toast_bg"));
        setTextColor(Util.getColor(context, "a8_login_edit_bg"));
        setTextSize(Util.getTextSize(context, 42));
        setText(text);
    }
}
