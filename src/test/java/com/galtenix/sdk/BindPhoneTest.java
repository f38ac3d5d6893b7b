/*
 * Drives the bind-phone flow end to end against the test server in sServer. A bindPhone call
 * before login is refused with a toast. A login whose config turns the bind prompt on shows the
 * bind form inside the login activity, while a second login that day shows nothing. A later
 * bindPhone opens its own screen where a wrong and then a right code are submitted. The callback
 * appends to mEvents in call order, so the index checks depend on init adding entry 0 and each
 * login adding one more.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.galtenix.sdk.callback.BindPhoneCallback;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BindPhoneTest extends SdkTestBase {
    /**
     * Typed into the bind form and also used to look up the code the server sent to this number.
     */
    private static final String PHONE = "13600004444";

    /**
     * bindPhone is refused before login; the config's show_bind_phone (without its "login"
     * flag) brings up the bind screen in place after the day's first login only (the account
     * logged in on an earlier day); bindPhone opens
     * it as type 3, where a wrong code gives onFailed and the stand-in's code gives onSuccess with
     * the user name; then bindPhone is refused as already bound.
     */
    @Test
    public void bindPhone() {
        SDKManager.getInstance().setBindPhoneCallback(new BindPhoneCallback() {
            @Override
            public void onSuccess(String msg, String username) {
                mEvents.add("bind:" + username);
            }

            @Override
            public void onFailed(String msg) {
                mEvents.add("bindFailed:" + msg);
            }
        });
        // The bind prompt is on, the account exists, and the account counts as last seen on an
        // earlier day, so this login is its first of the day.
        sServer.showBindPhone = true;
        sServer.addAccount("bind_player", "pass1234");
        Ui.laterLaunch();
        Ui.seenOnEarlierDay("data", "bind_player");
        initSdk();
        SDKManager.getInstance().bindPhone(mGame);
        // The refusal toast is posted to the main looper, so the looper is run before lastToast
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", lastToast());

        SDKManager.getInstance().login(mGame);
        SDKActivity screen = nextSdkActivity();
        ((EditText) screen.findViewById(R.id.xf_login_account_et)).setText("bind_player");
        ((EditText) screen.findViewById(R.id.xf_login_pwd_et)).setText("pass1234");
        screen.findViewById(R.id.xf_login_login_bt).performClick();
        // The bind form replaces the login form in the same activity, so the test waits for its
        // commit button to appear in screen.
        assertTrue(waitFor(() -> screen.findViewById(R.id.xf_bind_phone_commit_bt) != null));
        // Index 1, because index 0 is the init event; the login callback has already fired while
        // the bind form is still open.
        assertEquals("login:" + SDKUtils.sSDKUserData.getCurUserId(), mEvents.get(1));
        screen.findViewById(R.id.xf_back_title_bar_right).performClick();
        assertTrue(screen.isFinishing());
        // A second login the same day must add one event and open no screen, which shows the
        // prompt is only offered once a day.
        SDKManager.getInstance().login(mGame);
        assertTrue(waitFor(() -> mEvents.size() == 3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SDKManager.getInstance().bindPhone(mGame);
        SDKActivity bind = nextSdkActivity();
        assertEquals(3, activityType());
        EditText code = bind.findViewById(R.id.xf_bind_phone_verify_code_et);
        Button codeButton = bind.findViewById(R.id.xf_bind_phone_get_verify_code_bt);
        ((EditText) bind.findViewById(R.id.xf_bind_phone_phone_number_et)).setText(PHONE);
        codeButton.performClick();
        // The button turning disabled shows the code request was sent, so the server now holds a
        // code for PHONE.
        assertTrue(waitFor(() -> !codeButton.isEnabled()));
        String sent = sServer.lastCode(PHONE);
        // Picks a code that cannot match: if "000000" was sent, "111111" is typed, otherwise
        // "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.xf_bind_phone_commit_bt).performClick();
        assertTrue(waitFor(() -> mEvents.size() == 4));
        // The callback gets a fixed failure message, while the toast carries the server's reason.
        assertEquals("bindFailed:绑定失败", mEvents.get(3));
        assertEquals("操作失败：验证码错误", lastToast());
        code.setText(sent);
        bind.findViewById(R.id.xf_bind_phone_commit_bt).performClick();
        assertTrue(waitFor(() -> mEvents.size() == 5));
        assertEquals("bind:bind_player", mEvents.get(4));
        assertTrue(bind.isFinishing());

        // Once the account is bound, the call only toasts and starts no activity.
        SDKManager.getInstance().bindPhone(mGame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号已绑定手机", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
