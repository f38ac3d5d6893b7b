// Stands in for the GISM ad-tracking SDK (plain: it records each call).
package com.gism.sdk;

import com.galtenix.stubs.TrackingLog;

public class GismSDK {
    public static void init(GismConfig config) {
        TrackingLog.log("GismSDK.init");
    }

    public static void onLaunchApp() {
        TrackingLog.log("GismSDK.onLaunchApp");
    }

    public static void onEvent(String event) {
        TrackingLog.log("GismSDK.onEvent", event);
    }

    public static void onExitApp() {
        TrackingLog.log("GismSDK.onExitApp");
    }
}
