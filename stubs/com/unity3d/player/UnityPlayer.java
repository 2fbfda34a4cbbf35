// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): there is no engine here.
// The view is a plain FrameLayout; every message sent to the game is logged with Log.i under the tag
// "Unity" as "<object>.<method>: <message>", which is how a run or a test reads what the game received.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";
    private static final String STATE_TAG = "UnityPlayer";

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i(TAG, obj + "." + method + ": " + msg);
    }

    /** Hands an input event to the game's view; true when the view handled it. */
    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            return dispatchKeyEvent((KeyEvent) event);
        }
        if (event instanceof MotionEvent) {
            MotionEvent m = (MotionEvent) event;
            return m.getActionMasked() <= MotionEvent.ACTION_POINTER_UP ? dispatchTouchEvent(m) : dispatchGenericMotionEvent(m);
        }
        return false;
    }

    public void pause() {
        Log.d(STATE_TAG, "pause");
    }

    public void resume() {
        Log.d(STATE_TAG, "resume");
    }

    public void quit() {
        Log.d(STATE_TAG, "quit");
        removeAllViews();
    }

    public void configurationChanged(Configuration config) {
        Log.d(STATE_TAG, "configurationChanged " + config);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(STATE_TAG, "windowFocusChanged " + hasFocus);
        if (hasFocus) {
            requestFocus();
        }
    }
}
