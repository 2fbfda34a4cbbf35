// Stand-in for iFlytek speech's SpeechUtility: there is no iFlytek service here; creating the utility
// only logs its parameters (see SpeechRecognizer for the recogniser).
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.d(SpeechRecognizer.TAG, "createUtility " + params);
        return new SpeechUtility();
    }
}
