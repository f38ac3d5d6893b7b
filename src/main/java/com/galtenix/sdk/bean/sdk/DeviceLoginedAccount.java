/*
 * Describes one account that has logged in on this device: account name, bound phone, last login
 * time and last game name, all strings with getters and setters. DeviceLoginAccountAdapter shows
 * these fields on each row and calls equals on the phone to test for an empty string. The phone
 * must therefore be "" rather than null when none is bound.
 */
package com.galtenix.sdk.bean.sdk;

public class DeviceLoginedAccount {
    private String mAccount;
    private String mBindPhoneNumber;
    private String mLastLoginTime;
    private String mLastLoginGameName;

    /**
     * Stores the four arguments as given, with no checks.
     */
    public DeviceLoginedAccount(String account, String bindPhoneNumber, String lastLoginTime, String lastLoginGameName) {
        this.mAccount = account;
        this.mBindPhoneNumber = bindPhoneNumber;
        this.mLastLoginTime = lastLoginTime;
        this.mLastLoginGameName = lastLoginGameName;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    public String getBindPhoneNumber() {
        return mBindPhoneNumber;
    }

    public void setBindPhoneNumber(String mBindPhoneNumber) {
        this.mBindPhoneNumber = mBindPhoneNumber;
    }

    public String getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(String mLastLoginTime) {
        this.mLastLoginTime = mLastLoginTime;
    }

    public String getLastLoginGameName() {
        return mLastLoginGameName;
    }

    public void setLastLoginGameName(String mLastLoginGameName) {
        this.mLastLoginGameName = mLastLoginGameName;
    }
}
