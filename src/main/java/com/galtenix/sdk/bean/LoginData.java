/*
 * Holds the result of a login: user and session IDs, two Boolean flags for register and bound
 * phone, and an age kept as a string, each with a plain getter and setter.
 */
package com.galtenix.sdk.bean;

public class LoginData {
    private String mUserId;
    private String mSessionId;
    /**
     * Both flags are boxed Booleans that start as null, so unboxing a getter result before its
     * setter has run throws NullPointerException.
     */
    private Boolean mIsRegister;
    private Boolean mIsBingPhone;
    private String mAge;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public Boolean getRegister() {
        return mIsRegister;
    }

    public void setRegister(Boolean register) {
        this.mIsRegister = register;
    }

    public Boolean getBingPhone() {
        return mIsBingPhone;
    }

    public void setBingPhone(Boolean bingPhone) {
        this.mIsBingPhone = bingPhone;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String mAge) {
        this.mAge = mAge;
    }
}
