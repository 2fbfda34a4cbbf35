/*
 * Every method is abstract, so a game's subclass must implement all six result handlers even when
 * it ignores some.
 */
package com.sollarix.sdk;

/**
 * SDK 回调：初始化、登录、注销、取消、支付、绑定的结果
 */
public abstract class SDKCallback {

    /**
     * 初始化结果，0=成功
     */
    public abstract void onInitResult(int code, String desc);

    public abstract void onLoginSuccess(String uid, String token, String uName);

    public abstract void onLogoutSuccess();

    public abstract void onCancel();

    /**
     * 支付结果，0=成功
     */
    public abstract void onPayResult(int code, String content);

    /**
     * 游客绑定成功，accountType=绑定的账号类型（1=A8邮箱 2=Facebook 3=Google）
     */
    public abstract void onBindSuccess(int accountType);
}
