// Stand-in for the Facebook SDK (FacebookSdk): remembers the application context; there is no Facebook
// service here, sign-in and sharing answer from what a run hands in (see AccessToken, LoginManager).
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        Log.d("FacebookSdk", "sdkInitialize " + sContext.getPackageName());
    }
}
