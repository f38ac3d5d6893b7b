package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OneKeyLoginTest extends SdkTestBase {
    private static final String PHONE = "13700003333";
    private static final String NO_OPERATOR = "未检测到运营商信息，请打开移动数据网络或输入手机号码进行注册。";

    /**
     * Runs pending main-looper tasks so clicks and posted UI work take effect before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a screen's one-key entry, which must show, and returns the toast it gave. */
    private static String clickOneKeyEntry(SDKActivity screen, int id) {
        View entry = screen.findViewById(id);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Reset so that lastToast gives this click's toast, not one left from an earlier step.
        ShadowToast.reset();
        entry.performClick();
        idle();
        return lastToast();
    }

    /**
     * With a one_key_login_app_id in the config, login tries one-key first. With no number on
     * this device preLogin fails and realLogin runs again without one-key (the login screen); the
     * SMS and register screens show the entry and toast. With the number, the carrier stand-in's
     * token logs in that phone's account.
     */
    @Test
    public void oneKeyLoginAndFallback() {
        // A non-empty app id turns one-key login on; the wait below shows init has read it.
        sServer.oneKeyLoginAppId = "300000000001";
        sServer.allowSignInUserName = false;
        Ui.laterLaunch();
        initSdk();
        assertTrue(waitFor(() -> SDKUtils.sSDKInfo.isPhoneOneKeyLogin()));

        SDKManager.getInstance().login(mGame);
        idle();
        SDKActivity screen = nextSdkActivity();
        assertEquals(0, activityType());
        screen.findViewById(R.id.xf_login_login_by_msg_bt).performClick();
        idle();
        assertEquals(NO_OPERATOR, clickOneKeyEntry(screen, R.id.xf_msg_login_on_key_login_tv));
        // Back leaves the SMS screen for the login screen, which has the register button.
        screen.onBackPressed();
        idle();
        screen.findViewById(R.id.xf_login_fast_register_bt).performClick();
        idle();
        assertEquals(NO_OPERATOR, clickOneKeyEntry(screen, R.id.xf_phone_register_on_key_login_tv));
        screen.finish();

        Context app = RuntimeEnvironment.getApplication();
        // With a line number on the device, preLogin succeeds and login opens the one-key screen
        // (type 13).
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        SDKManager.getInstance().login(mGame);
        idle();
        SDKActivity oneKey = nextSdkActivity();
        assertEquals(13, activityType());
        // One event is already recorded before login, so a size of 2 means the login callback has
        // arrived.
        assertTrue(waitFor(() -> mEvents.size() == 2));
        assertEquals(PHONE, SDKUtils.sSDKUserData.getCurUserName());
        // The token sent carries the phone number, so the number read from TelephonyManager
        // reached the server.
        assertTrue(sServer.requests().stream().anyMatch(r -> r.contains("login_token=token_" + PHONE)));
        assertTrue(oneKey.isFinishing());
    }
}
