package com.sollarix.sdk.http;

public interface HttpReqListener {
    /**
     * 请求成功，返回服务器应答的 JSON 文本
     */
    void onSuccess(String jsonString);

    /**
     * 请求失败.
     */
    void onFailure();
}
