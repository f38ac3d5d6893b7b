// Stands in for the Heepay plugin's crash handler (plain: it records the init call only).
package com.heepay.plugin.exception;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class CrashHandler {
    private static final CrashHandler sInstance = new CrashHandler();

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        TrackingLog.log("CrashHandler.init");
    }
}
