/*
 * Two-callback result interface that CallServer.add feeds from a NoHttp response, keyed by the
 * caller's what code.
 */
package com.sollarix.sdk.http;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> {
    /**
     * 成功的回调.
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 失败回调.
     */
    void onFailed(int what, Response<T> response);

}
