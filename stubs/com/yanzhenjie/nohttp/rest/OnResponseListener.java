// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// the request queue's callbacks, all delivered on the main thread.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    /** Any HTTP answer, whatever its status code. */
    void onSucceed(int what, Response<T> response);

    /** No answer came (connect / read failure, timeout). */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
