/*
 * Value holder for one user-action report. The constructor is the only writer and there are no
 * getters, so Gson reads the private fields directly and names the keys after them.
 * CsdkPayInfoData extends this class, so renaming a field changes the JSON of both action and
 * payment reports.
 */
package com.a8.csdk.model;

/**
 * 用户行为数据(初始化/登录/创建角色/进入游戏/退出), 由Gson序列化为请求体.
 */
public class CsdkUsersActionData {
    private String dataType;
    private String sessionId;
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
    private String ext;
    private String appVersion;

    /**
     * Seventeen String parameters in a fixed order: a mixed-up call compiles silently, and
     * CsdkPayInfoData relies on this exact order when delegating.
     */
    public CsdkUsersActionData(String dataType, String sessionId, String gameId, String channelId, String subChannelId,
                               String deviceId, String model, String osRelease, String uid, String uname, String serverId,
                               String serverName, String roleId, String roleName, String roleLevel, String ext, String appVersion) {
        this.dataType = dataType;
        this.sessionId = sessionId;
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
        this.ext = ext;
        this.appVersion = appVersion;
    }
}
