// Stand-in for iFlytek's analytics collector (FlowerCollector): no analytics service here; each call and
// its arguments are logged under the tag "FlowerCollector".
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public final class FlowerCollector {
    private static final String TAG = "FlowerCollector";

    private FlowerCollector() {
    }

    public static void setCaptureUncaughtException(boolean capture) {
        Log.i(TAG, "setCaptureUncaughtException " + capture);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }
}
