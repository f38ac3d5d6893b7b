/*
 * Represents one stored SDK user: id, name, password, a numeric login marker and a last-login
 * time. Both constructors and both setLogin overloads accept the marker as either an Integer or a
 * boolean; the boolean forms store 1 for true and 0 for false. getSafePassword and setSafePassword
 * share the password field with the plain accessors.
 */
package com.galtenix.sdk.bean.sdk;

public class SDKUserDO {
    private Integer mId;//ID
    private String mUserName;//用户名
    private String mPassword;//表示密码
    private Integer mLogin;//当前登录中的账号为1，其他为0
    private String mLastTime;//最后登录时间

    /**
     * Stores the login marker as given, so null or any other int is kept unchanged; only the
     * boolean overloads limit it to 0 or 1.
     */
    public SDKUserDO(int id, String userName, String password, Integer login, String lastTime) {
        this.mId = id;
        this.mUserName = userName;
        this.mPassword = password;
        this.mLogin = login;
        this.mLastTime = lastTime;
    }

    public SDKUserDO(int id, String userName, String password, boolean login, String lastTime) {
        this.mId = id;
        this.mUserName = userName;
        this.mPassword = password;
        this.mLogin = login ? 1 : 0;
        this.mLastTime = lastTime;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * Like the Integer constructor, this overload stores the value as given, for example 2 or
     * null.
     */
    public void setLogin(Integer login) {
        this.mLogin = login;
    }

    public void setLogin(boolean login) {
        this.mLogin = login ? 1 : 0;
    }

    public void setLastTime(String mLastTime) {
        this.mLastTime = mLastTime;
    }

    public Integer getId() {
        return mId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }


    public Integer getLogin() {
        return mLogin;
    }

    public String getLastTime() {
        return mLastTime;
    }

    /**
     * Reads and writes the same mPassword field as getPassword and setPassword, with no change to
     * the value.
     */
    public String getSafePassword() {
        return mPassword;
    }

    public void setSafePassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
