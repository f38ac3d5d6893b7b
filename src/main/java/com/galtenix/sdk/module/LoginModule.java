/*
 * Turns the server's JSON login response into SDK state and the next screen. The five public entry
 * points differ only in whether a fragment is passed and whether the login counts as a phone
 * login; all of them call the private login. On success it fills the shared SDKUtils.sSDKUserData
 * and sSDKInfo and saves or clears the phone-login values in the "yyUtils" preferences. It may
 * then send the user to certification or bind-phone UI before or after reporting through
 * SDKManager.loginCallback. The user data must be filled first, because isShowCertificationState,
 * isShowBindPhone and the no-argument login() all read it.
 */
package com.galtenix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.CertificationFragment;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class LoginModule {

    /**
     * Account login without a fragment, so any follow-up screen is opened as a new SDKActivity
     * rather than swapped into a container.
     */
    public static void autoCallback(int callbackCode, String callback, Activity activity, String username, String password) {
        login(callbackCode, callback, activity, null, username, password, false);
    }

    public static void phoneAutoCallback(int callbackCode, String callback, Activity activity, String username, String password) {
        login(callbackCode, callback, activity, null, username, password, true);
    }

    public static void smsCallback(int callbackCode, String callback, FragmentActivity activity, BaseFragment fragment, String username, String password) {
        login(callbackCode, callback, activity, fragment, username, password, true);
    }

    /**
     * Username and password are empty, so with isPhone true the username is later replaced by the
     * user_name from the response.
     */
    public static void oneKeyCallback(int callbackCode, String callback, Activity activity, BaseFragment fragment) {
        login(callbackCode, callback, activity, fragment, "", "", true);
    }

    public static void callback(int callbackCode, String callback, FragmentActivity activity, BaseFragment fragment, String username, String password) {
        login(callbackCode, callback, activity, fragment, username, password, false);
    }

    /**
     * A non-zero callbackCode only shows a toast. Otherwise ret "0" in the JSON means success. Any
     * exception thrown while parsing or updating state is caught at the end and only printed, so a
     * malformed response ends without a callback.
     */
    private static void login(int callbackCode, String callback, Activity activity, BaseFragment fragment, String username, String password, boolean isPhone) {
        if (callbackCode != 0) {
            ToastUtils.showShort("登录失败");
            return;
        }

        try {
            String ret = JsonUtils.getString(callback, "ret");
            String msg = JsonUtils.getString(callback, "msg");
            String data = JsonUtils.getString(callback, "data");

            if ("0".equals(ret)) {
                // A success with no data returns without a toast, a screen change or a login
                // callback.
                if (Utils.isSpace(data)) {
                    LogUtils.i("login data empty!");
                    return;
                }

                String userId = JsonUtils.getString(data, "user_id");
                String sessionId = JsonUtils.getString(data, "session_id");
                String extUserId = JsonUtils.getString(data, "ext_user_id");
                String userUniqueId = JsonUtils.getString(data, "user_unique_id");

                // Both user_id and session_id are required, and this check runs before any shared
                // state is written, so a partial response leaves the previous user untouched.
                if (Utils.isSpace(userId) || Utils.isSpace(sessionId)) {
                    LogUtils.i("login data leak!");
                    return;
                }

                SDKUtils.sSDKUserData.setCurUserId(userId);
                SDKUtils.sSDKUserData.setSessionId(sessionId);
                SDKUtils.sSDKUserData.setCurUserName(username);
                SDKUtils.sSDKUserData.setCurExtUserId(extUserId);
                // The register-event flag is true only when user_unique_id is non-blank.
                SDKUtils.sSDKUserData.setUploadRegisterEventWhenLogin(!Utils.isSpace(userUniqueId));

                if (isPhone) {
                    String aliveId = JsonUtils.getString(data, "alive_id");
                    String phoneUserName = JsonUtils.getString(data, "user_name");

                    // For one-key login the username is "", so the name from the response is used
                    // both as the current user name and as the stored phone number below.
                    if (Utils.isSpace(username)) {
                        SDKUtils.sSDKUserData.setCurUserName(phoneUserName);
                        username = phoneUserName;
                    }

                    // The phone values are stored only when both are present; otherwise the values
                    // saved earlier stay as they were.
                    if (!Utils.isSpace(aliveId) && !Utils.isSpace(phoneUserName)) {

                        SPUtils.getInstance("yyUtils").put("alive_id", aliveId);
                        SPUtils.getInstance("yyUtils").put("phone_number", username);
                        SPUtils.getInstance("yyUtils").put("phone_user_name", phoneUserName);

                        SDKUtils.sSDKInfo.setAliveId(aliveId);
                        SDKUtils.sSDKInfo.setLastPhoneNumber(username);
                        SDKUtils.sSDKInfo.setPhoneLoginUserName(phoneUserName);
                    }

                    // Phone logins store this fixed password value and are not written to
                    // SDKDBUtils; only the account branch below saves credentials.
                    SDKUtils.sSDKUserData.setCurPassword("1000");
                } else {

                    // An account login clears the stored phone-login values, in both the
                    // preferences and sSDKInfo, so they are not offered again later.
                    SPUtils.getInstance("yyUtils").remove("alive_id");
                    SPUtils.getInstance("yyUtils").remove("phone_number");
                    SPUtils.getInstance("yyUtils").remove("phone_user_name");

                    SDKUtils.sSDKInfo.setAliveId("");
                    SDKUtils.sSDKInfo.setLastPhoneNumber("");
                    SDKUtils.sSDKInfo.setPhoneLoginUserName("");
                    SDKUtils.sSDKUserData.setCurPassword(password);
                    SDKDBUtils.getInstance().saveUserData(activity, username, password, true);
                }

                CertificationModule.shutdown();

                String isFcm = JsonUtils.getString(data, "is_fcm");
                String checkAuth = JsonUtils.getString(data, "check_auth");
                String loginAuth = JsonUtils.getString(data, "login_auth");
                String payAuth = JsonUtils.getString(data, "pay_auth");
                String againAuth = JsonUtils.getString(data, "again_auth");
                String authText = JsonUtils.getString(data, "auth_text");
                String onlineText = JsonUtils.getString(data, "online_text");

                // These are stored as the raw strings from the response; the checks below read
                // them back through the boolean getters.
                SDKUtils.sSDKUserData.setOpenRealNameCertification(isFcm);
                SDKUtils.sSDKUserData.setRealNameCertificationState(checkAuth);
                SDKUtils.sSDKUserData.setShowLoginCertification(loginAuth);
                SDKUtils.sSDKUserData.setShowPayCertification(payAuth);
                SDKUtils.sSDKUserData.setShowCertificationAgain(againAuth);
                SDKUtils.sSDKUserData.setAntiAddictionText(authText);
                SDKUtils.sSDKUserData.setOnlineText(onlineText);

                String age = JsonUtils.getString(data, "age");
                // Age and bind-phone state are only overwritten when the response carries them, so
                // blank fields keep the previous values.
                if (!Utils.isSpace(age)) {
                    SDKUtils.sSDKUserData.setAge(age);
                }

                String isBindphone = JsonUtils.getString(data, "is_bindphone");
                if (!Utils.isSpace(isBindphone)) {
                    SDKUtils.sSDKUserData.setBindPhoneState("1".equals(isBindphone));
                }

                // The certification screen takes precedence, and on this path login() is not
                // called, so SDKManager.loginCallback does not fire yet.
                if (isShowCertificationState(username)) {
                    SDKUtils.isDaysFirstShowAuth(username);
                    // Without a fragment, sActivityType is set before SDKActivity starts so that
                    // it opens the right screen. With a fragment, the screen replaces the one in
                    // the "xf_fragment" container.
                    if (fragment == null) {
                        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_CERTIFICATION;
                        Intent intent = new Intent(activity.getBaseContext(), SDKActivity.class);
                        activity.startActivity(intent);
                    } else {
                        fragment.replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new CertificationFragment());
                    }
                    return;
                }

                // An already-certified user who gets anti-addiction text sees that text, has the
                // user data reset, and is not reported as logged in.
                if (SDKUtils.sSDKUserData.isOpenRealNameCertification()
                        && SDKUtils.sSDKUserData.isRealNameCertificationState()
                        && !Utils.isSpace(SDKUtils.sSDKUserData.getAntiAddictionText())) {
                    ToastUtils.showLong(SDKUtils.sSDKUserData.getAntiAddictionText());
                    SDKUtils.sSDKUserData.resetData();
                    return;
                }

                // This is evaluated before login() because login() clears the register state, and
                // isShowBindPhone depends on that state.
                boolean isShowBindPhone = isShowBindPhone(username);
                login();

                if (isShowBindPhone) {
                    if (fragment == null) {
                        SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_BIND_PHONE;
                        Intent intent = new Intent(activity.getBaseContext(), SDKActivity.class);
                        activity.startActivity(intent);
                    } else {
                        fragment.replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment());
                    }
                    return;
                }

                // Inside the SDK's own UI the host activity is closed once login is reported; a
                // caller without a fragment has nothing to close.
                if (fragment != null) {
                    activity.finish();
                }
            } else {
                // On failure the server's msg is shown. When there is no fragment, the login
                // screen is reopened on SDKManager.getActivity().
                ToastUtils.showShort("登录失败：" + msg);
                if (fragment == null) {
                    SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_LOGIN;
                    Intent intent = new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class);
                    SDKManager.getActivity().startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The feature must be on and the phone unbound. A just-registered user then also needs the
     * register flag. A returning user needs either the same-day-close flag or a first login of the
     * day. Because of short-circuiting, isDaysFirstLogin is only called in that last case.
     */
    public static boolean isShowBindPhone(String userName) {
        return SDKUtils.sSDKUserData.isShowBindPhone() && !SDKUtils.sSDKUserData.isBindPhoneState() && (!SDKUtils.sSDKUserData.isRegisterState() || SDKUtils.sSDKUserData.isShowBindPhoneRegister()) && (SDKUtils.sSDKUserData.isRegisterState() ||
                SDKUtils.sSDKUserData.isShowBindPhoneWhenSameDayClose() || SDKUtils.isDaysFirstLogin(userName));
    }

    /**
     * Certification is shown only when real-name certification is on, the user is not yet
     * certified, login certification is enabled, and either the again flag is set or this is the
     * first show of the day.
     */
    private static boolean isShowCertificationState(String userName) {
        if (!SDKUtils.sSDKUserData.isOpenRealNameCertification()) {
            return false;
        }

        if (SDKUtils.sSDKUserData.isRealNameCertificationState()) {
            return false;
        }

        if (!SDKUtils.sSDKUserData.isShowLoginCertification()) {
            return false;
        }

        return SDKUtils.sSDKUserData.isShowCertificationAgain() || SDKUtils.isDaysFirstShowAuth(userName);
    }

    /**
     * Builds LoginData from the shared user data and reports it. It reads state only, so it relies
     * on the response fields having been stored already.
     */
    public static void login() {
        // Runs only for users who did not just register; the return value is not used here.
        if (!SDKUtils.sSDKUserData.isRegisterState()) {
            SDKUtils.isDaysFirstLogin(SDKUtils.sSDKUserData.getCurUserName());
        }

        LoginData loginData = new LoginData();
        loginData.setUserId(SDKUtils.sSDKUserData.getCurUserId());
        loginData.setSessionId(SDKUtils.sSDKUserData.getSessionId());
        loginData.setBingPhone(SDKUtils.sSDKUserData.isBindPhoneState());
        loginData.setAge(SDKUtils.sSDKUserData.getAge());

        // The register state is cleared after it has been read, so later isShowBindPhone checks
        // treat the user as returning.
        SDKUtils.sSDKUserData.setRegisterState(false);
        collection.setLogin("xuanyou", SDKUtils.sSDKUserData.getCurUserName(), SDKUtils.sSDKUserData.getCurUserId());
        // When present, the external user id replaces the user id in the LoginData sent to the
        // callback, while collection.setLogin above received the internal user id.
        if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurExtUserId())) {
            loginData.setUserId(SDKUtils.sSDKUserData.getCurExtUserId());
        }
        SDKUtils.sSDKInfo.setSwitchAccountLogin(false);
        SDKManager.loginCallback(loginData);
    }
}
