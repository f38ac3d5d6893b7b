// Stands in for the carrier one-key sign-in SDK: it works from this device's phone number and
// SIM operator as TelephonyManager reports them, and answers on the main looper. Its token is
// "token_" + that number; no auth page is drawn.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galtenix.stubs.TrackingLog;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {
    private static final String NO_NUMBER = "未获取到本机号码";
    private static final RichAuth sInstance = new RichAuth();

    public static RichAuth getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId, final InitCallback callback, long timeout) {
        TrackingLog.log("RichAuth.init", appId, timeout);
        // Always reports success here, though the callback also has a failure path; timeout is
        // only logged.
        post(callback::onInitSuccess);
    }

    public void preLogin(Activity activity, final PreLoginCallback callback) {
        final String number = getPhoneNumber(activity);
        TrackingLog.log("RichAuth.preLogin", number);
        post(() -> {
            if (TextUtils.isEmpty(number)) {
                callback.onPreLoginFailure(NO_NUMBER);
            } else {
                callback.onPreLoginSuccess();
            }
        });
    }

    public void login(Activity activity, final TokenCallback callback, UIConfigBuild config) {
        final String number = getPhoneNumber(activity);
        TrackingLog.log("RichAuth.login", number);
        post(() -> {
            if (TextUtils.isEmpty(number)) {
                callback.onTokenFailureResult(NO_NUMBER);
            } else {
                callback.onTokenSuccessResult("token_" + number, "");
            }
        });
    }

    /** "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" any other or no SIM. */
    public String getOperatorType(Context context) {
        switch (String.valueOf(telephony(context).getSimOperator())) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "1";
            case "46001": case "46006": case "46009":
                return "2";
            case "46003": case "46005": case "46011":
                return "3";
            default:
                return "0";
        }
    }

    public void closeOauthPage() {
        TrackingLog.log("RichAuth.closeOauthPage");
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The line-1 number, or null when there is none or reading it is not permitted. */
    private static String getPhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
