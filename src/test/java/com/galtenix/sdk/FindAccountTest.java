/*
 * Tests the "forget" link of the login screen, which lists the accounts the server has seen log in
 * from this device. With none, it toasts and the login form stays. After one login request, the
 * list shows that account and its phone state. Picking it finishes the activity and opens a new
 * login screen with the name filled in and the password empty.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.FindAccountFragment;
import com.galtenix.sdk.ui.fragment.LoginFragment;

import org.junit.Test;

public class FindAccountTest extends SdkTestBase {

    /** "Forget" lists the accounts this device logged in with; picking one fills the login screen. */
    @Test
    public void forgottenAccountIsFoundByDevice() {
        initSdk();
        // With no stored account, login opens the login form rather than logging in by itself, as
        // the next assertion checks.
        Ui.storedAccount(mGame, null, null);
        SDKManager.getInstance().login(mGame);
        SDKActivity screen = nextSdkActivity();
        assertTrue(Ui.screen(screen) instanceof LoginFragment);

        // No login from this device yet: nothing to list.
        Ui.click(screen, "xf_login_forget_account_pwd_tv");
        assertTrue(waitFor(() -> "没有记录".equals(lastToast())));
        assertTrue(Ui.screen(screen) instanceof LoginFragment);

        // An earlier install on this device logged in as lost01.
        sServer.addAccount("lost01", "pass123");
        // Sends the login request straight to the server, without the UI, so the server records
        // this device's login while the screen stays as it is.
        Ui.get(SDKGetUrlHelper.getLoginUrl("lost01", "pass123"));
        Ui.click(screen, "xf_login_forget_account_pwd_tv");
        assertTrue(waitFor(() -> Ui.screen(screen) instanceof FindAccountFragment));
        ListView list = view(screen, "xf_device_logined_account_lv");
        View row = list.getChildAt(0);
        assertEquals("lost01", ((TextView) view(row, "xf_find_logined_account")).getText().toString());
        // An account with no phone bound shows "未绑定" in its phone column.
        assertEquals("未绑定", ((TextView) view(row, "xf_find_logined_bind_phone_number")).getText().toString());

        view(row, "xf_find_to_login_iv").performClick();
        // Picking an account finishes the current activity and starts a new SDKActivity, which is
        // why a fresh screen is fetched.
        assertTrue(screen.isFinishing());
        SDKActivity login = nextSdkActivity();
        assertTrue(Ui.screen(login) instanceof LoginFragment);
        assertEquals("lost01", text(login, "xf_login_account_et"));
        assertEquals("", text(login, "xf_login_pwd_et"));
    }
}
