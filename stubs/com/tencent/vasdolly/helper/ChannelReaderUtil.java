// Stands in for the VasDolly channel reader: no channel is written into this APK, so it answers
// null unless a test has set one.
package com.tencent.vasdolly.helper;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class ChannelReaderUtil {
    private static String sChannel;

    /** For tests only: the channel getChannel answers from now on. */
    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getChannel(Context context) {
        TrackingLog.log("ChannelReaderUtil.getChannel", sChannel);
        return sChannel;
    }
}
