package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.sdk.SDKDBUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends LoginFlowBase {

    /**
     * The first login opens fast register with a random account; untick the agreement and it refuses, a
     * taken name the server refuses; ticked, it registers, stores the account, takes a screenshot and logs in
     * one second later.
     */
    @Test
    public void fastRegister() {
        sServer.addAccount("taken01", "abc123");
        SDKActivity screen = firstLogin().get();
        // No account is stored, so the first login opens fast register (type 4).
        assertEquals(4, activityType());
        String name = text(screen, "xf_fast_register_account_et");
        String password = text(screen, "xf_fast_register_pwd_et");
        // The offered account is "y" plus 7 digits, and the password is 6 digits.
        assertTrue(name.matches("y\\d{7}") && password.matches("\\d{6}"));

        // The agreement starts ticked, so this tap unticks it.
        tap(screen, "xf_fast_register_agree_agreement_iv");
        tap(screen, "xf_fast_register_fast_register_bt");
        assertEquals("请阅读并同意勾选用户协议与隐私政策", lastToast());
        tap(screen, "xf_fast_register_agree_agreement_iv");
        type(screen, "xf_fast_register_account_et", "taken01");
        tap(screen, "xf_fast_register_fast_register_bt");
        assertTrue(waitFor(() -> "注册失败：该账号已被注册".equals(lastToast())));

        mEvents.clear();
        type(screen, "xf_fast_register_account_et", name);
        tap(screen, "xf_fast_register_fast_register_bt");
        assertTrue(waitFor(() -> ShadowToast.showedToast("注册成功")));
        // No login callback yet: login comes one second after register.
        assertTrue(mEvents.isEmpty());
        assertEquals(name, SDKDBUtils.getInstance().getUserDataList(screen).get(0).getUserName());
        assertTrue(ShadowToast.showedToast("截图成功，已保存至手机相册"));
        assertTrue(waitFor(this::loggedIn));
        assertTrue(screen.isFinishing());
    }
}
