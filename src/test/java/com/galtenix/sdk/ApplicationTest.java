package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** The manifest's SDKApplication reads the game id and key. */
    @Test
    public void applicationReadsGameIdAndKey() {
        // These are the manifest's values; changing them there means changing them here.
        assertEquals("1001", SDKUtils.sSDKInfo.getAppId());
        assertEquals("example_game_key", SDKUtils.sSDKInfo.getAppKey());
    }

    /** Version and OAID (the OAID stand-in reports no OAID on this device). */
    @Test
    public void versionAndOaid() {
        assertEquals("4.0.0", SDKManager.getInstance().getSDKVersion());
        // With no OAID available, the result is an empty string, not null.
        assertEquals("", SDKManager.getInstance().getOaid());
    }
}
