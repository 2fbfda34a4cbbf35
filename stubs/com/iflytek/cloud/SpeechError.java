// Stand-in for iFlytek speech's SpeechError: an error code.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** Nothing was recognised. */
    public static final int ERROR_NO_MATCH = 10118;
    /** The microphone could not be recorded. */
    public static final int ERROR_AUDIO_RECORD = 20006;

    private final int code;

    public SpeechError(int code) {
        super("speech error " + code);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
