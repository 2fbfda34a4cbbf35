/*
 * Payment report that extends the user-action record with order details. Gson also writes
 * inherited fields, so one JSON object carries all 23 values, with price and count as numbers.
 */
package com.a8.csdk.model;

/**
 * 支付数据: 用户行为数据加上订单信息, 由Gson序列化为请求体.
 */
public class CsdkPayInfoData extends CsdkUsersActionData {
    private String orderId;
    private double price;
    private int count;
    private String goodsId;
    private String goodsName;
    private String title;

    public CsdkPayInfoData(String dataType, String sessionId, String gameId, String channelId, String subChannelId,
                           String deviceId, String model, String osRelease, String uid, String uname, String serverId,
                           String serverName, String roleId, String roleName, String roleLevel, String ext, String appVersion,
                           String orderId, double price, int count, String goodsId, String goodsName, String title) {
        // The first seventeen arguments go to the superclass unchanged and in its order, where ext
        // precedes appVersion.
        super(dataType, sessionId, gameId, channelId, subChannelId, deviceId, model, osRelease, uid, uname, serverId,
                serverName, roleId, roleName, roleLevel, ext, appVersion);
        this.orderId = orderId;
        this.price = price;
        this.count = count;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.title = title;
    }
}
