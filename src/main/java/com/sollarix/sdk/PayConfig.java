/*
 * Global mutable state: A8HttpEvents copies AKEY, ACHANNEL, DEVICEID and SESSIONID into pay
 * request bodies. These must be assigned before any pay call, or the requests carry the initial
 * values.
 */
package com.sollarix.sdk;

/**
 * 支付配置：初始化时填入的应用与设备信息，以及支付服务器地址
 */
public class PayConfig {

    public static String AKEY = "";
    public static String ACHANNEL = "";
    public static String DEVICEID = "";
    public static String SESSIONID = "";
    public static String DEVICEMODEL = "";
    public static String SYSRELEASE = "";

    /**
     * 支付中心是否已初始化
     */
    public static boolean INISDK = false;

    // 支付服务器
    public static final String PAY_CONFIG_URL = "https://sdk-host.example/sdk/pay/config.do";
    public static final String PAY_LIST_URL = "https://sdk-host.example/sdk/pay/list.do";
    public static final String SAVE_PAY_URL = "https://sdk-host.example/sdk/pay/order.do";
}
