package com.galtenix.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtenix.example.ExampleGameActivity;
import com.galtenix.example.ExampleSplashActivity;
import com.galtenix.sdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A later launch is a new process: its own class, so the splash's one-instance guard starts clean. */
public class SplashRelaunchTest extends SdkTestBase {

    /** J1: with consent stored, the splash starts the game without the privacy dialog. */
    @Test
    public void laterLaunchSkipsPrivacyDialog() {
        SPUtils.getInstance().put("AgreePrivacy", "true");
        ExampleSplashActivity splash = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        assertTrue(waitFor(splash::isFinishing));
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(nextActivity(ExampleGameActivity.class));
    }
}
