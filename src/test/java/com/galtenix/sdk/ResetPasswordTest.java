/*
 * Tests the password-reset screen, the one SDKActivity shows when the static activity type is 10.
 * phoneAccount creates a phone account by calling the server's send-code and register URLs
 * directly, without any UI. Each test then fills the phone field, asks for a code, and submits a
 * code and a new password. The happy path ends in a login event, the new password saved in the
 * local account store and a closed screen. The refusal path shows the server's message for a phone
 * with no account and for a wrong code, and leaves no events and no stored account behind.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.FindPasswordFragment;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Before;
import org.junit.Test;

public class ResetPasswordTest extends SdkTestBase {

    @Before
    public void session() {
        Ui.session(this);
    }

    /** Type 10, as the user centre opens it. */
    private SDKActivity openResetScreen() {
        // The static type is set before startActivity, because the screen reads it when choosing
        // its fragment, and the check below shows that fragment is FindPasswordFragment.
        SDKUtils.sActivityType = 10;
        mGame.startActivity(new Intent(mGame, SDKActivity.class));
        SDKActivity screen = nextSdkActivity();
        assertTrue(Ui.screen(screen) instanceof FindPasswordFragment);
        return screen;
    }

    private static void phoneAccount(String phone, String password) {
        // The register call needs the code the server just sent, so it has to follow the send-code
        // call.
        Ui.get(SDKGetUrlHelper.getSendCodeUrl(phone, phone, "register"));
        Ui.get(SDKGetUrlHelper.getRegisterUrl(phone, password, sServer.lastCode(phone)));
    }

    /** The SMS code and a new password: stored, and logged in with it. */
    @Test
    public void newPasswordBySmsCode() {
        phoneAccount("13800000012", "oldpass1");
        SDKActivity screen = openResetScreen();
        type(screen, "xf_reset_pwd_phone_number_et", "13800000012");
        Ui.click(screen, "xf_reset_pwd_get_verifycode_bt");
        assertTrue(waitFor(() -> "发送成功".equals(lastToast())));
        // The button is disabled once the send succeeds, which blocks a second request for a code.
        assertFalse(view(screen, "xf_reset_pwd_get_verifycode_bt").isEnabled());

        type(screen, "xf_reset_pwd_verifycode_et", sServer.lastCode("13800000012"));
        type(screen, "xf_reset_pwd_new_pwd_et", "newpass1");
        Ui.click(screen, "xf_reset_pwd_reset_pwd_bt");
        assertTrue(waitFor(() -> !mEvents.isEmpty()));
        assertTrue(mEvents.get(0).startsWith("login:"));
        // The reset saves the new password in the local store under the phone number, not the old
        // one.
        assertEquals("newpass1", SDKDBUtils.getInstance().getUserData(mGame, "13800000012").getSafePassword());
        assertTrue(screen.isFinishing());
    }

    /** The server's refusals show as its message: a phone with no account, a wrong code. */
    @Test
    public void refusalsShowServerMessage() {
        SDKActivity screen = openResetScreen();
        type(screen, "xf_reset_pwd_phone_number_et", "13800000099");
        Ui.click(screen, "xf_reset_pwd_get_verifycode_bt");
        assertTrue(waitFor(() -> "发送失败：该手机号未绑定账号".equals(lastToast())));
        // A refused send leaves the button enabled, so the user can try again.
        assertTrue(view(screen, "xf_reset_pwd_get_verifycode_bt").isEnabled());

        phoneAccount("13800000013", "oldpass1");
        type(screen, "xf_reset_pwd_phone_number_et", "13800000013");
        Ui.click(screen, "xf_reset_pwd_get_verifycode_bt");
        assertTrue(waitFor(() -> "发送成功".equals(lastToast())));
        // Picks a code that surely differs from the one sent, so the reset is refused.
        type(screen, "xf_reset_pwd_verifycode_et", "000000".equals(sServer.lastCode("13800000013")) ? "111111" : "000000");
        type(screen, "xf_reset_pwd_new_pwd_et", "newpass1");
        Ui.click(screen, "xf_reset_pwd_reset_pwd_bt");
        assertTrue(waitFor(() -> "重置失败：验证码错误".equals(lastToast())));
        assertTrue(mEvents.isEmpty());
        // The phone account was created only on the server, so after the refused reset the local
        // store still holds no account.
        assertTrue(SDKDBUtils.getInstance().getUserDataList(mGame).isEmpty());
    }
}
