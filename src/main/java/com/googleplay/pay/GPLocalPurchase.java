/*
 * Mutable record of one purchase. DBUtil stores each field in the same-named column of the
 * purchase table, keyed by sdkOrderId, and rebuilds records from rows through the setters.
 */
package com.googleplay.pay;

/**
 * 本地保存的 Google Play 购买记录，待向服务器验证
 */
public class GPLocalPurchase {

    /**
     * Primary key of the purchase row: inserting another record with the same id replaces the
     * stored one, and updates and deletes match on this value.
     */
    private String sdkOrderId;
    private String purchaseData;
    private String dataSignature;
    private long lastTime;
    private int times;
    /**
     * 0=待验证 1=服务器已确认
     */
    private int postFlag;

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getPostFlag() {
        return postFlag;
    }

    public void setPostFlag(int postFlag) {
        this.postFlag = postFlag;
    }
}
