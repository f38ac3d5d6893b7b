// Stands in for the Heepay billing plugin: it records the call and pays nothing, so the order
// stays unpaid.
package com.heepay.plugin.api;

import android.app.Activity;

import com.galtenix.stubs.TrackingLog;

public class HeepayPlugin {
    public static void pay(Activity activity, String params) {
        TrackingLog.log("HeepayPlugin.pay", params);
    }
}
