/*
 * Mutable bean holding one role's server, identity, level, creation time, balance, VIP and party
 * values plus an upload type. Values go in through setters and come back out through getters.
 * Nothing is checked or defaulted, so unset strings stay null and unset numbers stay 0.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 上报的角色信息
 */
public class GameRoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level is kept as text, so it carries no numeric order: compared as strings, "10" sorts
     * before "9".
     */
    private String roleLevel;
    /**
     * The class fixes no unit here; whatever long the caller sets is returned unchanged.
     */
    private long roleCTime;
    /**
     * A float keeps about seven significant digits, so setting 12345678.9 reads back as
     * 12345679.0.
     */
    private float balance;
    private String roleVip;
    private String partyName;
    /**
     * Plain int passed through as set; this class gives its values no meaning.
     */
    private int uploadType;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    @Override
    public String toString() {
        // Every field is concatenated for logging. Null strings print as the text null, and
        // balance prints in Float form, e.g. 10.0.
        return "GameRoleInfo{serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleCTime=" + roleCTime + ", balance=" + balance + ", roleVip=" + roleVip + ", partyName=" + partyName + ", uploadType=" + uploadType + "}";
    }
}
