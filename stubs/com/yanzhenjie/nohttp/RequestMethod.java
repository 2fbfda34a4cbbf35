// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// the HTTP methods, named as HttpURLConnection takes them.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE;

    /** Whether a request body is sent with this method. */
    public boolean allowRequestBody() {
        return this == POST || this == PUT;
    }
}
