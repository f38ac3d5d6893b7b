/*
 * Follows login routing through the LoginFlowBase helpers. The first login opens the permission
 * screen (type 14), and after two refusals it routes to register (type 4). The next login, with no
 * stored account, opens the account screen (type 0). After a successful sign-in, a third login
 * logs in by itself through AutoLoginDialog and starts no screen.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class LoginRoutingTest extends LoginFlowBase {
    /**
     * The intent extra the platform's permission request uses for the permission names; deny reads
     * it from the request and writes it into the reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * The first login shows the permission screen; refused, it still routes on (first start: register),
     * later logins skip it: no stored account gives the account screen, a stored one logs in by itself.
     */
    @Test
    public void loginRoutes() {
        sServer.addAccount("player01", "abc123");
        initSdk();
        SDKManager.getInstance().login(mGame);
        assertEquals(14, activityType());
        SDKActivity permission = nextScreen().get();
        // Gives the screen window focus before the denials, which read the permission requests it
        // has started.
        permission.onWindowFocusChanged(true);
        deny(permission, "android.permission.READ_PHONE_STATE");
        deny(permission, "android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(permission.isFinishing());
        // Refusing the permissions leaves isUseSandbox stored as "true".
        assertEquals("true", SPUtils.getInstance().getString("isUseSandbox"));
        assertEquals(4, activityType());
        ActivityController<SDKActivity> register = nextScreen();
        // Closes the register screen and runs it to destroy, so the next login starts with no SDK
        // screen alive.
        register.get().onBackPressed();
        register.pause().stop().destroy();

        SDKManager.getInstance().login(mGame);
        assertEquals(0, activityType());
        SDKActivity account = nextScreen().get();
        type(account, "xf_login_account_et", "player01");
        type(account, "xf_login_pwd_et", "abc123");
        tap(account, "xf_login_login_bt");
        // 10001 is the user id the server gives the first account added.
        assertTrue(waitFor(() -> mEvents.contains("login:10001")));

        // Clears the events and the queue of started activities, so the final null check sees only
        // what the third login started.
        mEvents.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SDKManager.getInstance().login(mGame);
        assertTrue(AutoLoginDialog.isShow());
        assertTrue(waitFor(() -> mEvents.contains("login:10001")));
        assertNull(nextScreen());
    }

    /** The user answers the system dialog with a refusal. */
    private static void deny(Activity activity, String permission) {
        shadowOf(Looper.getMainLooper()).idle();
        // The request is read as a started-for-result intent, and its first name must be the
        // permission expected at this step.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(permission, ask.intent.getStringArrayExtra(NAMES)[0]);
        // Replies as the platform does to a refusal: RESULT_OK, carrying the permission name and
        // PERMISSION_DENIED in the results array.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
