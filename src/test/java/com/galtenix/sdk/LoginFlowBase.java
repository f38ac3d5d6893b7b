package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The login screens as a user drives them: the permission screen, then typing and tapping. */
abstract class LoginFlowBase extends SdkTestBase {

    /** The game's first SDKManager.login: the permission screen (type 14), granted; returns the screen routed to. */
    protected ActivityController<SDKActivity> firstLogin() {
        // Init runs only when needed.
        if (!SDKUtils.sSDKInfo.isInit()) {
            initSdk();
        }
        SDKManager.getInstance().login(mGame);
        // The first login always opens the permission screen, type 14.
        assertEquals(14, activityType());
        // Granted before the focus change, so the screen asks for nothing and routes straight on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission check runs on the focus change, not on create.
        nextScreen().get().onWindowFocusChanged(true);
        // The routed-to screen is started by the permission screen, so it is built only now.
        return nextScreen();
    }

    /** The first login routes to the register screen (type 4); its back arrow opens the account screen. */
    protected SDKActivity accountScreen() {
        SDKActivity screen = firstLogin().get();
        assertEquals(4, activityType());
        tap(screen, "xf_back_title_bar_left");
        return screen;
    }

    protected static void signIn(Activity screen, String name, String password) {
        type(screen, "xf_login_account_et", name);
        type(screen, "xf_login_pwd_et", password);
        tap(screen, "xf_login_login_bt");
    }

    protected boolean loggedIn() {
        // True only if the latest event is a login, so earlier logins do not count.
        return !mEvents.isEmpty() && mEvents.get(mEvents.size() - 1).startsWith("login:");
    }

    /** Builds the next SDKActivity the SDK started, or null. */
    protected static ActivityController<SDKActivity> nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Fails if the SDK started any other activity.
        assertEquals(SDKActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; idling then runs the work they posted.
        ActivityController<SDKActivity> screen = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
