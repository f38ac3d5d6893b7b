/*
 * Base class for SDK tests under Robolectric. It starts the local BackendServer once per class and
 * builds a plain game Activity before each test. It also registers init and login callbacks that
 * append to mEvents. Tests drive the SDK through SDKManager, then use waitFor to idle the main
 * looper until server replies and posted work land. They build each SDK screen from the intent
 * Robolectric recorded and find views by resource name through ResourceUtils.
 */
package com.galtenix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtenix.sdk.bean.LoginData;
import com.galtenix.sdk.callback.InitCallback;
import com.galtenix.sdk.callback.LoginCallback;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.server.BackendServer;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK as a game runs it: a game activity, the seven callbacks, and the backend stand-in on this
 * machine. Every test class runs in a fresh JVM (surefire reuseForks=false), so the SDK's static state
 * starts clean in each class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Shared by every test in the class. Its recorded requests and codes therefore build up across
     * those tests.
     */
    protected static BackendServer sServer;
    protected Activity mGame;
    /**
     * Callbacks append in order: "init" or "initFailed:<msg>" first, then "login:<userId>". After
     * init and one login, the list has size 2.
     */
    protected final List<String> mEvents = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test of the class runs, and stopped once after the last one.
        sServer = BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void startGame() {
        // A fresh game activity for each test. It is passed to init, login and pay as their
        // Activity.
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        // The callbacks are set again on the SDKManager singleton before each test, so they write
        // into this test instance's mEvents.
        SDKManager.getInstance()
                .setInitCallback(new InitCallback() {
                    @Override
                    public void onSuccess() {
                        mEvents.add("init");
                    }

                    @Override
                    public void onFailed(String msg) {
                        mEvents.add("initFailed:" + msg);
                    }
                })
                .setLoginCallback(new LoginCallback() {
                    @Override
                    public void onSuccess(LoginData loginData) {
                        mEvents.add("login:" + loginData.getUserId());
                    }
                });
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // The deadline uses real time, not looper time. Each round moves the paused main looper 50
        // ms of fake time and then sleeps 20 ms of real time, so delayed tasks run faster than
        // real time while server threads get time to reply.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports false.
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // round still counts.
        return condition.getAsBoolean();
    }

    /** SDKManager.init against the stand-in, waiting for InitCallback. */
    protected void initSdk() {
        SDKManager.getInstance().init(mGame, true);
        // Any event ends the wait, so an init failure returns here too. Callers check the contents
        // of mEvents themselves.
        waitFor(() -> !mEvents.isEmpty());
    }

    /** Builds the next activity the SDK started (Robolectric only records the intent). */
    protected static <T extends Activity> T nextActivity(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent from Robolectric's queue. Each call therefore
        // uses up one start, and an intent for the wrong class is dropped when this method returns
        // null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the new activity posted during create and resume, so its first screen is in
        // place when the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static SDKActivity nextSdkActivity() {
        return nextActivity(SDKActivity.class);
    }

    protected static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    protected static int activityType() {
        return SDKUtils.sActivityType;
    }

    protected static <T extends View> T view(View root, String id) {
        // The id is looked up by name at runtime. The generic return is an unchecked cast, so a
        // wrong view type fails at the caller's assignment.
        return root.findViewById(ResourceUtils.getIdByName(id));
    }

    protected static <T extends View> T view(Activity activity, String id) {
        // Searches only this activity's own window, not dialogs shown over it.
        return view(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Clicks the view and runs what the click posted to the main looper. */
    protected static void tap(Activity activity, String id) {
        view(activity, id).performClick();
        // idle runs only work that is due now. Delayed posts from the click still need waitFor or
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
