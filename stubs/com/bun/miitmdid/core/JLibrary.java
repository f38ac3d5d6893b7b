// Stands in for the OAID (MSA) SDK's library loader (plain: nothing to load).
package com.bun.miitmdid.core;

import android.content.Context;

import com.galtenix.stubs.TrackingLog;

public class JLibrary {
    public static void InitEntry(Context context) {
        TrackingLog.log("JLibrary.InitEntry");
    }
}
