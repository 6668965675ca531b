// Stand-in for the HuoUnion channel SDK, written for this project (the real SDK is not served by any registry).
package com.huosdk.huounion.sdk.user;

/** Role data submitted to the channel. */
public class HuoUnionUserInfo {
    String event, serverId, serverName, roleId, roleName;
    long onlineTime;
    int roleLevel, roleVip;

    public void setEvent(String event) { this.event = event; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setOnlineTime(long onlineTime) { this.onlineTime = onlineTime; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleVip(int roleVip) { this.roleVip = roleVip; }
}
