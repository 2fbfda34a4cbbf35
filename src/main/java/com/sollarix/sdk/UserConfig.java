/*
 * Holds shared static settings: provider app ids filled in by A8Init, integer request flags, the
 * local broadcast action and extra keys passed from login screens to A8SDK's receiver, and server
 * endpoints.
 */
package com.sollarix.sdk;

public class UserConfig {

    /**
     * Stays empty until A8Init reads manifest meta-data; an empty value means that provider is not
     * set up.
     */
    public static String FACEBOOK_APP_ID = "";
    public static String GOOGLEPLAY_APP_ID = "";

    public static final int FLAG_LOGIN = 1;

    public static final int FLAG_LOGOUT = 6;

    public static final int FLAG_TRY_PLAY = 16;
    public static final int FLAG_VERIFY_EMAIL = 18;

    public static final int FLAG_BIND_ACCOUNT = 21;
    public static final int FLAG_LOGIN_OAUTH = 22;
    public static final int FLAG_THIRD_LOGIN_OAUTH = 23;
    public static final int FLAG_GET_INIT_CONFIG = 24;
    public static final int FLAG_THIRD_BIND_OAUTH = 26;

    public static final int FLAG_REGISTER = 0;

    /**
     * A8SDK's receiver filters on this action and reads the UID, UNAME, TOKEN and THIRDTYPE extras
     * below.
     */
    public static final String ACTION = "com.sollarix.account.login";

    public static final String UID = "uid";
    public static final String UNAME = "uName";
    public static final String TOKEN = "token";
    public static final String THIRDTYPE = "thirdType";

    // 用户服务器
    public static final String USER_URL = "https://sdk-api.example/sdk/user/user.do";
    public static final String USER_DEBUG_URL = "https://sdk-api-test.example:8008/sdk/user/user.do";


}
