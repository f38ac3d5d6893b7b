package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RoleReportTest extends PlayerTestBase {
    private int mFrom;

    @Before
    public void firstRequest() {
        // Earlier tests' requests remain in the list; count only looks past this index.
        mFrom = sServer.requests().size();
    }

    /** Scenes 0, 1 and 4 upload at once and start the online-time reports; 2 and 3 go as the auto report. */
    @Test
    public void setUserInfoUploadsRole() {
        login("role_a", true);
        SDKManager.getInstance().setUserInfo(0, role("1"));
        assertTrue(waitFor(() -> mEvents.stream().anyMatch(e -> e.startsWith("update:type: SDK_CREATE_ROLE"))));
        assertEquals(1, count("/user/role?", "type=0&"));
        // The online-time start report is sent only once.
        assertTrue(waitFor(() -> count("/user/online?", "type=start") == 1));
        SDKManager.getInstance().setUserInfo(1, role("2"));
        assertTrue(waitFor(() -> count("/user/role?", "type=1&") == 1));

        // The first auto report goes at once; the next within five minutes waits for its timer.
        SDKManager.getInstance().setUserInfo(2, role("3"));
        assertTrue(waitFor(() -> mEvents.stream().anyMatch(e -> e.startsWith("update:type: SDK_AUTO"))));
        // Scene 2 is uploaded as type 5.
        assertEquals(1, count("/user/role?", "type=5&", "role_level=3"));
        SDKManager.getInstance().setUserInfo(3, role("4"));
        SDKManager.getInstance().setUserInfo(4, role("5"));
        assertTrue(waitFor(() -> count("/user/role?", "type=4&") == 1));
        // Scene 3 came within five minutes, so it waits for the timer and there is still one type
        // 5.
        assertEquals(1, count("/user/role?", "type=5&"));
    }

    /** setUserInfo needs a logged-in user and a role that passes its scene's check. */
    @Test
    public void setUserInfoRefusesBadCalls() {
        if (!SDKUtils.sSDKUserData.getCurUserId().isEmpty()) {
            SDKManager.getInstance().logout(mGame);
        }
        SDKManager.getInstance().setUserInfo(1, role("1"));
        assertTrue(waitFor(() -> "请先登录".equals(lastToast())));

        login("role_b", true);
        // The empty level fails scene 1's check; the assert below shows that nothing was sent.
        SDKManager.getInstance().setUserInfo(1, role(""));
        // Scene 4 only needs the server.
        UserRoleData serverOnly = new UserRoleData();
        serverOnly.setServerId("s2");
        serverOnly.setServerName("二服");
        SDKManager.getInstance().setUserInfo(4, serverOnly);
        // Waiting for this later request gives the refused scene 1 call time to have sent
        // anything.
        assertTrue(waitFor(() -> count("/user/role?", "type=4&", "server_id=s2") == 1));
        assertEquals(0, count("/user/role?", "type=1&"));
    }

    /** The server's auth_text opens the exit tip; its button, or its 10 s countdown, logs out. */
    @Test
    public void authTextOpensExitTipThatLogsOut() {
        loginMinor("role_c", "110101201501010011");
        // With no time left, the server answers the next role upload with auth_text.
        sServer.minorSeconds = 0;
        SDKManager.getInstance().setUserInfo(1, role("1"));
        assertTrue(waitFor(ExitGameTipDialog::isShow));
        android.view.View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您今日的游戏时间已用完，请注意休息", text(tip, "xfgame_exit_dialog_msg_bt"));
        // Role updates are dropped while the tip is up.
        SDKManager.getInstance().setUserInfo(1, role("99"));
        click(tip.findViewById(ResourceUtils.getIdByName("xfgame_exit_dialog_exit_bt")));
        assertFalse(ExitGameTipDialog.isShow());
        assertEquals(1, logouts());

        // The next user is not logged out by the countdown of the closed tip.
        sServer.minorSeconds = 3600;
        loginMinor("role_d", "110101201501010022");
        // Past the old tip's 10 s countdown, which must not log out the new user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, logouts());
        sServer.minorSeconds = 0;
        SDKManager.getInstance().setUserInfo(1, role("1"));
        assertTrue(waitFor(ExitGameTipDialog::isShow));
        // At 9 s the countdown has not ended yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, logouts());
        // Past 10 s the countdown closes the tip and logs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ExitGameTipDialog.isShow());
        assertEquals(1, logouts());
        assertEquals("", SDKUtils.sSDKUserData.getCurUserId());
        // The update made while the first tip was up never reached the server.
        assertEquals(0, count("/user/role?", "role_level=99"));
        // Restored for the tests that follow, which share the server.
        sServer.minorSeconds = 3600;
    }

    /** A login that the server sends through real-name certification (type 5), certified as a minor. */
    private void loginMinor(String name, String idCard) {
        sServer.loginAuth = "1";
        try {
            startLogin(name, false);
            assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
            SDKActivity screen = nextSdkActivity();
            assertEquals(5, activityType());
            certify(screen, idCard);
            assertTrue(waitFor(() -> mEvents.stream().anyMatch(e -> e.startsWith("login:"))));
        } finally {
            // Reset in finally so a failure does not leave later logins needing certification.
            sServer.loginAuth = "0";
        }
    }

    private long logouts() {
        return mEvents.stream().filter("logout"::equals).count();
    }

    /** Requests of this test that hold all the parts. */
    private long count(String... parts) {
        // With no parts given, every request of this test counts.
        return sServer.requests().subList(mFrom, sServer.requests().size()).stream().filter(r -> {
            for (String part : parts) {
                if (!r.contains(part)) {
                    return false;
                }
            }
            return true;
        }).count();
    }
}
