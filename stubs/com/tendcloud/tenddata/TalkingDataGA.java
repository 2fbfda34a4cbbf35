// Stand-in for the TalkingData game analytics SDK (TalkingDataGA): no analytics service here; each call
// and its arguments are logged under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class TalkingDataGA {
    static final String TAG = "TalkingData";

    private TalkingDataGA() {
    }

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    /** The device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }
}
