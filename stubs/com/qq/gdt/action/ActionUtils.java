// Stands in for the GDT ad-tracking SDK's event helper (plain: it records each call).
package com.qq.gdt.action;

import com.galtenix.stubs.TrackingLog;

public class ActionUtils {
    public static void onRegister(String method, boolean isSuccess) {
        TrackingLog.log("ActionUtils.onRegister", method, isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        TrackingLog.log("ActionUtils.onLogin", method, isSuccess);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean isSuccess) {
        TrackingLog.log("ActionUtils.onPurchase", type, name, id, num, channel, currency, value, isSuccess);
    }
}
