/*
 * Mutable carrier for one purchase: price, product fields, role and server identity, an extra info
 * string and an order number. It is passed to IPlatformSdk.payPlatformSdk. No field is checked or
 * defaulted, so unset strings are null and unset numbers are 0, and a plugin must cope with
 * either.
 */
package com.daldara.game.sdk.platform;

/**
 * 支付数据
 */
public class PayData {
    /**
     * The price is a float: 19.99f is stored as roughly 19.9899998. It prints as 19.99, but it can
     * drift once used in further arithmetic.
     */
    private float money;
    private String productName;
    private String productDec;
    private String productId;
    /**
     * Stored as given; nothing here rejects zero or negative counts.
     */
    private int productCount;
    private String currencyName;
    /**
     * An integer, so a fractional rate such as 0.5 cannot be held.
     */
    private int exchangeRate;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String partyName;
    /**
     * Free-form string carried through unchanged; its format is up to the caller.
     */
    private String extInfo;
    /**
     * Kept exactly as set; this class neither generates nor checks it.
     */
    private String boRanOrderNum;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDec() {
        return productDec;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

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

    public String getPartyName() {
        return partyName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getBoRanOrderNum() {
        return boRanOrderNum;
    }

    public void setBoRanOrderNum(String boRanOrderNum) {
        this.boRanOrderNum = boRanOrderNum;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in declaration order. Nulls print as the text null, e.g.
        // extInfo=null.
        return "PayData{money=" + money + ", productName=" + productName + ", productDec=" + productDec + ", productId=" + productId + ", productCount=" + productCount + ", currencyName=" + currencyName + ", exchangeRate=" + exchangeRate + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", partyName=" + partyName + ", extInfo=" + extInfo + ", boRanOrderNum=" + boRanOrderNum + "}";
    }
}
