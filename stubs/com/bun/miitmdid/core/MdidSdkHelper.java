// Stands in for the OAID (MSA) SDK: this device has no OAID, so InitSdk answers "device not
// supported" and the listener is never called.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.galtenix.stubs.TrackingLog;

public class MdidSdkHelper {
    /** The SDK's result code for a device without OAID support. */
    private static final int DEVICE_NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        TrackingLog.log("MdidSdkHelper.InitSdk", isLogOn);
        return DEVICE_NOT_SUPPORTED;
    }
}
