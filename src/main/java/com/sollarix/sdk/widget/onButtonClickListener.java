/*
 * Callback with one method that receives the clicked view.
 */
package com.sollarix.sdk.widget;

import android.view.View;

public interface onButtonClickListener {
    public void onButtonClick(View v);
}
