/*
 * Extends the SDK base with a logged-in player and the helpers the pay and role tests share.
 * Before each test it registers callbacks that turn pay, update and logout into strings in
 * mEvents. startLogin creates the account on the server, sets its real-name state and starts an
 * auto login, and login also waits for the login event. payScreen sends a valid role and order
 * through SDKManager.pay and returns the screen that opens. The static helpers build role and
 * order beans and find views by resource name.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.helper.SDKHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A logged-in player; the Pay, Update and Logout callbacks record "pay:orderId:money", "update:msg", "logout". */
public abstract class PlayerTestBase extends SdkTestBase {

    @Before
    public void playerCallbacks() {
        // The setters chain, so all three callbacks are registered again before each test.
        SDKManager.getInstance().setPayCallback((orderId, money) -> mEvents.add("pay:" + orderId + ":" + money))
                .setUpdateCallback(msg -> mEvents.add("update:" + msg)).setLogoutCallback(() -> mEvents.add("logout"));
    }

    /** Auto login of a new account (the stand-in's real-name state set first). */
    protected void login(String name, boolean certified) {
        startLogin(name, certified);
        assertTrue(waitFor(() -> mEvents.stream().anyMatch(e -> e.startsWith("login:"))));
    }

    protected void startLogin(String name, boolean certified) {
        // SDK info is static, so init runs only when no earlier test in the run has done it.
        if (!SDKUtils.sSDKInfo.isInit()) {
            initSdk();
        }
        sServer.addAccount(name, "pwd123456");
        // The real-name flag has to be set before the login, because with false the later pay
        // opens certification instead of the pay screen.
        sServer.setRealName(name, certified);
        // Cleared so that the wait in login can only match this login's event.
        mEvents.clear();
        SDKHelper.getInstance().autoLogin(mGame, name, "pwd123456");
    }

    /** SDKManager.pay through the checks to the pay screen (type 1). */
    protected SDKActivity payScreen(String orderId) {
        SDKManager.getInstance().pay(mGame, role("10"), order(orderId, 6));
        // Peek leaves the intent in place, so nextSdkActivity can still take it.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        SDKActivity screen = nextSdkActivity();
        assertEquals(1, activityType());
        return screen;
    }

    /**
     * Only the level varies; an empty level is what fails the role check in the refusal tests.
     */
    protected static UserRoleData role(String level) {
        UserRoleData role = new UserRoleData();
        role.setServerId("s1");
        role.setServerName("一服");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(level);
        role.setRolePower("100");
        role.setRoleCreateTime("1700000000");
        return role;
    }

    /**
     * Money is a double, so order(id, 6) shows up as "6.0" in the amount text and in pay events.
     */
    protected static UserPayData order(String orderId, double money) {
        UserPayData order = new UserPayData();
        order.setOrderId(orderId);
        order.setMoney(money);
        order.setGoodsName("60钻石");
        return order;
    }

    protected static int visibility(SDKActivity screen, String id) {
        return screen.findViewById(ResourceUtils.getIdByName(id)).getVisibility();
    }

    protected static void click(View view) {
        view.performClick();
        // Idles the main looper after the click, so work the click posted has run before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the real-name screen and submits it. */
    protected static void certify(SDKActivity screen, String idCard) {
        ((EditText) screen.findViewById(ResourceUtils.getIdByName("xf_certification_id_card_et"))).setText(idCard);
        ((EditText) screen.findViewById(ResourceUtils.getIdByName("xf_certification_real_name_et"))).setText("张三");
        tap(screen, "xf_certification_commit_bt");
    }

    /**
     * The cast works for EditText fields as well, since EditText extends TextView.
     */
    protected static String text(View root, String id) {
        return ((TextView) root.findViewById(ResourceUtils.getIdByName(id))).getText().toString();
    }
}
