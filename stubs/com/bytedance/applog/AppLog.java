// Stands in for the Bytedance AppLog ad-tracking SDK (plain: it records each call).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class AppLog {
    public static void setOaidObserver(IOaidObserver observer) {
        TrackingLog.log("AppLog.setOaidObserver");
    }

    public static void setEncryptAndCompress(boolean enable) {
        TrackingLog.log("AppLog.setEncryptAndCompress", enable);
    }

    public static void init(Context context, InitConfig config) {
        TrackingLog.log("AppLog.init", config.mAppId, config.mChannel);
    }

    public static void onResume(Activity activity) {
        TrackingLog.log("AppLog.onResume", activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        TrackingLog.log("AppLog.onPause", activity.getClass().getSimpleName());
    }
}
