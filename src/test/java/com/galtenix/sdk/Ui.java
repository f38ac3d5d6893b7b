package com.galtenix.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A player's steps on the SDK's screens, and the state a game keeps from an earlier launch. */
final class Ui {
    private Ui() {
    }

    /** The SDK's fragment now in xf_fragment, or null. */
    static android.support.v4.app.Fragment screen(Activity activity) {
        Fragment host = activity.getFragmentManager().findFragmentById(ResourceUtils.getIdByName("xf_fragment"));
        return host == null ? null : ReflectionHelpers.getField(host, "mFragment");
    }

    /** A view of the dialog shown last. */
    static <T extends View> T dialogView(String id) {
        return SdkTestBase.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    static void click(Activity activity, String id) {
        SdkTestBase.view(activity, id).performClick();
    }

    /** The SDK runs in each test's own game activity (it keeps the one of its first init). */
    static void rebind(Activity game) {
        ReflectionHelpers.setStaticField(SDKManager.class, "sActivity", game);
    }

    /** Init once per class; each later test rebinds the SDK to its own game activity. */
    static void session(SdkTestBase test) {
        if (SDKUtils.sSDKInfo.isInit()) {
            rebind(test.mGame);
        } else {
            test.initSdk();
            test.mEvents.clear();
        }
    }

    /** Before init: a later launch, whose first login asked for the permissions already; returns the SDK's prefs. */
    static SPUtils laterLaunch() {
        SPUtils prefs = SPUtils.getInstance("yyUtils");
        prefs.put("FirstStart", "true");
        prefs.put("LoginRequestPermission", "true");
        return prefs;
    }

    /** The day's-first records of an earlier day, in these preferences, that saw the account. */
    static void seenOnEarlierDay(String prefs, String account) {
        RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
                .putString("time", "2000-01-01").putString("account", account).apply();
    }

    /** A later launch: the first login asked for the permissions already, and the account is stored. */
    static void storedAccount(Context context, String name, String password) {
        SPUtils.getInstance("yyUtils").put("LoginRequestPermission", "true");
        SDKUtils.sSDKInfo.setFirstStart(false);
        if (name != null) {
            SDKDBUtils.getInstance().saveUserData(context, name, password, true);
        }
    }

    /** A request made outside the SDK (an earlier install on this device, a phone's SMS step). */
    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
