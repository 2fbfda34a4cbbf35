/*
 * Builds JSON request bodies for account and payment calls and sends them along two paths. Account
 * calls start from userParams, which sets the operation flag, the aKey from app meta-data A_KEY
 * and the device id, then go through UserReqHttpTask to the debug or release user URL. Pay calls
 * take their fields from PayConfig's static values and the stored user, go through CallServer, and
 * reach the listener through the status check in payRequest. If building a body throws
 * JSONException, the stack trace is printed and the listener receives no callback.
 */
package com.sollarix.sdk.http;

import android.content.Context;
import android.util.Log;

import com.sollarix.sdk.A8ApplicationListener;
import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号服务器与支付服务器的请求。状态码 200 时把应答交给 onSuccess，否则 onFailure。
 */
public class A8HttpEvents {

    private static final String TAG = "A8_http";
    /**
     * The what codes tag each pay request, so the log line in payRequest shows which call
     * answered.
     */
    private static final int WHAT_PAY_CONFIG = 30;
    private static final int WHAT_PAY_LIST = 31;
    private static final int WHAT_SAVE_PAY = 32;

    private Context mContext;

    public A8HttpEvents(Context context) {
        mContext = context;
    }

    /**
     * 邮箱账号登录
     */
    public void login(String user, String pwd, HttpReqListener l) {
        try {
            // Example body: flag, aKey and deviceId from userParams, then uName and pwd as typed.
            JSONObject jo = userParams(UserConfig.FLAG_LOGIN);
            jo.put("uName", user);
            jo.put("pwd", pwd);
            userRequest(jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 邮箱账号注册
     */
    public void register(String user, String pwd, HttpReqListener l) {
        try {
            JSONObject jo = userParams(UserConfig.FLAG_REGISTER);
            jo.put("uName", user);
            jo.put("pwd", pwd);
            userRequest(jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游客试玩
     */
    public void tryPlay(HttpReqListener l) {
        try {
            // Guest play sends only the base fields from userParams.
            userRequest(userParams(UserConfig.FLAG_TRY_PLAY), l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方（Facebook、Google）登录
     */
    public void thirdLoginOauth(UserTO user, HttpReqListener l) {
        try {
            JSONObject jo = userParams(UserConfig.FLAG_THIRD_LOGIN_OAUTH);
            // The third-party identity fields come from the UserTO; unlike thirdBindOauth, no uid
            // or token is sent.
            putThird(jo, user);
            userRequest(jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游客绑定邮箱
     */
    public void bindEmail(String uid, String token, String user, String pwd, HttpReqListener l) {
        try {
            JSONObject jo = userParams(UserConfig.FLAG_BIND_ACCOUNT);
            jo.put("uid", uid);
            jo.put("token", token);
            jo.put("uName", user);
            jo.put("pwd", pwd);
            userRequest(jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游客绑定第三方账号
     */
    public void thirdBindOauth(UserTO user, HttpReqListener l) {
        try {
            JSONObject jo = userParams(UserConfig.FLAG_THIRD_BIND_OAUTH);
            // The guest's uid and token identify the account being bound, alongside the
            // third-party fields.
            jo.put("uid", user.getUid());
            jo.put("token", user.getToken());
            putThird(jo, user);
            userRequest(jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 找回密码（验证邮箱）
     */
    public void findPwd(String uname, int flag, HttpReqListener l) {
        try {
            // The caller supplies the flag, so one method serves whichever find-password step that
            // flag selects.
            JSONObject jo = userParams(flag);
            jo.put("uName", uname);
            userRequest(jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销
     */
    public void logout(String uid, String token, HttpReqListener l) {
        try {
            JSONObject jo = userParams(UserConfig.FLAG_LOGOUT);
            // Logout sends uid and token on top of the base fields.
            jo.put("uid", uid);
            jo.put("token", token);
            userRequest(jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付配置，应答含 pubKey
     */
    public void getPayConfig(HttpReqListener l) {
        try {
            JSONObject jo = new JSONObject();
            // Pay requests take aKey from PayConfig.AKEY, while account requests read the A_KEY
            // meta-data, so the two can differ if PayConfig is filled with another value.
            jo.put("aKey", PayConfig.AKEY);
            jo.put("channel", PayConfig.ACHANNEL);
            jo.put("deviceId", PayConfig.DEVICEID);
            jo.put("sessionId", PayConfig.SESSIONID);
            payRequest(WHAT_PAY_CONFIG, PayConfig.PAY_CONFIG_URL, jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付方式列表
     */
    public void getPayList(PaymentInfo info, HttpReqListener l) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("aKey", PayConfig.AKEY);
            jo.put("uid", getUid(info));
            jo.put("goodsId", info.goodsId);
            // getPayList sends only aKey, uid, goodsId and price; channel, device and session are
            // not included here.
            jo.put("price", info.price);
            payRequest(WHAT_PAY_LIST, PayConfig.PAY_LIST_URL, jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存订单，应答含 tradeNo
     */
    public void savePayInfo(PaymentInfo info, HttpReqListener l) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("aKey", PayConfig.AKEY);
            jo.put("channel", PayConfig.ACHANNEL);
            jo.put("deviceId", PayConfig.DEVICEID);
            jo.put("sessionId", PayConfig.SESSIONID);
            // savePayInfo sends the channel, device and session values as well as the order
            // fields, so PayConfig must already hold them.
            jo.put("uid", getUid(info));
            jo.put("goodsId", info.goodsId);
            jo.put("goodsName", info.goodsName);
            jo.put("price", info.price);
            jo.put("gameOrderId", info.gameOrderId);
            jo.put("roleId", info.roleId);
            jo.put("roleName", info.roleName);
            jo.put("cpParam", info.cpParam);
            jo.put("payType", info.payType);
            payRequest(WHAT_SAVE_PAY, PayConfig.SAVE_PAY_URL, jo, l);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前登录用户的 uid
     */
    private String getUid(PaymentInfo info) {
        // The info argument is not read. The uid comes from Util.getUserTO, so pay calls use
        // whichever user is stored as logged in.
        return Util.getUserTO(mContext).getUid();
    }

    private JSONObject userParams(int flag) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("flag", flag);
        // aKey is read from meta-data on every call rather than cached.
        jo.put("aKey", Util.getApplicationData(mContext, "A_KEY"));
        jo.put("deviceId", Util.getDeviceId(mContext));
        return jo;
    }

    private void putThird(JSONObject jo, UserTO user) throws JSONException {
        jo.put("thirdType", user.getThirdType());
        jo.put("thirdUid", user.getThirdUid());
        jo.put("thirdToken", user.getThirdToken());
        jo.put("uName", user.getUserName());
    }

    private void userRequest(JSONObject params, HttpReqListener l) {
        // A8ApplicationListener.DEBUG is checked on each request, so changing it at run time
        // affects the next call.
        String url = A8ApplicationListener.DEBUG ? UserConfig.USER_DEBUG_URL : UserConfig.USER_URL;
        UserReqHttpTask.newInstance().doRequest(mContext, params.toString(), url, l);
    }

    private void payRequest(int what, String url, JSONObject params, final HttpReqListener l) {
        CallServer.getRequestInstance().add(mContext, what, CallServer.doPostRequest(url, mContext, params.toString()),
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // The full response body is logged at debug level.
                        Log.d(TAG, "A8 Resp: what=" + what + ",Entity=" + response.get());
                        // Missing headers or any status other than 200, such as 500, are reported
                        // as onFailure even though the request completed.
                        if (response.getHeaders() != null && response.getHeaders().getResponseCode() == 200) {
                            l.onSuccess(response.get());
                        } else {
                            l.onFailure();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // Transport-level failures also end in onFailure, so the listener cannot
                        // tell them apart from a non-200 reply.
                        l.onFailure();
                    }
                }, false, false, "");
    }
}
