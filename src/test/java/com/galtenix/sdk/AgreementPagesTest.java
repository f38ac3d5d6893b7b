/*
 * Opens the account screen, goes to fast register and then to phone register. On each of them it
 * checks that both legal links load a page from sServer with the right title, and that back
 * returns to a screen of the same register type.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.FastRegisterFragment;
import com.galtenix.sdk.ui.fragment.PhoneRegisterFragment;
import com.galtenix.sdk.ui.fragment.WebViewFragment;

import org.junit.Test;

public class AgreementPagesTest extends SdkTestBase {

    /** Both register screens open the stand-in's user agreement and privacy pages. */
    @Test
    public void registerScreensOpenAgreementPages() {
        initSdk();
        // With no stored account, the login call opens the account screen instead of logging in by
        // itself.
        Ui.storedAccount(mGame, null, null);
        SDKManager.getInstance().login(mGame);
        SDKActivity screen = nextSdkActivity();
        Ui.click(screen, "xf_login_fast_register_bt");
        assertTrue(waitFor(() -> Ui.screen(screen) instanceof FastRegisterFragment));
        assertPage(screen, "xf_fast_register_user_agreement_tv", "/web/agreement?", "用户协议");
        assertPage(screen, "xf_fast_register_user_privacy_tv", "/web/privacy?", "隐私政策");

        Ui.click(screen, "xf_fast_register_phone_register_bt");
        assertTrue(waitFor(() -> Ui.screen(screen) instanceof PhoneRegisterFragment));
        assertPage(screen, "xf_phone_register_user_agreement_tv", "/web/agreement?", "用户协议");
        assertPage(screen, "xf_phone_register_user_privacy_tv", "/web/privacy?", "隐私政策");
    }

    /** Clicks the link, checks the page the WebView loaded, and goes back to the register screen. */
    private void assertPage(SDKActivity screen, String link, String path, String title) {
        // Only the register screen's class is compared after going back, not the instance.
        Object register = Ui.screen(screen);
        Ui.click(screen, link);
        assertTrue(waitFor(() -> Ui.screen(screen) instanceof WebViewFragment));
        WebView web = view(screen, "xf_web_view");
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL prefix shows that the page came from sServer; the query after "?" is not
        // checked.
        assertTrue(url, url.startsWith(sServer.baseUrl() + path));
        // Ui.get fetches the loaded URL again so its HTML title can be compared with the expected
        // one.
        assertTrue(Ui.get(url).contains("<title>" + title + "</title>"));
        screen.onBackPressed();
        assertTrue(waitFor(() -> Ui.screen(screen) != null && Ui.screen(screen).getClass() == register.getClass()));
    }
}
