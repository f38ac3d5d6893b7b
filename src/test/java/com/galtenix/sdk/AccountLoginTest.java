/*
 * Extends LoginFlowBase and uses its sServer, mGame, mEvents and helpers such as accountScreen,
 * signIn, waitFor and loggedIn. One test checks a wrong and then a right password and where the
 * account is stored. Another signs in two accounts, then works the stored-account popup and the
 * password field controls. The last sends two requests through one callback. The private helpers
 * reopen the account screen after a logout and find popup rows by account name.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccountLoginTest extends LoginFlowBase {

    /** From the register screen's back arrow to the account screen; a wrong password, then the right one; the account stays out of shared storage. */
    @Test
    public void accountLogin() {
        sServer.addAccount("player01", "abc123");
        // Storage is reported as mounted so the SDK could choose external storage; the last
        // assertion shows the account database is still not written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDKActivity screen = accountScreen();
        signIn(screen, "player01", "wrong1");
        // A wrong password leaves the screen open, so the same screen takes the second attempt.
        assertTrue(waitFor(() -> "登录失败：密码错误".equals(lastToast())));
        signIn(screen, "player01", "abc123");
        assertTrue(waitFor(this::loggedIn));
        assertTrue(screen.isFinishing());
        // Only player01 has signed in, so it is the single entry at index 0.
        assertEquals("player01", SDKDBUtils.getInstance().getUserDataList(screen).get(0).getUserName());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "lingwansdk/db/sdk.db").exists());
    }

    /** The stored accounts list (pick one, delete the picked one), show/hide password, clear. */
    @Test
    public void storedAccounts() throws InterruptedException {
        sServer.addAccount("player01", "abc123");
        sServer.addAccount("player02", "abc456");
        signIn(accountScreen(), "player01", "abc123");
        SDKActivity screen = switchAccount();
        signIn(screen, "player02", "abc456");
        screen = switchAccount();
        // player02 signed in last, so it is prefilled; switchAccount's one-second sleep keeps the
        // two last-use times apart.
        assertEquals("player02", text(screen, "xf_login_account_et"));

        ListView list = accounts(screen);
        // performItemClick needs the row view and its position; indexOfChild gives that position
        // among the list's visible children.
        list.performItemClick(row(list, "player01"), list.indexOfChild(row(list, "player01")), 0);
        assertEquals("player01", text(screen, "xf_login_account_et"));
        assertEquals("abc123", text(screen, "xf_login_pwd_et"));
        // Deleting the picked player01 row leaves one stored account, and both fields fall back to
        // player02.
        row(accounts(screen), "player01").findViewById(ResourceUtils.getIdByName("xf_item_del_iv")).performClick();
        assertEquals(1, SDKDBUtils.getInstance().getUserDataList(screen).size());
        assertEquals("player02", text(screen, "xf_login_account_et"));
        assertEquals("abc456", text(screen, "xf_login_pwd_et"));

        EditText pwd = view(screen, "xf_login_pwd_et");
        // Each tap toggles: the first shows the password as plain text with the visible-password
        // input type, and the second hides it again.
        tap(screen, "xf_login_pwd_visibility_iv");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        tap(screen, "xf_login_pwd_visibility_iv");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // Clearing empties both fields and makes xf_login_cls itself INVISIBLE rather than GONE.
        tap(screen, "xf_login_cls");
        assertEquals("", text(screen, "xf_login_account_et") + text(screen, "xf_login_pwd_et"));
        assertEquals(View.INVISIBLE, view(screen, "xf_login_cls").getVisibility());
    }

    /** The HTTP thread answers each request of one callback, also when the second is sent before the first is answered. */
    @Test
    public void oneCallbackGetsEachAnswer() throws InterruptedException {
        List<Integer> answered = new ArrayList<>();
        SDKUtils.HttpCallback callback = (what, code, data) -> answered.add(what);
        // Request codes 1 and 6 go to two endpoints with the same user_name so the server's
        // request log can count both.
        SDKUtils.httpGet(1, sServer.baseUrl() + "/sdk/login?user_name=twice", callback);
        SDKUtils.httpGet(6, sServer.baseUrl() + "/sdk/send_code?user_name=twice", callback);
        // The main looper, which delivers the answers, runs only once both requests have reached the server.
        for (int i = 0; i < 500 && sServer.requests().stream().filter(r -> r.contains("user_name=twice")).count() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(waitFor(() -> answered.size() == 2));
        // Both answers reach the one callback in sending order, 1 then 6.
        assertEquals(List.of(1, 6), answered);
    }

    /** The game logs out and calls login again: the account screen. A second passes: last use is kept in whole seconds of the real clock. */
    private SDKActivity switchAccount() throws InterruptedException {
        assertTrue(waitFor(this::loggedIn));
        Thread.sleep(1000);
        // Clears earlier events so the caller sees only those of the coming login.
        mEvents.clear();
        SDKManager.getInstance().logout(mGame);
        SDKManager.getInstance().login(mGame);
        assertEquals(0, activityType());
        return nextScreen().get();
    }

    private static ListView accounts(SDKActivity screen) {
        tap(screen, "xf_login_show_account");
        // The list is read from the latest popup window the application opened, so this must run
        // right after the tap that opens it.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView account = list.getChildAt(i).findViewById(ResourceUtils.getIdByName("xf_item_account_tv"));
            if (name.equals(account.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing name fails the test with the name in the message instead of returning null.
        throw new AssertionError(name + " not listed");
    }
}
