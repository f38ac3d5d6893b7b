/*
 * Stops the server so every init request fails, then checks that the only event is the timeout
 * failure, that init was tried three times, and that login afterwards only toasts.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class InitTimeoutTest extends SdkTestBase {

    /** With no server answering, init tries three times, then answers onFailed; login is refused. */
    @Test
    public void initFailsAfterThreeTries() {
        sServer.stop();
        initSdk();
        assertEquals(List.of("initFailed:init failed, timeout"), mEvents);
        assertFalse(SDKUtils.sSDKInfo.isInit());
        // Each attempt logs one HttpUtils#call line for the /sdk/init? URL under the GaltenixSDK
        // tag, so the count equals the number of tries.
        assertEquals(3, ShadowLog.getLogsForTag("GaltenixSDK").stream()
                .filter(log -> log.msg.startsWith("HttpUtils#call: ") && log.msg.contains("/sdk/init?")).count());
        SDKManager.getInstance().login(mGame);
        assertEquals("初始化失败，请重启游戏", lastToast());
    }
}
