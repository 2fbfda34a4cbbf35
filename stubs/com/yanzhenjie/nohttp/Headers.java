// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// the response head; the callers read the status code only (0 when no answer came).
package com.yanzhenjie.nohttp;

public class Headers {
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
