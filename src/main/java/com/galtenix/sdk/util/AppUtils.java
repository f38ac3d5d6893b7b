package com.galtenix.sdk.util;

import android.content.pm.PackageInfo;

/**
 * Version of the application that hosts the SDK.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * Flags 0 asks for the basic fields only. Any failure gives null and is logged, including a
     * null application before Utils.init.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e("AppUtils#getPackageInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * -1 when the package cannot be read.
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // -1 stands apart from real version codes, so callers can tell a failed read.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * "" when the package cannot be read or has no version name.
     */
    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
