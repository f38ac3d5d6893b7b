// Stands in for the Bytedance channel reader: no channel is written into this APK, so it answers
// null unless a test has set one.
package com.bytedance.hume.readapk;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class HumeSDK {
    private static String sChannel;

    /** For tests only: the channel getChannel answers from now on. */
    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getChannel(Context context) {
        TrackingLog.log("HumeSDK.getChannel", sChannel);
        return sChannel;
    }
}
