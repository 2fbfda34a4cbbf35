// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// global configuration and the factories for request queues and string requests.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

public final class NoHttp {
    static final int DEFAULT_TIMEOUT = 10000;
    private static volatile InitializationConfig config;

    private NoHttp() {
    }

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    /** 连接超时（毫秒），未初始化时为默认值. */
    public static int getConnectTimeout() {
        InitializationConfig c = config;
        return c == null ? DEFAULT_TIMEOUT : c.getConnectTimeout();
    }

    /** 读取超时（毫秒），未初始化时为默认值. */
    public static int getReadTimeout() {
        InitializationConfig c = config;
        return c == null ? DEFAULT_TIMEOUT : c.getReadTimeout();
    }

    /** 新建一个请求队列（3 个工作线程）. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }
}
