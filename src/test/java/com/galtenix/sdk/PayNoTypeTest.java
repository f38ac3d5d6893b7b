package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtenix.sdk.ui.SDKActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** The server opens no pay type. */
public class PayNoTypeTest extends PlayerTestBase {

    /**
     * Set once for the class, before any test starts the SDK; an empty list offers no pay type.
     */
    @BeforeClass
    public static void noPayType() {
        sServer.payTypes = List.of();
    }

    /** With no configured type the pay screen closes with its toast. */
    @Test
    public void noTypeClosesPayScreen() {
        login("pay_none", true);
        SDKActivity screen = payScreen("o-none");
        assertTrue(screen.isFinishing());
        assertEquals("支付未开通,详情请联系客服！", lastToast());
    }
}
