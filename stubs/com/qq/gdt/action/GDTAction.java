// Stands in for the GDT ad-tracking SDK (plain: it records each call).
package com.qq.gdt.action;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class GDTAction {
    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        TrackingLog.log("GDTAction.init", userActionSetId, channel);
    }

    public static void logAction(String actionType) {
        TrackingLog.log("GDTAction.logAction", actionType);
    }

    public static void setUserUniqueId(String userUniqueId) {
        TrackingLog.log("GDTAction.setUserUniqueId", userUniqueId);
    }
}
