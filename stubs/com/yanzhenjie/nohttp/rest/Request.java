// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// one HTTP request (URL, method, optional JSON body) that can be cancelled.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.net.HttpURLConnection;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private String jsonBody;
    private Object cancelSign;
    private volatile boolean canceled;
    volatile HttpURLConnection connection;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    /** JSON 请求体，POST 时以 application/json 发送. */
    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    public String getDefineRequestBody() {
        return jsonBody;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    /** 取消请求：不再回调 onSucceed / onFailed，正在进行的连接被断开. */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Turns the answer's body into the result type. */
    protected abstract T parseResponse(byte[] body);
}
