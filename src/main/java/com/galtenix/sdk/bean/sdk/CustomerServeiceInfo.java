/*
 * Holds four customer-service contact strings, set once through the four-argument constructor and
 * exposed only through getters.
 */
package com.galtenix.sdk.bean.sdk;

public class CustomerServeiceInfo {
    private String mWebSite;
    private String mPhoneNumber;
    private String mQQ;
    private String mWeChatAccount;

    /**
     * Always throws UnsupportedOperationException, so every instance must come from the
     * four-argument constructor.
     */
    public CustomerServeiceInfo() {
        throw new UnsupportedOperationException("u can't such instantiate me...");
    }

    public CustomerServeiceInfo(String webSite, String phoneNumber, String QQ, String weChatAccount) {
        mWebSite = webSite;
        mPhoneNumber = phoneNumber;
        mQQ = QQ;
        mWeChatAccount = weChatAccount;
    }

    public String getWebSite() {
        return mWebSite;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getQQ() {
        return mQQ;
    }

    public String getWeChatAccount() {
        return mWeChatAccount;
    }
}
