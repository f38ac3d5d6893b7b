/*
 * Tests the contact-GM screen, opened directly as SDKActivity type 9 or through the right
 * title-bar button of the find-password (type 10) and find-account screens. Each test sets
 * sServer.service to the phone, QQ and WeChat values the server returns. A blank or "无" value
 * hides its row, and null makes the server refuse. The phone row asks for CALL_PHONE before
 * dialling, the QQ row opens FloatWebActivity, and the WeChat row copies its value to the
 * clipboard.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContactGMTest extends SdkTestBase {

    /**
     * Init runs only when the SDK is not yet initialised, so repeated opens within one test reuse
     * the same state. The screen shown depends on the static type, so it is set before the start.
     */
    private SDKActivity open(int type) {
        if (!SDKUtils.sSDKInfo.isInit()) {
            initSdk();
        }
        SDKUtils.sActivityType = type;
        mGame.startActivity(new Intent(mGame, SDKActivity.class));
        return nextSdkActivity();
    }

    /** Waits for the contact screen and gives its phone, QQ and WeChat rows. */
    private static View[] rows(Activity activity) {
        // The contacts load asynchronously, so the rows are read only once the phone row exists.
        // The array order is phone, QQ, WeChat, which the tests index as 0, 1 and 2.
        assertTrue(waitFor(() -> view(activity, "xf_contact_gm_telelphone_fl") != null));
        return new View[]{view(activity, "xf_contact_gm_telelphone_fl"), view(activity, "xf_contact_gm_qq_fl"),
                view(activity, "xf_contact_gm_wechat_accounts_fl")};
    }

    /**
     * Pops the next activity intent started on the application, or null when none is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Type 9 shows the stand-in's contacts; phone asks for CALL_PHONE then dials, QQ opens the chat page, WeChat is copied. */
    @Test
    public void contactGmScreen() {
        SDKActivity gm = open(9);
        rows(gm);
        TextView phone = view(gm, "xf_contact_gm_telelphone_tv");
        assertEquals("4000000000", phone.getText().toString());
        assertEquals("800000000", ((TextView) view(gm, "xf_contact_gm_qq_tv")).getText().toString());

        // Without the permission, the first tap only requests CALL_PHONE on
        // SDKManager.getActivity() and must not start an ACTION_CALL intent.
        phone.performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(SDKManager.getActivity()).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = next();
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));
        // After the grant, the same tap dials the shown number as a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        view(gm, "xf_contact_gm_qq_tv").performClick();
        FloatWebActivity web = nextActivity(FloatWebActivity.class);
        WebView page = web.findViewById(ResourceUtils.getIdByName("xfgame_web_show_url"));
        // The QQ page is loaded from the server's own base URL under /web/qq with a query string.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(sServer.baseUrl() + "/web/qq?"));

        view(gm, "xf_contact_gm_wechat_accounts_tv").performClick();
        ClipboardManager clipboard = (ClipboardManager) gm.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("game_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast appears asynchronously; the result of the wait is not asserted because the
        // next line checks the text itself.
        waitFor(() -> lastToast() != null);
        assertEquals("已复制“game_service”到剪贴板", lastToast());
    }

    /** The GM button of the find-password and find-account screens; blank or "无" contacts hide their rows. */
    @Test
    public void gmButtonAndMissingContacts() {
        // "无" in the first slot must hide only the phone row.
        sServer.service = new String[]{"无", "800000000", "game_service"};
        SDKActivity findPwd = open(10);
        // On the find-password screen, the right title-bar button switches the same activity to
        // the contact screen.
        view(findPwd, "xf_back_title_bar_right").performClick();
        View[] rows = rows(findPwd);
        assertEquals(View.GONE, rows[0].getVisibility());
        assertEquals(View.VISIBLE, rows[1].getVisibility());
        assertEquals(View.VISIBLE, rows[2].getVisibility());

        // Find account ("forget" on the login screen) lists the device's accounts: log in once first.
        FloatBallTest.logIn(this, "player6", "secret1");
        sServer.service = new String[]{"4000000000", "800000000", "无"};
        SDKActivity login = open(0);
        view(login, "xf_login_forget_account_pwd_tv").performClick();
        assertTrue(waitFor(() -> view(login, "xf_device_logined_account_btb") != null));
        // The right button is looked up inside the find-account title bar, so that bar's GM button
        // is the one tapped.
        view(view(login, "xf_device_logined_account_btb"), "xf_back_title_bar_right").performClick();
        assertEquals(View.GONE, rows(login)[2].getVisibility());

        // A space and an empty string must both hide their rows, just as "无" does.
        sServer.service = new String[]{" ", "", "game_service"};
        rows = rows(open(9));
        assertEquals(View.GONE, rows[0].getVisibility());
        assertEquals(View.GONE, rows[1].getVisibility());
        assertEquals(View.VISIBLE, rows[2].getVisibility());
    }

    /** A refusal from the server shows "请求失败：" and its msg, from type 9 and from the GM button. */
    @Test
    public void refusalShowsServerMessage() {
        // A null service makes the server refuse, and the toast joins the fixed prefix with the
        // server's msg.
        sServer.service = null;
        open(9);
        assertTrue(waitFor(() -> lastToast() != null));
        assertEquals("请求失败：客服暂未开放", lastToast());
        // Clears the first toast so the second wait only passes on a new one.
        ShadowToast.reset();
        view(open(10), "xf_back_title_bar_right").performClick();
        assertTrue(waitFor(() -> lastToast() != null));
        assertEquals("请求失败：客服暂未开放", lastToast());
    }
}
