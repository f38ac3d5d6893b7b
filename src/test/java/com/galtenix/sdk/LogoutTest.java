/*
 * Drives one account from sign-in to logout and back, all against the same game activity and test
 * server. It signs in through the account screen, waits for the session, and sets a scene-1 role
 * so that an online-time session exists to close. Then it calls logout and checks the UI, the
 * static user data, the server's requests and the local account store. A second login shows
 * whether the stored account survived. floatBall reads the ball from the game window's own view
 * tree, so it finds the same view object before and after logout.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.floatball.ball.FloatBall;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;

public class LogoutTest extends LoginFlowBase {

    /**
     * Logout keeps the stored account, hides the float ball, reports "quit" online time, resets the
     * user data and answers LogoutCallback; the next login opens the account screen.
     */
    @Test
    public void logout() {
        sServer.addAccount("player01", "abc123");
        signIn(accountScreen(), "player01", "abc123");
        assertTrue(waitFor(this::loggedIn));
        // The view is taken while logged in and kept, so the GONE check after logout reads this
        // same object rather than searching again.
        View ball = floatBall();
        assertEquals(View.VISIBLE, ball.getVisibility());
        UserRoleData role = new UserRoleData();
        role.setServerId("1");
        role.setServerName("一服");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        // Scene 1 is one of the scenes that start the online-time reports, which is what gives
        // logout a session to report as "quit".
        SDKManager.getInstance().setUserInfo(1, role);
        SDKManager.getInstance().setLogoutCallback(() -> mEvents.add("logout"));

        SDKManager.getInstance().logout(mGame);
        // This is asserted straight after logout returns, with no wait, so the callback has to run
        // synchronously inside logout.
        assertEquals("logout", mEvents.get(mEvents.size() - 1));
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals("", SDKUtils.sSDKUserData.getCurUserId());
        assertNull(SDKManager.getInstance().getLoginData());
        // The quit report is waited for because it can arrive later than logout returns; the
        // ampersands on both sides pin user_id to exactly 10001, so a value such as 100010 would
        // not match.
        assertTrue(waitFor(() -> sServer.requests().stream().anyMatch(r -> r.startsWith("/user/online?")
                && r.contains("&user_id=10001&") && r.endsWith("&type=quit"))));
        assertEquals("player01", SDKDBUtils.getInstance().getUserDataList(mGame).get(0).getUserName());

        SDKManager.getInstance().login(mGame);
        assertEquals(0, activityType());
        SDKActivity screen = nextScreen().get();
        assertEquals("player01", text(screen, "xf_login_account_et"));
    }

    private View floatBall() {
        ViewGroup decor = (ViewGroup) mGame.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatBall) {
                return decor.getChildAt(i);
            }
        }
        // Reached only when no direct child of the decor view is a FloatBall.
        throw new AssertionError("no float ball");
    }
}
