/*
 * Adapts NoHttp's four-stage callback to a CsdkHttpListener, forwarding only success and failure
 * with the what code and response unchanged; start and finish events are dropped.
 */
package com.a8.csdk.http;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 把NoHttp的回调转交给CsdkHttpListener; 已取消的请求不再回调.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private CsdkHttpListener<T> callback;

    public HttpResponseListener(Request<?> request, CsdkHttpListener<T> httpCallback) {
        this.callback = httpCallback;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // With no callback supplied, the result is discarded without any error.
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
    }
}
