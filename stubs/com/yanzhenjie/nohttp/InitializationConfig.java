// Small replacement for the NoHttp library (not served by Maven Central), written from its callers:
// the global connect / read timeouts that NoHttp.initialize takes.
package com.yanzhenjie.nohttp;

import android.content.Context;

public final class InitializationConfig {
    private final int connectTimeout;
    private final int readTimeout;

    private InitializationConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static final class Builder {
        private int connectTimeout = NoHttp.DEFAULT_TIMEOUT;
        private int readTimeout = NoHttp.DEFAULT_TIMEOUT;

        private Builder() {
        }

        /** 连接超时，毫秒. */
        public Builder connectionTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        /** 读取超时，毫秒. */
        public Builder readTimeout(int ms) {
            readTimeout = ms;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
