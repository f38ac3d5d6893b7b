package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galtenix.example.ExampleGameActivity;
import com.galtenix.example.ExampleSplashActivity;
import com.galtenix.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A later launch is a new process: its own class, so the splash's one-instance guard starts clean. */
public class SplashRelaunchTest extends SdkTestBase {

    /** With consent stored, the splash starts the game without the privacy dialog; launched again in the same process, it runs again. */
    @Test
    public void laterLaunchSkipsPrivacyDialog() {
        // The same key and value that the privacy dialog's agree button stores in SplashTest.
        SPUtils.getInstance().put("AgreePrivacy", "true");
        ActivityController<ExampleSplashActivity> first = Robolectric.buildActivity(ExampleSplashActivity.class).setup();
        assertTrue(waitFor(first.get()::isFinishing));
        // No dialog was created at all in this test's process.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(nextActivity(ExampleGameActivity.class));

        // The first splash is destroyed before the second is built, so only one instance is alive
        // at a time.
        first.pause().stop().destroy();
        ExampleSplashActivity again = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        assertTrue(waitFor(again::isFinishing));
        // nextActivity already consumed the first start, so this intent comes from the second
        // splash.
        assertEquals(ExampleGameActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
