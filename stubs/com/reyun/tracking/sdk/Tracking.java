// Stands in for the Reyun ad-tracking SDK (plain: it records each call).
package com.reyun.tracking.sdk;

import android.app.Application;

import com.galtenix.stubs.TrackingLog;

public class Tracking {
    /**
     * The application and key only reach the log; nothing is started or sent, unlike the real SDK.
     */
    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        TrackingLog.log("Tracking.initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        TrackingLog.log("Tracking.setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        TrackingLog.log("Tracking.setLoginSuccessBusiness", accountId);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        TrackingLog.log("Tracking.setOrder", orderId, currencyType, amount);
    }
}
