/*
 * Checks that init copies the server config into SDKUtils.sSDKInfo and SDKUtils.sSDKUserData, and
 * that "init" is the first event. Each sServer field set before initSdk changes one config value
 * that a later assertion reads back.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtenix.sdk.bean.sdk.SDKUserData;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;

import java.util.List;

public class InitTest extends SdkTestBase {

    /** Init loads the server config (here no default left) and answers onSuccess; the float image follows. */
    @Test
    public void initLoadsConfig() {
        sServer.payTypes = List.of(1, 20);
        sServer.showBindPhone = true;
        sServer.autoProtocol = "0";
        sServer.allowSignInUserName = false;
        sServer.oneKeyLoginAppId = "300011";
        initSdk();
        assertEquals("init", mEvents.get(0));
        assertTrue(SDKUtils.sSDKInfo.isInit());
        // Only the listed pay types are open, so type 4 must report false.
        assertTrue(SDKUtils.isOpenPayType(1) && SDKUtils.isOpenPayType(20) && !SDKUtils.isOpenPayType(4));
        SDKUserData config = SDKUtils.sSDKUserData;
        assertEquals(sServer.baseUrl(), config.getMainDomainName());
        assertEquals(sServer.baseUrl(), config.getLogDomainName());
        assertTrue(config.isShowBindPhone() && config.isShowBindPhoneRegister());
        assertFalse(config.isShowBindPhoneWhenSameDayClose());
        // Joins three float fields with "/" to check them in one assertion.
        assertEquals("ball/default/50", config.getFloatImage() + "/" + config.getFloatUrl() + "/" + config.getFloatWidth());
        assertFalse(SDKUtils.sSDKInfo.isDefaultAgree());
        assertFalse(SDKUtils.sSDKInfo.isAllowUserRegister());
        // One-key login support and the float image arrive after the init callback, so both are
        // polled.
        assertTrue(waitFor(SDKUtils.sSDKInfo::isPhoneOneKeyLogin));
        assertTrue(waitFor(() -> sServer.requests().contains("/img/float/ball.png")));
    }
}
