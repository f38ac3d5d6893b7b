/*
 * Fetches the SDK's startup configuration from the server, retrying up to a fixed count, and
 * reports the outcome through SDKManager.sInitCallback. A successful reply fills the shared
 * SDKUtils.sSDKUserData and sSDKInfo with pay types, bind-phone rules, float-ball settings,
 * domains and login options, and can start RichAuth one-key login. Only then is the SDK marked
 * initialised, with the float-image download and OrderModule started after the caller is told.
 * start() is the entry point; a failed request or a non-zero ret loops back to it.
 */
package com.galtenix.sdk.module;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.core.RichAuth;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class InitConfigModule {
    /**
     * Total number of config requests allowed before giving up with "timeout".
     */
    private static final int MAX_INIT_TIME = 3;
    /**
     * Never reset, so the limit covers the process's lifetime.
     */
    private static int initTimes = 0;

    public static void start() {
        LogUtils.i("init time:" + initTimes);
        // Trace: calls 1 to 3 raise initTimes from 0 to 3 and each sends a request; if all fail,
        // the fourth start() finds 3, which is not below 3, and reports "init failed, timeout".
        if (initTimes < MAX_INIT_TIME) {
            initTimes++;
            initConfig();
        } else {
            initCallback(false, "timeout");
        }
    }

    private static void initConfig() {
        // If init has already succeeded, nothing is sent and no callback fires.
        if (SDKUtils.sSDKInfo.isInit()) {
            return;
        }

        String url = SDKGetUrlHelper.getInitConfigUrl();
        LogUtils.i("init url : " + url);
        HttpUtils.call(Request.withUrl(url), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String result = response.getString();
                String ret = JsonUtils.getString(result, "ret");
                String msg = JsonUtils.getString(result, "msg");
                String data = JsonUtils.getString(result, "data");
                if ("0".equals(ret)) {
                    if (!Utils.isSpace(data)) {
                        // Codes are added to a shared set, so a repeated code is stored once. A
                        // non-integer entry is skipped and the rest are still read.
                        JSONArray payTypeList = JsonUtils.getJSONArray(data, "pay_type_list", null);
                        if (payTypeList != null) {
                            for (int i = 0; i < payTypeList.length(); i++) {
                                try {
                                    SDKUtils.sPayTypeSet.add(payTypeList.getInt(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        String showBindPhone = JsonUtils.getString(data, "show_bind_phone");
                        // The "registered" and "login" flags are only read when a show_bind_phone
                        // object is present; its absence turns the bind-phone prompt off.
                        if (!Utils.isSpace(showBindPhone)) {
                            SDKUtils.sSDKUserData.setShowBindPhoneRegister(JsonUtils.getBoolean(showBindPhone, "registered"));
                            SDKUtils.sSDKUserData.setShowBindPhoneWhenSameDayClose(JsonUtils.getBoolean(showBindPhone, "login"));
                            SDKUtils.sSDKUserData.setShowBindPhone(true);
                        } else {
                            SDKUtils.sSDKUserData.setShowBindPhone(false);
                        }
                        String wechatH5 = JsonUtils.getString(data, "merchant_list");
                        if (!Utils.isSpace(wechatH5)) {
                            SDKUtils.sSDKUserData.setWeChatH5Url(JsonUtils.getString(wechatH5, "url"));
                        }

                        // float_image must be set before FloatWindowModule is first used, because
                        // that class fixes its image path when it loads.
                        SDKUtils.sSDKUserData.setFloatImage(JsonUtils.getString(data, "float_image"));
                        SDKUtils.sSDKUserData.setFloatUrl(JsonUtils.getString(data, "float_window_theme"));
                        SDKUtils.sSDKUserData.setFloatWidth(JsonUtils.getString(data, "float_window_width"));

                        String domains = JsonUtils.getString(data, "domain");
                        // Domains are only replaced when the reply has a "domain" object.
                        if (!Utils.isSpace(domains)) {
                            SDKUtils.sSDKUserData.setMainDomainName(JsonUtils.getString(domains, "domain_main"));
                            SDKUtils.sSDKUserData.setPayDomainName(JsonUtils.getString(domains, "domain_pay"));
                            SDKUtils.sSDKUserData.setFloatDomainName(JsonUtils.getString(domains, "domain_float"));
                            SDKUtils.sSDKUserData.setOtherDomainName(JsonUtils.getString(domains, "domain_gw1"));
                            SDKUtils.sSDKUserData.setLogDomainName(JsonUtils.getString(domains, "domain_log"));
                        }

                        String autoProtocol = JsonUtils.getString(data, "auto_protocol");
                        // Only the exact value "0" turns default agreement off; a missing or other
                        // value turns it on.
                        if ("0".equals(autoProtocol)) {
                            SDKUtils.sSDKInfo.setDefaultAgree(false);
                        } else {
                            SDKUtils.sSDKInfo.setDefaultAgree(true);
                        }
                        // allow_sign_in_user_name defaults to true when the key is absent.
                        boolean isAllowSignIn = JsonUtils.getBoolean(data, "allow_sign_in_user_name", true);
                        SDKUtils.sSDKInfo.setAllowUserRegister(isAllowSignIn);
                        String oneKeyLoginAppId = JsonUtils.getString(data, "one_key_login_app_id");
                        if (!Utils.isSpace(oneKeyLoginAppId)) {
                            // Runs asynchronously with 8000L as its last argument. Init success is
                            // reported below without waiting for it, so phone one-key login may
                            // turn on later or not at all.
                            RichAuth.getInstance().init(
                                    SDKManager.getActivity(),
                                    oneKeyLoginAppId,
                                    new InitCallback() {
                                        /**
                                         * 初始化成功
                                         */
                                        @Override
                                        public void onInitSuccess() {
                                            // The flag is only ever set to true here; a failure
                                            // leaves it as it was.
                                            SDKUtils.sSDKInfo.setPhoneOneKeyLogin(true);
                                            LogUtils.i("RichAuth init success");
                                        }

                                        /**
                                         * 初始化失败
                                         *
                                         * @param errorMsg 错误信息
                                         */
                                        @Override
                                        public void onInitFailure(String errorMsg) {
                                            LogUtils.e("RichAuth init fail : " + errorMsg);
                                        }
                                    },
                                    8000L);
                        }
                    } else {
                        LogUtils.i("init data empty!");
                        // An empty data field fails at once with no retry, unlike a non-zero ret
                        // or a network error.
                        initCallback(false, "get config error");
                        return;
                    }
                    initCallback(true);
                } else {
                    // A non-zero ret retries through start(), so it uses up one of the limited
                    // attempts.
                    start();
                }
            }

            @Override
            public void onFailed(Exception e) {
                LogUtils.i("init onFailed : " + e.getMessage());
                start();
            }
        });
    }

    private static void initCallback(boolean isSuccess) {
        initCallback(isSuccess, "");
    }

    private static void initCallback(boolean isSuccess, String msg) {
        if (isSuccess) {
            // The flag is set before the caller is told, so a start() from inside onSuccess()
            // sends no second request.
            SDKUtils.sSDKInfo.setInit(true);
            SDKManager.sInitCallback.onSuccess();
            FloatWindowModule.init();
            OrderModule.start();
        } else {
            // A blank msg gives "init failed"; "timeout" gives "init failed, timeout".
            SDKManager.sInitCallback.onFailed(Utils.isSpace(msg) ? "init failed" : "init failed, " + msg);
        }
    }
}
