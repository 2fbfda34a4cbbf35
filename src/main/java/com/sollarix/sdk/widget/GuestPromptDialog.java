/*
 * Builds a two-button prompt dialog in code. The Builder collects the title, the message and the
 * button texts with their listeners. create assembles a vertical panel on the shared login
 * background inside a transparent, title-less window 1060 design px wide. Each button passes the
 * dialog and its BUTTON_NEGATIVE or BUTTON_POSITIVE code to its listener, and dismissing the
 * dialog is left to that listener.
 */
package com.sollarix.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollarix.sdk.util.Util;

/**
 * Guest prompt: title, message and two buttons on the login panel background.
 */
public class GuestPromptDialog extends Dialog {

    public static final int ID_TITLE = 1000;
    public static final int ID_MSG = 1001;
    public static final int ID_NEGATIVE = 1002;
    public static final int ID_POSITIVE = 1003;

    public GuestPromptDialog(Context context) {
        super(context);
    }

    /**
     * Setters return the builder for chaining and are all optional; create always adds both
     * buttons, whichever setters were called.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle, mMsg, mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMsg(String msg) {
            mMsg = msg;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener l) {
            mPositiveText = text;
            mPositiveListener = l;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener l) {
            mNegativeText = text;
            mNegativeListener = l;
            return this;
        }

        public GuestPromptDialog create() {
            GuestPromptDialog dialog = new GuestPromptDialog(mContext);
            // Window features must be requested before content is set, so this call comes ahead of
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background leaves only the panel drawable visible, with no
            // default dialog frame around it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(Util.getDrawableId(mContext, "a8_login_dialog_bg"));
            int pad = Util.getInt(mContext, 60);
            // Padding is 60 design px on every side, and the message adds half of that, 30, above
            // and below itself.
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(text(ID_TITLE, mTitle, 54));
            TextView msg = text(ID_MSG, mMsg, 42);
            msg.setPadding(0, pad / 2, 0, pad / 2);
            layout.addView(msg);

            LinearLayout buttons = new LinearLayout(mContext);
            // The negative button is added first, so it sits on the left and the positive button
            // on the right.
            buttons.addView(button(dialog, ID_NEGATIVE, mNegativeText, "a8_login_gray_btn_selector",
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE));
            buttons.addView(button(dialog, ID_POSITIVE, mPositiveText, "a8_login_btn_bg_selector",
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE));
            layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getInt(mContext, 104)));

            // The width is fixed in design px while the height follows the content; on a 1280x720
            // screen, 1060 becomes 707 px.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(Util.getInt(mContext, 1060), ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private TextView text(int id, String text, int size) {
            TextView tv = new TextView(mContext);
            tv.setId(id);
            // A title or message that was never set is null here, and TextView shows null as empty
            // text.
            tv.setText(text);
            tv.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
            tv.setTextSize(Util.getTextSize(mContext, size));
            return tv;
        }

        /** A button that calls l. */
        private Button button(final GuestPromptDialog dialog, int id, String text, String bgName,
                final DialogInterface.OnClickListener l, final int which) {
            Button btn = new Button(mContext);
            btn.setId(id);
            btn.setText(text);
            btn.setAllCaps(false);
            btn.setTextColor(Util.getColor(mContext, "a8_login_edit_bg"));
            btn.setTextSize(Util.getTextSize(mContext, 42));
            btn.setBackgroundResource(Util.getDrawableId(mContext, bgName));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // 10 design px on each side puts 20 between the two buttons and 10 at each outer edge.
            lp.leftMargin = lp.rightMargin = Util.getInt(mContext, 10);
            btn.setLayoutParams(lp);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The which code lets one listener serve both buttons by checking which one
                    // was clicked.
                    l.onClick(dialog, which);
                }
            });
            return btn;
        }
    }
}
