/*
 * Holds the session of the logged-in user and the server config from init in one mutable object,
 * reached by SDKGetUrlHelper as SDKUtils.sSDKUserData. The first block, from the user id down to
 * the repeat-certification flag, is what resetData clears. The second block, with the bind-phone
 * prompts, the float settings and the five domains, survives a logout. Flag setters come in two
 * kinds: some take a boolean, and the certification ones take the server's string, where only
 * exactly "1" counts as true. Setters do no checks, so whatever value is passed in is stored as
 * given.
 */
package com.galtenix.sdk.bean.sdk;

/**
 * The logged-in user's data and the server config from init. The String fields start as empty
 * strings. String setters of flags take "1" as true.
 */
public class SDKUserData {
    //***************************************用户信息***************************************
    private String mCurUserId = "";                 // 用户ID
    /**
     * Sent as the token parameter on every URL that SDKGetUrlHelper.build makes; while empty,
     * requests go out with "token=" and nothing after it.
     */
    private String mSessionId = "";                 // 登录凭证
    private String mCurUserName = "";               // 用户名
    private String mCurPassword = "";               // 密码，手机登录时为"1000"
    private String mCurExtUserId = "";              // 外部用户ID
    private String mAge = "";                       // 年龄
    private String mAntiAddictionText = "";         // 防沉迷提示
    private String mOnlineText = "";                // 在线时长提示
    /**
     * This flag and the booleans below it up to mShowCertificationAgain are all cleared by
     * resetData.
     */
    private boolean mRegisterState = false;         // 是否刚注册
    private boolean mBindPhoneState = false;        // 是否已绑定手机
    private boolean mShowFloatState = false;        // 是否显示悬浮球
    private boolean mUploadRegisterEventWhenLogin = false;  // 登录时上报注册事件
    private boolean mOpenRealNameCertification = false;     // 是否开启实名认证
    private boolean mRealNameCertificationState = false;    // 是否已实名
    private boolean mShowLoginCertification = false;        // 登录时是否实名
    private boolean mShowPayCertification = false;          // 支付时是否实名
    private boolean mShowCertificationAgain = false;        // 是否每次都提示实名

    //***************************************配置信息***************************************
    private boolean mShowBindPhone = false;                 // 是否提示绑定手机
    /**
     * From here down is the config block; resetData leaves every field in it as it is.
     */
    private boolean mShowBindPhoneRegister = false;         // 注册后是否提示绑定手机
    private boolean mShowBindPhoneWhenSameDayClose = false; // 当天关闭后是否仍提示绑定手机
    /**
     * Has a setter but no getter in this class.
     */
    private String mWeChatH5Url = "";               // 微信H5支付地址
    private String mFloatImage = "";                // 悬浮球图片
    /**
     * Sent as the theme parameter of the user-centre page URL.
     */
    private String mFloatUrl = "";                  // 悬浮窗主题
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String mFloatWidth = "";                // 悬浮窗宽度(百分比)
    /**
     * Each domain stays blank until config sets it, and a blank domain makes SDKGetUrlHelper fall
     * back to the manifest default xy_sdk_domain.
     */
    private String mMainDomainName = "";
    private String mPayDomainName = "";
    private String mFloatDomainName = "";
    /**
     * Used only by the event URL, which skips the common query parameters.
     */
    private String mOtherDomainName = "";
    private String mLogDomainName = "";

    /**
     * Clears the user's data on logout; the server config is kept.
     */
    public void resetData() {
        // Puts each user field back to its initial value, so after a logout these fields read the
        // same as on a fresh object.
        mCurUserId = "";
        mSessionId = "";
        mCurUserName = "";
        mCurPassword = "";
        mCurExtUserId = "";
        mAge = "";
        mAntiAddictionText = "";
        mOnlineText = "";
        mRegisterState = false;
        mBindPhoneState = false;
        // The float-ball flag is session state, so it is cleared as well.
        mShowFloatState = false;
        mUploadRegisterEventWhenLogin = false;
        mOpenRealNameCertification = false;
        mRealNameCertificationState = false;
        mShowLoginCertification = false;
        mShowPayCertification = false;
        mShowCertificationAgain = false;
    }

    public String getCurUserId() {
        return mCurUserId;
    }

    /**
     * A null stored here stays null; SDKGetUrlHelper.encode then sends it as an empty value.
     */
    public void setCurUserId(String curUserId) {
        this.mCurUserId = curUserId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getCurUserName() {
        return mCurUserName;
    }

    public void setCurUserName(String curUserName) {
        this.mCurUserName = curUserName;
    }

    public String getCurPassword() {
        return mCurPassword;
    }

    public void setCurPassword(String curPassword) {
        this.mCurPassword = curPassword;
    }

    public String getCurExtUserId() {
        return mCurExtUserId;
    }

    public void setCurExtUserId(String curExtUserId) {
        this.mCurExtUserId = curExtUserId;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String age) {
        this.mAge = age;
    }

    public String getAntiAddictionText() {
        return mAntiAddictionText;
    }

    public void setAntiAddictionText(String antiAddictionText) {
        this.mAntiAddictionText = antiAddictionText;
    }

    public String getOnlineText() {
        return mOnlineText;
    }

    public void setOnlineText(String onlineText) {
        this.mOnlineText = onlineText;
    }

    public boolean isRegisterState() {
        return mRegisterState;
    }

    public void setRegisterState(boolean registerState) {
        this.mRegisterState = registerState;
    }

    public boolean isBindPhoneState() {
        return mBindPhoneState;
    }

    public void setBindPhoneState(boolean bindPhoneState) {
        this.mBindPhoneState = bindPhoneState;
    }

    public boolean isShowFloatState() {
        return mShowFloatState;
    }

    public void setShowFloatState(boolean showFloatState) {
        this.mShowFloatState = showFloatState;
    }

    public boolean isUploadRegisterEventWhenLogin() {
        return mUploadRegisterEventWhenLogin;
    }

    public void setUploadRegisterEventWhenLogin(boolean uploadRegisterEventWhenLogin) {
        this.mUploadRegisterEventWhenLogin = uploadRegisterEventWhenLogin;
    }

    public boolean isOpenRealNameCertification() {
        return mOpenRealNameCertification;
    }

    /**
     * Only the exact text "1" turns this on. For example "1" gives true, while "0", "true", " 1"
     * and null all give false.
     */
    public void setOpenRealNameCertification(String openRealNameCertification) {
        this.mOpenRealNameCertification = "1".equals(openRealNameCertification);
    }

    public boolean isRealNameCertificationState() {
        return mRealNameCertificationState;
    }

    /**
     * The String overload parses the server's value the same way as above; the boolean overload
     * below stores a value directly.
     */
    public void setRealNameCertificationState(String realNameCertificationState) {
        this.mRealNameCertificationState = "1".equals(realNameCertificationState);
    }

    public void setRealNameCertificationState(boolean realNameCertificationState) {
        this.mRealNameCertificationState = realNameCertificationState;
    }

    public boolean isShowLoginCertification() {
        return mShowLoginCertification;
    }

    /**
     * The same "1" rule applies to this setter and to the pay and repeat-certification flags below
     * it.
     */
    public void setShowLoginCertification(String showLoginCertification) {
        this.mShowLoginCertification = "1".equals(showLoginCertification);
    }

    public boolean isShowPayCertification() {
        return mShowPayCertification;
    }

    public void setShowPayCertification(String showPayCertification) {
        this.mShowPayCertification = "1".equals(showPayCertification);
    }

    public boolean isShowCertificationAgain() {
        return mShowCertificationAgain;
    }

    public void setShowCertificationAgain(String showCertificationAgain) {
        this.mShowCertificationAgain = "1".equals(showCertificationAgain);
    }

    public boolean isShowBindPhone() {
        return mShowBindPhone;
    }

    /**
     * The bind-phone config flags take booleans, unlike the certification flags, so their callers
     * convert any server text first.
     */
    public void setShowBindPhone(boolean showBindPhone) {
        this.mShowBindPhone = showBindPhone;
    }

    public boolean isShowBindPhoneRegister() {
        return mShowBindPhoneRegister;
    }

    public void setShowBindPhoneRegister(boolean showBindPhoneRegister) {
        this.mShowBindPhoneRegister = showBindPhoneRegister;
    }

    public boolean isShowBindPhoneWhenSameDayClose() {
        return mShowBindPhoneWhenSameDayClose;
    }

    public void setShowBindPhoneWhenSameDayClose(boolean showBindPhoneWhenSameDayClose) {
        this.mShowBindPhoneWhenSameDayClose = showBindPhoneWhenSameDayClose;
    }

    public void setWeChatH5Url(String weChatH5Url) {
        this.mWeChatH5Url = weChatH5Url;
    }

    public String getFloatImage() {
        return mFloatImage;
    }

    public void setFloatImage(String floatImage) {
        this.mFloatImage = floatImage;
    }

    public String getFloatUrl() {
        return mFloatUrl;
    }

    public void setFloatUrl(String floatUrl) {
        this.mFloatUrl = floatUrl;
    }

    public String getFloatWidth() {
        return mFloatWidth;
    }

    public void setFloatWidth(String floatWidth) {
        this.mFloatWidth = floatWidth;
    }

    public String getMainDomainName() {
        return mMainDomainName;
    }

    /**
     * A non-blank value replaces the manifest default for every URL built on the main domain; a
     * blank one keeps the default in use.
     */
    public void setMainDomainName(String mainDomainName) {
        this.mMainDomainName = mainDomainName;
    }

    public String getPayDomainName() {
        return mPayDomainName;
    }

    /**
     * The pay domain is used for the allow, sign and query URLs.
     */
    public void setPayDomainName(String payDomainName) {
        this.mPayDomainName = payDomainName;
    }

    public String getFloatDomainName() {
        return mFloatDomainName;
    }

    public void setFloatDomainName(String floatDomainName) {
        this.mFloatDomainName = floatDomainName;
    }

    public String getOtherDomainName() {
        return mOtherDomainName;
    }

    public void setOtherDomainName(String otherDomainName) {
        this.mOtherDomainName = otherDomainName;
    }

    public String getLogDomainName() {
        return mLogDomainName;
    }

    public void setLogDomainName(String logDomainName) {
        this.mLogDomainName = logDomainName;
    }
}
