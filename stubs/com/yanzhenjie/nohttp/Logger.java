// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// the library's switchable log, written through android.util.Log.
package com.yanzhenjie.nohttp;

import android.util.Log;

public final class Logger {
    private static volatile boolean debug;
    private static volatile String tag = "NoHttp";

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }

    public static void d(String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void e(String msg, Throwable e) {
        if (debug) Log.e(tag, msg, e);
    }
}
