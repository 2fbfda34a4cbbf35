/*
 * Plain value holder for one custom event. Every field is private, set once by the constructor and
 * never exposed, so only reflection-based serialization such as Gson's reads it, and the JSON keys
 * equal the field names.
 */
package com.a8.csdk.model;

/**
 * 自定义事件数据, 由Gson序列化为请求体.
 */
public class CsdkCustomEventLog {
    private String dataType;
    private String info;
    private String gameId;
    private String channelId;
    private String subChannelId;
    private String deviceId;
    private String model;
    private String osRelease;
    private String uid;
    private String uname;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String appVersion;
    private String ext;

    /**
     * All seventeen parameters are Strings, so swapping two arguments still compiles. Here
     * appVersion comes before ext, the reverse of CsdkUsersActionData.
     */
    public CsdkCustomEventLog(String dataType, String info, String gameId, String channelId, String subChannelId,
                              String deviceId, String model, String osRelease, String uid, String uname, String serverId,
                              String serverName, String roleId, String roleName, String roleLevel, String appVersion, String ext) {
        this.dataType = dataType;
        this.info = info;
        this.gameId = gameId;
        this.channelId = channelId;
        this.subChannelId = subChannelId;
        this.deviceId = deviceId;
        this.model = model;
        this.osRelease = osRelease;
        this.uid = uid;
        this.uname = uname;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.appVersion = appVersion;
        this.ext = ext;
    }
}
