/*
 * Starts BackendServer on its default port, builds the app's launcher activity under Robolectric
 * and steps the main looper in 16 ms frames for up to 30 seconds. On each step it prints any new
 * toast, and when the screen changes it prints the name of the showing dialog or the activity with
 * what its views display. It stops at the first PrivacyDialog, and the finally block stops the
 * server on every exit.
 */
package com.galtenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenix.sdk.server.BackendServer;
import com.galtenix.sdk.ui.dialog.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: the start command of the example game (README, "Run the example"). Launches the
 * launcher activity with the backend stand-in on this machine, runs the main looper and prints what
 * each screen shows until the first screen that waits for the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            // Frames come only as the clock moves, 16 ms apart, so the splash animations take their time.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("launch " + launch.getComponent().getClassName());
            // The class name comes from the manifest's launcher entry through the package manager,
            // so whichever activity the app declares as launcher is run.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            String last = "";
            String lastToast = null;
            // 30000 ms in 16 ms steps gives 1876 iterations; the step at ms 0 only reads the state
            // left by setup, without advancing the clock.
            for (int ms = 0; ms <= 30000; ms += 16) {
                if (ms > 0) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                }
                // A toast is printed only when its text differs from the last printed one, so the
                // same text shown twice in a row prints once.
                String toast = ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
                if (toast != null && !toast.equals(lastToast)) {
                    System.out.println(String.format("%5.1fs toast: %s", ms / 1000f, toast));
                    lastToast = toast;
                }
                Dialog dialog = null;
                // The last still-showing dialog in the shown list is taken, so a dialog opened
                // over another is described instead of the one under it.
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown.isShowing()) {
                        dialog = shown;
                    }
                }
                View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                String name = dialog != null ? dialog.getClass().getSimpleName() : activity.getClass().getSimpleName();
                List<String> shows = new ArrayList<>();
                describe(root, shows);
                // A line is printed only when this key changes, so a screen that stays the same
                // prints once however many frames pass.
                String screen = name + " " + shows;
                if (!screen.equals(last)) {
                    System.out.println(String.format("%5.1fs %s", ms / 1000f, screen));
                    last = screen;
                }
                if (dialog instanceof PrivacyDialog) {
                    System.out.println("waiting for the player: " + name);
                    // Returning here still runs the finally block that stops the server.
                    return;
                }
            }
        } finally {
            server.stop();
        }
    }

    /** The texts, buttons and images a view tree shows. */
    private static void describe(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so nothing beneath it is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is checked before TextView because Button extends TextView; buttons are bracketed
        // to tell them from plain text, and empty TextViews are left out.
        if (view instanceof Button) {
            out.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A drawable not built from a resource gives an id of 0 and prints as "<image >".
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            out.add("<image " + (id > 0 ? view.getResources().getResourceEntryName(id) : "") + ">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
