/*
 * Restricts the server to a single pay type before any test in the class, and checks that the pay
 * screen then shows only the matching row and hands the order to the Heepay plugin straight away,
 * without a commit tap.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.stubs.TrackingLog;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** The server opens Heepay (type 10) only. */
public class PayOneTypeTest extends PlayerTestBase {

    @BeforeClass
    public static void heepayOnly() {
        // This runs once before the class, so every test here sees only type 10.
        sServer.payTypes = List.of(10);
    }

    /** A single configured type submits at once; Heepay gets token_id,agent_id,order_id,30. */
    @Test
    public void singleTypeSubmitsToHeepay() {
        login("pay_hee", true);
        SDKActivity screen = payScreen("o-hee");
        assertEquals(View.VISIBLE, visibility(screen, "xf_pay_wechat_ll"));
        assertEquals(View.GONE, visibility(screen, "xf_pay_alipay_ll"));
        assertEquals(View.GONE, visibility(screen, "xf_pay_union_ll"));
        // The expected token is "hp" followed by the absolute value of the order id's String hash,
        // so the call matches only if the token took that form.
        String call = "HeepayPlugin.pay(hp" + Math.abs("o-hee".hashCode()) + ",1000001,o-hee,30)";
        assertTrue(waitFor(() -> TrackingLog.CALLS.contains(call)));
    }
}
