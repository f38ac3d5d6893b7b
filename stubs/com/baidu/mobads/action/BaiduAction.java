// Stands in for the Baidu ad-tracking SDK (plain: it records each call).
package com.baidu.mobads.action;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

import org.json.JSONObject;

public class BaiduAction {
    public static void init(Context context, long userActionSetId, String appSecretKey) {
        TrackingLog.log("BaiduAction.init", userActionSetId);
    }

    public static void enableClip(boolean enable) {
        TrackingLog.log("BaiduAction.enableClip", enable);
    }

    public static void setPrivacyStatus(int status) {
        TrackingLog.log("BaiduAction.setPrivacyStatus", status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TrackingLog.log("BaiduAction.onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    public static void logAction(String type) {
        TrackingLog.log("BaiduAction.logAction", type);
    }

    public static void logAction(String type, JSONObject params) {
        TrackingLog.log("BaiduAction.logAction", type, params);
    }
}
