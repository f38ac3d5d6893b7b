// Stands in for the Kuaishou ad-tracking SDK (plain: it records each call).
package com.kwai.monitor.log;

import android.app.Activity;

import com.galtenix.stubs.TrackingLog;

public class TurboAgent {
    public static void init(TurboConfig config) {
        TrackingLog.log("TurboAgent.init");
    }

    public static void onAppActive() {
        TrackingLog.log("TurboAgent.onAppActive");
    }

    public static void onRegister() {
        TrackingLog.log("TurboAgent.onRegister");
    }

    public static void onPay(double amount) {
        TrackingLog.log("TurboAgent.onPay", amount);
    }

    public static void onGameCreateRole(String roleName) {
        TrackingLog.log("TurboAgent.onGameCreateRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        TrackingLog.log("TurboAgent.onGameUpgradeRole", level);
    }

    public static void onPageResume(Activity activity) {
        TrackingLog.log("TurboAgent.onPageResume", activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        TrackingLog.log("TurboAgent.onPagePause", activity.getClass().getSimpleName());
    }
}
