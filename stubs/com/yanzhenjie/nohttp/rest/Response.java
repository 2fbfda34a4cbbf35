// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// the outcome of a request: status and parsed body, or the exception when no answer came.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {
    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(Headers headers, T result, Exception exception) {
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public Headers getHeaders() {
        return headers;
    }

    /** The parsed body (the error body for 4xx / 5xx); null when no answer came. */
    public T get() {
        return result;
    }

    public boolean isSucceed() {
        return exception == null;
    }
}
