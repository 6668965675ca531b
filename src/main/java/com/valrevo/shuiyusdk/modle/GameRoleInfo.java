/*
 * Carries a game role's state as reported to the SDK, tagged with one of four event codes held in
 * dataType. Values that look numeric, such as level, VIP level, balance and combat power, are kept
 * as strings, so callers format them before setting. No field is checked or defaulted beyond
 * Java's own defaults: dataType starts at 0, which matches none of the four constants, and every
 * string starts null.
 */
package com.valrevo.shuiyusdk.modle;

public class GameRoleInfo {

    /**
     * These constants are the only dataType values the class names, but nothing restricts dataType
     * to them.
     */
    public static final int TYPE_CREATE_ROLE = 1;//创建角色
    public static final int TYPE_LEVEL_UP = 2;//角色升级
    public static final int TYPE_ENTER_GAME = 3;//角色登录游戏
    public static final int TYPE_LOADING_FINISH = 4;//加载完成

    /**
     * Set to one of the TYPE_ constants above to say which event this report describes.
     */
    private int dataType;            //数据类型
    private String roleId;            //角色ID
    private String roleName;        //角色名字
    private String partyName;        //帮派名字
    private String roleLevel;        //角色等级
    private String vipLevel;        //VIP等级
    private String balance;            //虚拟币余额
    private String serverId;        //服务器ID
    private String serverName;        //服务器名字
    private String combatEffectiveness;//角色战力
    /**
     * Kept as a string, so its format is whatever the caller supplies.
     */
    private String roleCreateTime;    //角色创建时间


    public String getBalance() {
        return balance;
    }

    public String getCombatEffectiveness() {
        return combatEffectiveness;
    }

    public int getDataType() {
        return dataType;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCombatEffectiveness(String combatEffectiveness) {
        this.combatEffectiveness = combatEffectiveness;
    }

    /**
     * No range check; a value outside 1 to 4 is stored as given.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
