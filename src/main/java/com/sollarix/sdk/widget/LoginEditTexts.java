package com.sollarix.sdk.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.sollarix.sdk.util.Util;

/**
 * A vertical group of field rows, each 884 x 100 design px (the panel's width less its 88 px
 * margins), with 20 px between rows.
 */
public class LoginEditTexts extends LinearLayout {

    private List<SdkEditText> mEdits = new ArrayList<SdkEditText>();

    public LoginEditTexts(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void addSdkEditText(SdkEditText edit) {
        mEdits.add(edit);
    }

    /**
     * Adds the rows in the order they were given; a second call lays them out again.
     */
    public void show() {
        removeAllViews();
        for (int i = 0; i < mEdits.size(); i++) {
            LayoutParams lp = new LayoutParams(Util.getInt(getContext(), 884), Util.getInt(getContext(), 100));
            if (i > 0) {
                lp.topMargin = Util.getInt(getContext(), 20);
            }
            addView(mEdits.get(i), lp);
        }
    }
}
