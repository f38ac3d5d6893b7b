package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class FloatBallTest extends SdkTestBase {

    /** Init when not done yet, then a login through the account login screen. */
    static void logIn(SdkTestBase test, String name, String pwd) {
        // Init runs only when needed, so this can follow other setup.
        if (!SDKUtils.sSDKInfo.isInit()) {
            test.initSdk();
        }
        sServer.addAccount(name, pwd);
        // Type 0 is the account login screen.
        SDKUtils.sActivityType = 0;
        test.mGame.startActivity(new Intent(test.mGame, SDKActivity.class));
        SDKActivity login = nextSdkActivity();
        ((EditText) login.findViewById(ResourceUtils.getIdByName("xf_login_account_et"))).setText(name);
        ((EditText) login.findViewById(ResourceUtils.getIdByName("xf_login_pwd_et"))).setText(pwd);
        login.findViewById(ResourceUtils.getIdByName("xf_login_login_bt")).performClick();
        // Waits for the login event carrying the new user id, which is set only after login.
        assertTrue(waitFor(() -> test.mEvents.contains("login:" + SDKUtils.sSDKUserData.getCurUserId())));
    }

    static ImageView ball() {
        // The ball view is read by reflection from the manager's private field.
        return ReflectionHelpers.getField(FloatWindowModule.mFloatBallManager, "mFloatBall");
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Drags the ball by (dx, dy), lets go and waits until it rests at (left, top) of its parent. */
    private static void dragTo(ImageView b, float dx, float dy, int left, int top) {
        // The position is layout plus translation because the ball moves by translation; +5 places
        // the touch inside the ball.
        float x = b.getLeft() + b.getTranslationX() + 5;
        float y = b.getTop() + b.getTranslationY() + 5;
        touch(b, MotionEvent.ACTION_DOWN, x, y);
        // A midway move and then the final move, all before the release.
        touch(b, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(b, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(b, MotionEvent.ACTION_UP, x + dx, y + dy);
        // The ball slides to a side after release, so this waits for it to rest.
        assertTrue(waitFor(() -> b.getLeft() + b.getTranslationX() == left && b.getTop() + b.getTranslationY() == top));
    }

    /** The ball follows login, showFloat/hideFloat, onStop and logout; it slides to a side; a click opens the user centre. */
    @Test
    public void floatBallInGameWindow() {
        initSdk();
        // After init the image is downloaded and the ball built with it.
        assertTrue(waitFor(() -> FloatWindowModule.mFloatBallManager != null));
        logIn(this, "player1", "secret1");
        ImageView b = ball();
        View decor = mGame.getWindow().getDecorView();
        assertSame(decor, b.getParent());
        assertEquals(View.VISIBLE, b.getVisibility());
        // The image downloaded from the config's float_image: the stand-in's orange ball.
        assertEquals(0xFFFF8A00, ((BitmapDrawable) b.getDrawable()).getBitmap().getPixel(24, 6));

        SDKManager.hideFloat();
        assertEquals(View.GONE, b.getVisibility());
        SDKManager.showFloat();
        assertEquals(View.VISIBLE, b.getVisibility());
        // onStop hides the ball and onResume shows it again.
        SDKManager.getInstance().onStop(mGame);
        assertEquals(View.GONE, b.getVisibility());
        SDKManager.getInstance().onResume(mGame);
        assertEquals(View.VISIBLE, b.getVisibility());

        // The largest left and top that keep the ball inside the window.
        int right = decor.getWidth() - b.getWidth();
        int bottom = decor.getHeight() - b.getHeight();
        // Left of the middle and below the window: it slides to the left edge, back inside.
        dragTo(b, -(right - 20), decor.getHeight(), 0, bottom);
        // Just right of the middle: back to the right edge.
        dragTo(b, decor.getWidth() / 2f, -50, right, bottom - 50);

        // Down and up at the same point count as a click: the user centre opens and the ball
        // hides.
        touch(b, MotionEvent.ACTION_DOWN, 10, 300);
        touch(b, MotionEvent.ACTION_UP, 10, 300);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(View.GONE, b.getVisibility());

        SDKManager.showFloat();
        // After logout, showFloat leaves the ball hidden, and a click only asks for login.
        SDKManager.getInstance().logout(mGame);
        assertEquals(View.GONE, b.getVisibility());
        SDKManager.showFloat();
        assertEquals(View.GONE, b.getVisibility());
        b.performClick();
        waitFor(() -> lastToast() != null);
        assertEquals("请先登录", lastToast());
    }
}
