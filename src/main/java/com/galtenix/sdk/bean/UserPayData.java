/*
 * Carries a payment request: goods name, order ID, extra data, and an amount that setMoney rounds
 * to two decimals before storing.
 */
package com.galtenix.sdk.bean;

import java.util.Locale;

public class UserPayData {
    private String mGoodsName;
    private double mMoney;

    private String mOrderId;
    private String mExtraData;

    public double getMoney() {
        return mMoney;
    }

    public void setMoney(double money) {
        // 保留两位小数
        this.mMoney = Double.parseDouble(String.format(Locale.US, "%.2f", money));
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public void setGoodsName(String mGoodsName) {
        this.mGoodsName = mGoodsName;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public void setExtraData(String mExtraData) {
        this.mExtraData = mExtraData;
    }
}
