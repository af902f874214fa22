/*
 * Carries one payment request from the game into the pay flow as a mutable bean: an amount,
 * several identifier strings, role, party and product fields, and extra strings. Every setter
 * stores its argument as given, without checks. A field that is never set keeps its Java default:
 * null for strings and 0 for numbers. The pay tests call only a few setters, so code reading this
 * bean must cope with nulls in the rest.
 */
package com.ft.sdk.msdk.model.pay;

/**
 * 支付信息
 */
public class MPayInfo {
    /**
     * This is the only floating-point field; FTGameSDKTest sets it to 6f, a value a float holds
     * exactly.
     */
    private float dmoney;
    private String doid;
    private String drid;
    private String drname;
    /**
     * An int, so an unset level reads 0 rather than null, and a real 0 cannot be told apart from a
     * missing value.
     */
    private int drlevel;
    private String dsid;
    private String dsname;
    private String productName;
    private String roleType;
    private String roleGender;
    private String partyId;
    private String partyName;
    private String partyRank;
    /**
     * Also an int defaulting to 0; nothing here forces a positive count.
     */
    private int productNum;
    private String productId;
    private String productDesc;
    private String dext;
    private String moid;
    private String ext;

    public float getDmoney() {
        return dmoney;
    }

    /**
     * Accepts any float, including zero, negative or NaN values.
     */
    public void setDmoney(float dmoney) {
        this.dmoney = dmoney;
    }

    public String getDoid() {
        return doid;
    }

    /**
     * FTGameSDKTest sets "d1" here and reuses that value for both orders in its repeat-pay test.
     */
    public void setDoid(String doid) {
        this.doid = doid;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public int getDrlevel() {
        return drlevel;
    }

    public void setDrlevel(int drlevel) {
        this.drlevel = drlevel;
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyRank() {
        return partyRank;
    }

    public void setPartyRank(String partyRank) {
        this.partyRank = partyRank;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getDext() {
        return dext;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public String getMoid() {
        return moid;
    }

    public void setMoid(String moid) {
        this.moid = moid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
