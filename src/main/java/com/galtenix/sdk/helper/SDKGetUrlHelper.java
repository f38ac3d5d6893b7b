/*
 * Builds the backend's URLs from a base domain, a path and a query string. Most methods go through
 * build, which first writes the shared parameters (app id, tag, device, user id, session token)
 * and then the method's own name/value pairs, with every value URL-encoded. The event, extend-log
 * and float-image methods skip build and return a bare base for the caller to extend. Everything
 * is read from the static state in SDKUtils at call time, so the same call gives a different URL
 * after login, logout or a config change.
 */
package com.galtenix.sdk.helper;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the backend's request URLs. The default domain is the manifest meta-data xy_sdk_domain;
 * after init the config's domains take over, each one falling back to the default while blank.
 */
public class SDKGetUrlHelper {

    public static String getInitConfigUrl() {
        return build(mainDomain(), "/sdk/init");
    }

    public static String getLoginUrl(String userName, String password) {
        // The password is sent in the query string, URL-encoded like every other value.
        return build(mainDomain(), "/sdk/login", "user_name", userName, "password", password);
    }

    /**
     * A blank code registers an account name; with a code the name is a phone number.
     */
    public static String getRegisterUrl(String userName, String password, String code) {
        // A blank code is still sent, as "&code=" with nothing after it.
        return build(mainDomain(), "/sdk/register", "user_name", userName, "password", password, "code", code);
    }

    /**
     * @param type login, register, new_reset_pwd or bind_phone
     */
    public static String getSendCodeUrl(String userName, String phone, String type) {
        return build(mainDomain(), "/sdk/send_code", "user_name", userName, "phone", phone, "type", type);
    }

    public static String getMsgLoginUrl(String phone, String code) {
        return build(mainDomain(), "/sdk/login/sms", "phone", phone, "code", code);
    }

    public static String getOneKeyLoginUrl(String token) {
        return build(mainDomain(), "/sdk/login/onekey", "login_token", token);
    }

    /**
     * Silent login with the alive id that an earlier phone login handed out.
     */
    public static String getAliveLoginUrl(String phone, String aliveId) {
        return build(mainDomain(), "/sdk/login/alive", "phone", phone, "alive_id", aliveId);
    }

    public static String getResetPwdUrl(String phone, String password, String code) {
        return build(mainDomain(), "/sdk/reset_pwd", "phone", phone, "password", password, "code", code);
    }

    public static String getBindingMobileUrl(String userName, String phone, String code) {
        return build(mainDomain(), "/user/bind_phone", "user_name", userName, "phone", phone, "code", code);
    }

    public static String getCertificationUrl(String userName, String idCard, String realName) {
        return build(mainDomain(), "/user/certify", "user_name", userName, "id_card", idCard, "real_name", realName);
    }

    public static String getDeviceHistoryAccountUrl() {
        return build(mainDomain(), "/sdk/device_accounts");
    }

    public static String getCustomerServiceUrl() {
        return build(mainDomain(), "/sdk/service");
    }

    /**
     * The int type goes out as its decimal text; role fields that are null go out empty.
     */
    public static String getUpdateUserDataURL(int type, UserRoleData role) {
        return build(mainDomain(), "/user/role", "type", String.valueOf(type), "server_id", role.getServerId(),
                "server_name", role.getServerName(), "role_id", role.getRoleId(), "role_name", role.getRoleName(),
                "role_level", role.getRoleLevel(), "role_power", role.getRolePower(),
                "role_create_time", role.getRoleCreateTime());
    }

    /**
     * @param type start, update or quit
     */
    public static String getUpdateOnlineTime(String type) {
        return build(mainDomain(), "/user/online", "type", type);
    }

    public static String getAllowPayUrl(String money) {
        return build(payDomain(), "/pay/allow", "money", money);
    }

    /**
     * The order is the one the game handed to pay(); web pay types load this URL as a page.
     */
    public static String getPaySignUrl(int payType) {
        // Needs the order and role that pay() stored in SDKUtils, because their getters are called
        // on them directly.
        UserPayData pay = SDKUtils.sUserPayData;
        UserRoleData role = SDKUtils.sUserRoleData;
        // Money goes out as String.valueOf(getMoney()), so the text follows the getter's own type.
        return build(payDomain(), "/pay/sign", "pay_type", String.valueOf(payType), "order_id", pay.getOrderId(),
                "money", String.valueOf(pay.getMoney()), "goods_name", pay.getGoodsName(), "extra", pay.getExtraData(),
                "server_id", role.getServerId(), "role_id", role.getRoleId(), "role_name", role.getRoleName());
    }

    public static String getQueryOrderURL(String orderId) {
        return build(payDomain(), "/pay/query", "order_id", orderId);
    }

    /**
     * The caller appends "?ver=1&data=...".
     */
    public static String getEventUrl() {
        // Uses the other domain and no build step, so this URL has no common parameters; with a
        // blank other domain it becomes the manifest default plus "/log/event".
        return domain(SDKUtils.sSDKUserData.getOtherDomainName()) + "/log/event";
    }

    /**
     * The caller appends "?ver=1&data=...".
     */
    public static String getEventExtendUrl() {
        return logDomain() + "/log/extend";
    }

    public static String getLoginUploadUrl() {
        return build(logDomain(), "/log/login");
    }

    /**
     * The caller appends the image name and ".png".
     */
    public static String getFloatImgUrl() {
        // The trailing slash lets the caller append the image name directly.
        return floatDomain() + "/img/float/";
    }

    /**
     * The user-centre page, in the float window theme from the config.
     */
    public static String getWebUrl() {
        // The user name and theme come after the common parameters; the theme is the float URL
        // from the config.
        return build(floatDomain(), "/web/user", "user_name", SDKUtils.sSDKUserData.getCurUserName(),
                "theme", SDKUtils.sSDKUserData.getFloatUrl());
    }

    public static String getQQWebChatUrl() {
        return build(mainDomain(), "/web/qq");
    }

    public static String getUserAgreementUrl() {
        return build(mainDomain(), "/web/agreement");
    }

    public static String getPrivacyAgreementUrl() {
        return build(mainDomain(), "/web/privacy");
    }

    private static String mainDomain() {
        return domain(SDKUtils.sSDKUserData.getMainDomainName());
    }

    private static String payDomain() {
        return domain(SDKUtils.sSDKUserData.getPayDomainName());
    }

    private static String floatDomain() {
        return domain(SDKUtils.sSDKUserData.getFloatDomainName());
    }

    private static String logDomain() {
        return domain(SDKUtils.sSDKUserData.getLogDomainName());
    }

    private static String domain(String name) {
        // For example, while getPayDomainName() is blank, every pay URL uses the manifest value
        // xy_sdk_domain; once config sets a name, that name is used as given.
        return Utils.isSpace(name) ? SDKUtils.getConfig(Utils.getApp(), "xy_sdk_domain") : name;
    }

    /**
     * Adds the common parameters (game, channel, device, user) and then the name/value pairs.
     */
    private static String build(String domain, String path, String... params) {
        // The common parameters always come first and in this order; before login, user_id and
        // token are empty values.
        StringBuilder sb = new StringBuilder(domain).append(path)
                .append("?app_id=").append(encode(SDKUtils.sSDKInfo.getAppId()))
                .append("&tag=").append(encode(SDKUtils.sSDKInfo.getTag1()))
                .append("&device=").append(encode(SDKDeviceInfoHelper.getDeviceUUID()))
                .append("&user_id=").append(encode(SDKUtils.sSDKUserData.getCurUserId()))
                .append("&token=").append(encode(SDKUtils.sSDKUserData.getSessionId()));
        // Reads the arguments as pairs; a trailing odd name is dropped. With three arguments, i=0
        // writes the first pair, and i=2 stops because 3 < 3 is false. Names are written as given,
        // and only values are encoded.
        for (int i = 0; i + 1 < params.length; i += 2) {
            sb.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Form encoding via URLEncoder: a space becomes '+', and null is sent as an empty
            // value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the value would be sent empty.
            return "";
        }
    }
}
