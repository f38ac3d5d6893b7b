/*
 * Runs the first launch of the example splash with no stored consent. The test checks the splash
 * image and waits for PrivacyDialog. It clicks both links in the dialog text, and each must open
 * SDKActivity type 12 with the web view loading a page from the local server. It then presses
 * agree, which must store consent, run SDK init (seen through the tracking log), finish the
 * splash, start the game activity and end in the init success toast.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.example.ExampleGameActivity;
import com.galtenix.example.ExampleSplashActivity;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.PrivacyDialog;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.stubs.TrackingLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends SdkTestBase {

    /** Splash image, privacy dialog and its two pages (type 12); agree stores consent, initialises, starts the game. */
    @Test
    public void firstLaunchAsksConsentThenStartsGame() {
        ExampleSplashActivity splash = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        // Walks from the content view to its first child, then to that child's first child, to
        // reach the image. This depends on the splash's view layout.
        ViewGroup frame = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.xygame_splash_image_landscape_0, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The privacy dialog appears only after the splash has idled, so the test waits until the
        // latest dialog is a PrivacyDialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();

        TextView text = dialog.findViewById(ResourceUtils.getIdByName("xfgame_privacy_dialog_content_tv"));
        // Collects the clickable spans in the dialog text. Exactly two are expected, and the i-th
        // link must open the i-th path below.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"/web/agreement", "/web/privacy"};
        assertEquals(2, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            // Each link click starts one SDKActivity, consumed and built here.
            SDKActivity page = nextSdkActivity();
            assertEquals(12, activityType());
            WebView web = page.findViewById(ResourceUtils.getIdByName("xf_web_view"));
            // A prefix match on the server's base URL plus the page path, so any query after it
            // still passes.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(sServer.baseUrl() + pages[i]));
        }
        assertEquals("", SPUtils.getInstance().getString("AgreePrivacy"));

        // Agree is pressed only after both pages were opened, to show that opening them did not
        // store consent.
        dialog.findViewById(ResourceUtils.getIdByName("xfgame_privacy_dialog_agree_tv")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", SPUtils.getInstance().getString("AgreePrivacy"));
        // SDKUtils.init ran: with no ad channel, xy_tracking_key started the Reyun SDK.
        assertTrue(TrackingLog.CALLS.contains("Tracking.initWithKeyAndChannelId(example_tracking_key, 0000000000)"));
        // The splash finishes itself after agree, and the game activity is the next start.
        assertTrue(splash.isFinishing());
        assertNotNull(nextActivity(ExampleGameActivity.class));
        // Init completes against the server asynchronously, so the success toast is waited for.
        assertTrue(waitFor(() -> "初始化成功".equals(lastToast())));
    }
}
