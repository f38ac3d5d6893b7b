package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    /** J2: init loads the server config and answers onSuccess. */
    @Test
    public void initLoadsConfig() {
        initSdk();
        assertEquals("init", mEvents.get(0));
        assertTrue(SDKUtils.sSDKInfo.isInit());
        assertTrue(SDKUtils.isOpenPayType(1));
        assertEquals(sServer.baseUrl(), SDKUtils.sSDKUserData.getMainDomainName());
    }
}
