// Stand-in for the Unity OBB downloader plug-in's screen: the download needs a licence check with the
// store's licence server, which does not exist here. The check is always refused: the screen logs that
// no OBB was downloaded and finishes (whatever key was set).
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityDownloaderActivity extends Activity {
    private static final String TAG = "UnityDownloader";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "licence check refused (no licence server; public key "
                + (UnityDownloaderService.hasPublicKey() ? "set" : "missing") + "): no OBB downloaded for "
                + getIntent().getStringExtra("launcheractivity"));
        finish();
    }
}
