/*
 * Each method checks SDKUtils.sSDKInfo.isDebug() on every call, so SDKUtils.sSDKInfo must be
 * non-null before any log call, and all output shares one tag.
 */
package com.galtenix.sdk.util;

import android.util.Log;

import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * Logs through android.util.Log, only while the SDK is in debug mode (see SDKInfo.isDebug).
 */
public class LogUtils {

    private static final String TAG = "GaltenixSDK";

    private LogUtils() {
    }

    public static void i(String msg) {
        if (SDKUtils.sSDKInfo.isDebug()) {
            // String.valueOf writes a null message as "null" rather than handing null to Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (SDKUtils.sSDKInfo.isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (SDKUtils.sSDKInfo.isDebug()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
