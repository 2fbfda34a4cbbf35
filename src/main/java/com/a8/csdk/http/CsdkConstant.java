/*
 * Holds the endpoint URLs as static fields that start empty and are filled by initDomain, which
 * onInit calls first. Each URL is one base address, chosen by a domain setting, plus a fixed path
 * for the event type.
 */
package com.a8.csdk.http;

import android.content.Context;

public class CsdkConstant {
    //执行初始化动作的http请求URL
    public static String INIT_ACTION_URL = "";
    //执行登录动作的URL
    public static String LOGIN_ACTION_URL = "";
    //执行创建角色动作的URL
    public static String CREATEROLE_ACTION_URL = "";
    //执行进入游戏动作的URL
    public static String ENTERGAME_ACTION_URL = "";
    //执行支付动作的URL
    public static String PAY_ACTION_URL = "";
    //执行退出游戏的URL
    public static String EXIT_ACTION_URL = "";

    //用户自定义消息的URL
    public static String CUSTOMEVENT_ACTION_URL = "";

    // 登录时获取最后区服的信息
    public static String LASTGAMESERVERINFO_ACTION_URL = "";

    private static CsdkConstant instance = null;
    private CsdkConstant(){

    }
    public static CsdkConstant getInstance(){
        if(instance == null){
            instance = new CsdkConstant();
        }
        return instance;
    }
    /**
     * The value from CSDKUtils.getCsdkDomain picks the base: 0, 1 and 2 select the three listed
     * hosts, and any other value keeps the initial base, the same as 1. Case 2 falls into default,
     * which only breaks, so its base stands.
     */
    public void initDomain(Context context){
        String BASE_URL = "https://csdk-cdn.gamesdk.example:8088/index.php/csdk_plugin";
        int domain = CSDKUtils.getCsdkDomain(context);
        switch(domain){
            case 0:
                BASE_URL = "https://test4.gamesdk.example:8071/index.php/csdk_plugin";
                break;
            case 1:
                BASE_URL = "https://csdk-cdn.gamesdk.example:8088/index.php/csdk_plugin";
                break;
            case 2:
                BASE_URL = "https://hk.csdk.gamesdk.example/index.php/csdk_plugin";
            default:
                break;
        }
        // Each call rebuilds all eight URLs, so calling again after the setting changes switches
        // every endpoint at once.
        INIT_ACTION_URL = BASE_URL+"/onInit";
        LOGIN_ACTION_URL = BASE_URL+"/onLogin";
        CREATEROLE_ACTION_URL = BASE_URL+"/onCreateRole";
        ENTERGAME_ACTION_URL = BASE_URL+"/onEnterGame";
        PAY_ACTION_URL = BASE_URL+"/onPay";
        EXIT_ACTION_URL = BASE_URL+"/onExit";
        CUSTOMEVENT_ACTION_URL = BASE_URL+"/onCustomEvent";
        LASTGAMESERVERINFO_ACTION_URL = BASE_URL+"/getLastGameServerInfo";
    }
}
