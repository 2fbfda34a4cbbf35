/*
 * Application subclass that passes its create, attach-base-context and configuration-change
 * callbacks on to A8ApplicationListener, each after the superclass has run.
 */
package com.sollarix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class A8Application extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // The SDK's HTTP and debug setup runs here, after the platform's own onCreate.
        A8ApplicationListener.onCsdkAppCreate(this);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        A8ApplicationListener.onCsdkAppAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        A8ApplicationListener.onCsdkAppConfigurationChanged(newConfig);
    }



}
