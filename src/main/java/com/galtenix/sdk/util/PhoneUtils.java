/*
 * Reads device identifiers, the line number, the user agent and an emulator verdict through static
 * methods that all work from Utils.getApp(). Each method logs on entry and turns failures into a
 * default value. The telephony readers first go through getTelephonyManager, which gives null on
 * API 23 and later when READ_PHONE_STATE is not granted, so a denied permission leaves the
 * empty-string default in place. getDeviceID chains several lookups, from reflective per-slot
 * calls down to the plain getDeviceId, and stops at the first value Utils.isSpace does not reject.
 * getUserAgent is the only public reader without a catch, so its exceptions reach the caller.
 */
package com.galtenix.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galtenix.sdk.util.other.EmulatorDetect;

import java.lang.reflect.Method;

/**
 * 手机信息
 */
public class PhoneUtils {

    private static final String TAG = "PhoneUtils";

    private PhoneUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取meid
     */
    public static String getMEID() {
        LogUtils.i("PhoneUtils#getMEID");
        String meid = "";
        try {
            TelephonyManager telephonyManager = getTelephonyManager(Utils.getApp().getBaseContext());
            // getMeid exists only from API 26 (O), so older versions, or a missing manager, return
            // the empty default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && telephonyManager != null) {
                meid = telephonyManager.getMeid();
            }
        } catch (Exception e) {
            LogUtils.e("PhoneUtils#getMEID: " + e.getMessage());
        }
        return meid;
    }

    /**
     * 获取sim卡序列号
     */
    public static String getSimSerialNumber() {
        LogUtils.i("PhoneUtils#getSimSerialNumber");
        String simSerialNumber = "";
        try {
            TelephonyManager telephonyManager = getTelephonyManager(Utils.getApp().getBaseContext());
            if (telephonyManager != null) {
                simSerialNumber = telephonyManager.getSimSerialNumber();
            }
        } catch (Exception e) {
            LogUtils.e("PhoneUtils#getSimSerialNumber: " + e.getMessage());
        }
        return simSerialNumber;
    }

    /**
     * 获取android id
     */
    public static String getAndroidID() {
        LogUtils.i("PhoneUtils#getAndroidID");
        String androidId = "";
        try {
            // Needs no telephony permission, so it bypasses getTelephonyManager, and any exception
            // leaves the empty default.
            androidId = Settings.Secure.getString(Utils.getApp().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.e("PhoneUtils#getAndroidID: " + e.getMessage());
        }
        return androidId;
    }

    /**
     * 获取 deviceId
     */
    public static String getDeviceID() {
        LogUtils.i("PhoneUtils#getDeviceID");
        String deviceID = "";
        Context context = Utils.getApp().getBaseContext();
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            // A non-null manager also confirms READ_PHONE_STATE on API 23 and later, which
            // getOperatorBySlot does not check itself.
            if (telephonyManager != null) {
                //sdk 23 及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // getOperatorBySlot returns null when the method is absent or fails, which
                        // leaves the checks below to try other sources.
                        deviceID = getOperatorBySlot(context, "getImei", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("PhoneUtils#getDeviceID#e1: " + e.getMessage());
                        try {
                            deviceID = getOperatorBySlot(context, "getDeviceId", 0);
                        } catch (Exception e2) {
                            LogUtils.e("PhoneUtils#getDeviceID#e2: " + e2.getMessage());
                        }
                    }
                }
                // Second fallback, used only when Utils.isSpace rejects the value so far: the
                // public slot-indexed getDeviceId(int), again for slot 0.
                if (Utils.isSpace(deviceID)) {
                    //需要API23及以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            deviceID = telephonyManager.getDeviceId(0);
                        } catch (Exception e) {
                            LogUtils.e("PhoneUtils#getDeviceID#e3: " + e.getMessage());
                        }
                    }
                }
                // Last resort on every API level; if this call throws, the outer catch returns
                // whatever deviceID already held.
                if (Utils.isSpace(deviceID)) {
                    deviceID = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            LogUtils.e("PhoneUtils#getDeviceID: " + e.getMessage());
        }
        return deviceID;
    }

    /**
     * 获取UserAgent
     */
    public static String getUserAgent() {
        LogUtils.i("PhoneUtils#getUserAgent");
        // WebSettings.getDefaultUserAgent needs API 17, so older devices read the string from the
        // settings of a throwaway WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return WebSettings.getDefaultUserAgent(Utils.getApp());
        } else {
            return new WebView(Utils.getApp()).getSettings().getUserAgentString();
        }
    }


    /**
     * 检测是否是模拟器
     *
     * @return 检测结果，失败或为空时返回 "0"
     */
    public static String isEmulator() {
        LogUtils.i("PhoneUtils#isEmulator");
        // Kept both when detection throws and when the detector reports a blank result.
        String v = "0";
        try {
            // Detection runs on the singleton before getVM reads its result back.
            EmulatorDetect.getInstance().detectVM(Utils.getApp().getBaseContext());
            String vm = EmulatorDetect.getInstance().getVM();
            if (!Utils.isSpace(vm)) {
                v = vm;
            }
        } catch (Exception e) {
            LogUtils.e("PhoneUtils#isEmulator: " + e.getMessage());
        }
        return v;
    }

    /**
     * 获取手机手机号
     */
    public static String getLine1Number() {
        LogUtils.i("PhoneUtils#getLine1Number");
        String line1Number = "";
        try {
            TelephonyManager telephonyManager = getTelephonyManager(Utils.getApp().getBaseContext());
            if (telephonyManager != null) {
                line1Number = telephonyManager.getLine1Number();
            }
        } catch (Exception e) {
            LogUtils.e("PhoneUtils#getLine1Number: " + e.getMessage());
        }
        return line1Number;
    }

    /**
     * 返回 TelephonyManager
     * 可能返回空
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = null;
        try {
            // Runtime permission checks exist only from API 23, and below that the manager is
            // fetched directly. Returning null lets each caller fall back to its default instead
            // of hitting a SecurityException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return telephonyManager;
            }
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        } catch (Exception e) {
            LogUtils.e("PhoneUtils#getTelephonyManager" + e.getMessage());
        }
        return telephonyManager;
    }

    /**
     * 获取手机指定槽位Id
     */
    private static String getOperatorBySlot(Context context, String predictedMethodName, int slotID) {
        // Looks up a public method named predictedMethodName that takes one int and invokes it
        // with slotID, so ("getImei", 0) calls getImei(0). It returns null when the method is
        // missing, throws, or yields null, and otherwise returns the result's toString().
        String inumeric = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Uses the concrete runtime class of the manager, and getMethod still finds public
            // methods it inherits.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(predictedMethodName, int.class);
            Object ob_phone = method.invoke(telephonyManager, slotID);
            if (ob_phone != null) {
                inumeric = ob_phone.toString();
            }
        } catch (Exception e) {
            LogUtils.e("PhoneUtils#getOperatorBySlot" + e.getMessage());
        }
        return inumeric;
    }

}
