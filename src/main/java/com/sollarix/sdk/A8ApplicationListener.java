/*
 * Static hooks for application lifecycle events. On create it reads the DEBUG application flag and
 * initializes the NoHttp client. The attach and configuration hooks have empty bodies.
 */
package com.sollarix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sollarix.sdk.util.Util;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

public class A8ApplicationListener
{

    /**
     * Read only after onCsdkAppCreate has run; it stays false until then.
     */
    public static boolean DEBUG = false;
    public static void onCsdkAppCreate(Application application) {
        // Only the exact value "true" turns debug on; a missing or different value leaves DEBUG
        // false.
        if (!"".equals(Util.getApplicationData(application.getApplicationContext(), "DEBUG")) && "true".equals(Util.getApplicationData(application.getApplicationContext(), "DEBUG")))
        {
            DEBUG = true;
        }

        // Sets 10-second connect and read timeouts as the NoHttp defaults.
        InitializationConfig config = InitializationConfig.newBuilder(application)
                .connectionTimeout(10 * 1000)
                .readTimeout(10 * 1000)
                .build();
        NoHttp.initialize(config);
        // NoHttp logging follows the DEBUG flag set just above.
        Logger.setDebug(DEBUG);
        Logger.setTag("NoHttp1.1.3");
    }

    public static void onCsdkAppConfigurationChanged(Configuration newConfig)
    {
    }
    public static void onCsdkAppAttachBaseContext(Context base)
    {
    }
}
