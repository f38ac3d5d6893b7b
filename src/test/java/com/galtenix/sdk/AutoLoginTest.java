package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class AutoLoginTest extends SdkTestBase {

    @Before
    public void session() {
        Ui.session(this);
    }

    /** The stored account logs in by itself behind the waiting dialog. */
    @Test
    public void storedAccountLogsIn() {
        sServer.addAccount("auto01", "pass123");
        Ui.storedAccount(mGame, "auto01", "pass123");
        SDKManager.getInstance().login(mGame);
        // The waiting dialog shows at once, before the server answers.
        assertTrue(AutoLoginDialog.isShow());
        assertEquals("auto01", ((TextView) Ui.dialogView("xfgame_login_wait_dialog_username")).getText().toString());

        assertTrue(waitFor(() -> !mEvents.isEmpty()));
        assertTrue(mEvents.get(0).startsWith("login:"));
        // On success the dialog closes without any SDK screen opening first.
        assertFalse(AutoLoginDialog.isShow());
        assertEquals("auto01", SDKUtils.sSDKUserData.getCurUserName());
    }

    /** Cancel: the stored login is not sent; the account screen opens with the stored account. */
    @Test
    public void cancelOpensAccountScreen() {
        sServer.addAccount("auto02", "pass123");
        Ui.storedAccount(mGame, "auto02", "pass123");
        SDKManager.getInstance().login(mGame);
        Ui.dialogView("xf_login_wait_dialog_cancel").performClick();
        assertFalse(AutoLoginDialog.isShow());

        SDKActivity screen = nextSdkActivity();
        assertTrue(Ui.screen(screen) instanceof LoginFragment);
        assertEquals("auto02", text(screen, "xf_login_account_et"));
        assertEquals("pass123", text(screen, "xf_login_pwd_et"));
        // Three seconds of main-looper time pass without a login event, so the cancelled login is
        // not delivered late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(mEvents.isEmpty());

        // Logging in by hand sends the one login of this account (the SDK's requests go out in order).
        Ui.click(screen, "xf_login_login_bt");
        assertTrue(waitFor(() -> !mEvents.isEmpty()));
        // Exactly one request for this account shows that the cancelled automatic login never went
        // out.
        assertEquals(1, sServer.requests().stream().filter(r -> r.contains("user_name=auto02")).count());
    }

    /** A stored password the server no longer takes: its message, then the account screen. */
    @Test
    public void refusedStoredPasswordOpensAccountScreen() {
        sServer.addAccount("auto03", "newpass1");
        Ui.storedAccount(mGame, "auto03", "oldpass1");
        SDKManager.getInstance().login(mGame);
        // The server's refusal reaches the player as this toast.
        assertTrue(waitFor(() -> "登录失败：密码错误".equals(lastToast())));
        assertFalse(AutoLoginDialog.isShow());
        assertTrue(Ui.screen(nextSdkActivity()) instanceof LoginFragment);
        // A refused stored password reports no login event to the game.
        assertTrue(mEvents.isEmpty());
    }
}
