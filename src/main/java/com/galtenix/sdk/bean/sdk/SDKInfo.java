/*
 * Holds the SDK's configuration and runtime switches as plain fields with getters and setters.
 * They cover init state, debug mode, app id, key and tag, a tracking key, four free tags, startup
 * and login switches, and agreement, phone-login and registration options. Most strings start as
 * "" and most flags as false. The exceptions are mDebug and mAllowUserRegister, which start true,
 * and wxAppID, which starts null. isLogReport has no field behind it.
 */
package com.galtenix.sdk.bean.sdk;

public class SDKInfo {
    //***************************************配置信息***************************************
    private boolean mInit = false;                    // 是否初始化成功
    /**
     * Starts true, so debug mode stays on until setDebug(false) is called.
     */
    private boolean mDebug = true;                  // 是否是debug模式
    private String mAppId = "";                     // 游戏ID
    private String mAppKey = "";                    // 游戏KEY
    private String mAppTag = "";                    // 游戏标识
    private String mTrackingAppKey = "";            // TrackingAppKey
    private boolean mFirstStart = false;            // 是否第一次启动
    private boolean mStartReport = false;           // 启动上报
    private boolean mSwitchAccountLogin = false;    // 是否开启换账号登录
    private String mTag1 = "";
    private String mTag2 = "";
    private String mTag3 = "";
    private String mTag4 = "";
    /**
     * Has no initializer, so, unlike the other strings here, this one is null until setWxAppID
     * runs.
     */
    private String wxAppID;

    private String mAliveId = "";
    private String mLastPhoneNumber = "";
    private String mPhoneLoginUserName = "";//手机快捷登录的username

    /**
     * 是否默认就勾选同意协议
     */
    private boolean mIsDefaultAgree = false;
    /**
     * 是否启用手机号码一键登录
     */
    private boolean mPhoneOneKeyLogin = false;
    /**
     * 是否允许注册游戏账号
     */
    private boolean mAllowUserRegister = true;


    /**
     * mInit changes only through setInit; no other method in this class touches it.
     */
    public boolean isInit() {
        return mInit;
    }

    public void setInit(boolean init) {
        this.mInit = init;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public String getAppTag() {
        return mAppTag;
    }

    public void setAppTag(String appTag) {
        this.mAppTag = appTag;
    }

    public boolean isFirstStart() {
        return mFirstStart;
    }

    /**
     * Reads the same flag as isFirstStart but maps true to 1 and false to 0, for callers that need
     * a number.
     */
    public int getFirstStart() {
        return mFirstStart ? 1 : 0;
    }

    public void setFirstStart(boolean firstStart) {
        this.mFirstStart = firstStart;
    }

    public boolean isStartReport() {
        return mStartReport;
    }

    public void setStartReport(boolean startReport) {
        this.mStartReport = startReport;
    }

    public boolean isSwitchAccountLogin() {
        return mSwitchAccountLogin;
    }

    public void setSwitchAccountLogin(boolean switchAccountLogin) {
        this.mSwitchAccountLogin = switchAccountLogin;
    }

    public String getTag1() {
        return mTag1;
    }

    public void setTag1(String tag1) {
        this.mTag1 = tag1;
    }

    public String getTag2() {
        return mTag2;
    }

    public void setTag2(String tag2) {
        this.mTag2 = tag2;
    }

    public String getTag3() {
        return mTag3;
    }

    public void setTag3(String tag3) {
        this.mTag3 = tag3;
    }

    public String getTag4() {
        return mTag4;
    }

    public void setTag4(String tag4) {
        this.mTag4 = tag4;
    }


    public String getTrackingAppKey() {
        return mTrackingAppKey;
    }

    public void setTrackingAppKey(String mTrackingAppKey) {
        this.mTrackingAppKey = mTrackingAppKey;
    }


    public String getAliveId() {
        return mAliveId;
    }

    public void setAliveId(String mAliveId) {
        this.mAliveId = mAliveId;
    }
    

    public String getLastPhoneNumber() {
        return mLastPhoneNumber;
    }

    public void setLastPhoneNumber(String mLastPhoneNumber) {
        this.mLastPhoneNumber = mLastPhoneNumber;
    }

    public String getPhoneLoginUserName() {
        return mPhoneLoginUserName;
    }

    public void setPhoneLoginUserName(String mPhoneLoginUserName) {
        this.mPhoneLoginUserName = mPhoneLoginUserName;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public boolean isDefaultAgree() {
        return mIsDefaultAgree;
    }
    public void setDefaultAgree(boolean isDefaultAgree) {
        this.mIsDefaultAgree = isDefaultAgree;
    }

    public boolean isPhoneOneKeyLogin() {
        return mPhoneOneKeyLogin;
    }

    public void setPhoneOneKeyLogin(boolean isPhoneOneKeyLogin) {
        mPhoneOneKeyLogin = isPhoneOneKeyLogin;
    }

    /**
     * Always returns true; no field or setter controls it.
     */
    public boolean isLogReport() {
        return true;
    }

    /**
     * Returns true until setAllowUserRegister(false) is called, because the field starts true.
     */
    public boolean isAllowUserRegister() {
        return mAllowUserRegister;
    }

    public void setAllowUserRegister(boolean allowUserRegister) {
        mAllowUserRegister = allowUserRegister;
    }
}
