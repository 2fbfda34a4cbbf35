/*
 * Hooks for the host Application. onCsdkAppCreate sets NoHttp's global configuration, which the
 * request queue in CsdkCallServer works under; the other two hooks do nothing.
 */
package com.a8.csdk.http;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

public class CsdkApplicationListener {

    public static void onCsdkAppCreate(Application application) {
        // Connect and read timeouts are 10000 ms each, so each phase of a stalled request gives up
        // after about 10 seconds.
        InitializationConfig config = InitializationConfig.newBuilder(application)
            // 设置全局连接超时时间，单位毫秒
            .connectionTimeout(10000)
            // 设置全局服务器响应超时时间，单位毫秒
            .readTimeout(10000).build();
        NoHttp.initialize(config);
        Logger.setDebug(true);// 开启调试模式
        Logger.setTag("NoHttp1.1.3");// 设置Log标签
    }

    public static void onCsdkAppAttachBaseContext(Context base) {

    }
    public static void onCsdkAppConfigurationChanged(Configuration newConfig) {

    }
}
