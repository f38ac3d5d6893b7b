// Stands in for the Bytedance AppLog SDK's game event helper (plain: it records each call).
package com.bytedance.applog.game;

import com.galtenix.stubs.TrackingLog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        TrackingLog.log("GameReportHelper.onEventRegister", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        TrackingLog.log("GameReportHelper.onEventLogin", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        TrackingLog.log("GameReportHelper.onEventPurchase", type, name, id, num, channel, currency, isSuccess, amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        TrackingLog.log("GameReportHelper.onEventCreateGameRole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        TrackingLog.log("GameReportHelper.onEventUpdateLevel", level);
    }
}
