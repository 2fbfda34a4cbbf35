/*
 * Single callback through which a result reaches the game as JSON text.
 */
package com.a8.csdk.http;

public interface CsdkMobileGameListener {
    /**
     * 返回给游戏的结果(JSON字符串).
     */
    void onResponse(String json);
}
