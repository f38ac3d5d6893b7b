/*
 * Drives SMS login end to end against the local server. From the login screen, the test switches
 * to SMS login and requests a code. It sends a wrong code, checking the server's error toast, and
 * then the right one. It then checks the stored alive id, phone and user name, and that no log
 * line contains the code. A second login must go through silently by alive id behind
 * AutoLoginDialog. A third login is cancelled from that dialog, which must clear the alive id and
 * open the SMS screen with the phone filled in, with no extra login afterwards.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class SmsLoginTest extends SdkTestBase {
    /**
     * Used to look up the code the server sent and expected as the stored phone and user name.
     */
    private static final String PHONE = "13900002222";

    /**
     * Counts only alive-id login requests among all paths the server has recorded for this class.
     */
    private static long aliveLogins() {
        return sServer.requests().stream().filter(r -> r.startsWith("/sdk/login/alive")).count();
    }

    /**
     * SMS login from the login screen (a wrong code shows the server's message) keeps
     * the alive id, phone and user name, and the log shows no code; the next login goes silently by alive id behind
     * AutoLoginDialog; that dialog's cancel forgets the alive id and opens the SMS login screen.
     */
    @Test
    public void smsLoginThenSilentLogin() {
        SPUtils prefs = Ui.laterLaunch();
        initSdk();
        SDKManager.getInstance().login(mGame);
        SDKActivity screen = nextSdkActivity();
        // Type 0 is the account login screen, opened because no alive id is stored yet.
        assertEquals(0, activityType());
        screen.findViewById(R.id.xf_login_login_by_msg_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.xf_msg_login_on_key_login_tv).getVisibility());

        EditText code = screen.findViewById(R.id.xf_msg_login_verifycode_et);
        Button codeButton = screen.findViewById(R.id.xf_msg_login_get_verifycode_bt);
        ((EditText) screen.findViewById(R.id.xf_msg_login_phone_number_et)).setText(PHONE);
        codeButton.performClick();
        // The code button turns disabled once the code request goes out, which marks that a code
        // now exists on the server.
        assertTrue(waitFor(() -> !codeButton.isEnabled()));
        String sent = sServer.lastCode(PHONE);
        // Picks a code that surely differs from the sent one: if the server sent 000000, the test
        // types 111111, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.xf_msg_login_login_bt).performClick();
        assertTrue(waitFor(() -> "登录失败：验证码错误".equals(lastToast())));
        code.setText(sent);
        screen.findViewById(R.id.xf_msg_login_login_bt).performClick();
        // Two events means "init" followed by the login callback; the wrong code added none.
        assertTrue(waitFor(() -> mEvents.size() == 2));
        assertTrue(screen.isFinishing());
        String aliveId = prefs.getString("alive_id");
        assertFalse(aliveId.isEmpty());
        assertEquals(aliveId, SDKUtils.sSDKInfo.getAliveId());
        assertEquals(PHONE, prefs.getString("phone_number"));
        assertEquals(PHONE, prefs.getString("phone_user_name"));
        assertEquals(PHONE, SDKUtils.sSDKUserData.getCurUserName());
        // The SDK's log tag must carry no line with the sent code in it.
        assertTrue(ShadowLog.getLogsForTag("GaltenixSDK").stream().noneMatch(log -> log.msg.contains("code=" + sent)));

        SDKManager.getInstance().login(mGame);
        // AutoLoginDialog shows synchronously inside login, before any server reply, because an
        // alive id is now stored.
        assertTrue(AutoLoginDialog.isShow());
        assertTrue(waitFor(() -> mEvents.size() == 3));
        assertFalse(AutoLoginDialog.isShow());
        // Exactly one alive login so far: the silent one.
        assertEquals(1, aliveLogins());

        SDKManager.getInstance().login(mGame);
        // Cancel is clicked while the alive login is still pending.
        ShadowDialog.getLatestDialog().findViewById(R.id.xf_login_wait_dialog_cancel).performClick();
        // Both the stored prefs and the in-memory SDK info must lose the alive id.
        assertEquals("", prefs.getString("alive_id"));
        assertEquals("", SDKUtils.sSDKInfo.getAliveId());
        SDKActivity sms = nextSdkActivity();
        assertEquals(7, activityType());
        assertEquals(PHONE, ((EditText) sms.findViewById(R.id.xf_msg_login_phone_number_et)).getText().toString());
        // Three seconds of looper time let a cancelled request finish if it were still running.
        // The counts then show it added neither a request nor a login event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, aliveLogins());
        assertEquals(3, mEvents.size());
    }
}
