/*
 * Checks that SDKActivity builds the right fragment for each activity type and fills its fragment
 * container. It also checks that the first login shows the permission popup, and that each SDK
 * dialog shows its key view. For each type, the loop sets the static SDKUtils.sActivityType before
 * it builds a new SDKActivity, because the activity reads the type when it is created. Dialogs are
 * checked through the dialog most recently created. The popup is found by walking the root view of
 * every window.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.AutoLoginDialog;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.ui.dialog.LoadWaitDialog;
import com.galtenix.sdk.ui.dialog.NewYNDialog;
import com.galtenix.sdk.ui.dialog.PrivacyDialog;
import com.galtenix.sdk.ui.dialog.TipDialog;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.CertificationFragment;
import com.galtenix.sdk.ui.fragment.ContactGMFragment;
import com.galtenix.sdk.ui.fragment.FastRegisterFragment;
import com.galtenix.sdk.ui.fragment.FindPasswordFragment;
import com.galtenix.sdk.ui.fragment.LoginFragment;
import com.galtenix.sdk.ui.fragment.MsgLoginFragment;
import com.galtenix.sdk.ui.fragment.PayFragment;
import com.galtenix.sdk.ui.fragment.PhoneOneKeyFragment;
import com.galtenix.sdk.ui.fragment.PhoneRegisterFragment;
import com.galtenix.sdk.ui.fragment.WebViewFragment;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ScreensTest extends SdkTestBase {

    /** SDKActivity opens the screen of each type, and every dialog and the permission popup show. */
    @Test
    public void everyScreenAndDialogOpens() {
        initSdk();
        // The array index is the activity type. The null at index 2 makes the loop skip that type,
        // and types 5, 6 and 11 all expect CertificationFragment.
        Class<?>[] screens = {LoginFragment.class, PayFragment.class, null, BindPhoneFragment.class,
                FastRegisterFragment.class, CertificationFragment.class, CertificationFragment.class,
                MsgLoginFragment.class, PhoneRegisterFragment.class, ContactGMFragment.class,
                FindPasswordFragment.class, CertificationFragment.class, WebViewFragment.class,
                PhoneOneKeyFragment.class};
        // WebViewFragment reads the static sUrl, so sUrl is set before type 12 is built.
        WebViewFragment.sUrl = SDKGetUrlHelper.getUserAgreementUrl();
        for (int type = 0; type < screens.length; type++) {
            if (screens[type] == null) {
                continue;
            }
            // The type must be set before buildActivity, since SDKActivity picks its screen from
            // this static field during setup.
            SDKUtils.sActivityType = type;
            SDKActivity activity = Robolectric.buildActivity(SDKActivity.class).setup().get();
            // The fragment may attach after setup returns, so the main looper is idled for up to
            // ten seconds until a screen is present.
            waitFor(() -> Ui.screen(activity) != null);
            assertEquals("type " + type, screens[type], Ui.screen(activity).getClass());
            // The one-key screen (13) has no view of its own: the carrier's sign-in page shows instead.
            ViewGroup shown = activity.findViewById(ResourceUtils.getIdByName("xf_fragment"));
            // Every type except 13 must put exactly one child view into the visible xf_fragment
            // container.
            assertTrue("type " + type, shown.isShown() && shown.getChildCount() == (type == 13 ? 0 : 1));
        }

        // Type 14 (the first login) shows the login screen and the permission description popup.
        SDKManager.getInstance().login(mGame);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The popup is asserted only after the window gains focus, so windowFocusChanged(true) is
        // sent before the assertions.
        SDKActivity permission = Robolectric.buildActivity(SDKActivity.class, intent).setup().windowFocusChanged(true).get();
        assertEquals(14, activityType());
        assertTrue(Ui.screen(permission) instanceof LoginFragment);
        assertNotNull(shownView("xf_permission_description_message_tv"));

        // Each show is followed at once by assertShown, which looks at the latest dialog, so this
        // order decides which dialog is checked.
        LoadWaitDialog.show(mGame, "加载中...");
        assertShown("xf_wait_dialog_tip_tv");
        LoadWaitDialog.dismiss();
        TipDialog.show(mGame, "提示");
        assertShown("xfgame_tip_dialog_sure_bt");
        TipDialog.dismiss();
        AutoLoginDialog.show(mGame, "player1");
        assertShown("xf_login_wait_dialog_cancel");
        AutoLoginDialog.dismiss();
        new NewYNDialog(mGame).setTitle("提示").setMessage("确定退出游戏？").show();
        assertShown("xfgame_y_or_n_left_select_bt");
        new PrivacyDialog(mGame).show();
        assertShown("xfgame_privacy_dialog_agree_tv");
        ExitGameTipDialog.show(mGame, "您今日的游戏时间已用完");
        assertShown("xfgame_exit_dialog_exit_bt");
        ExitGameTipDialog.dismiss();
    }

    /**
     * Fails unless the most recently created dialog is still showing and contains a view with the
     * given resource name.
     */
    private static void assertShown(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(id, dialog.isShowing());
        assertNotNull(id, dialog.findViewById(ResourceUtils.getIdByName(id)));
    }

    /** A view with this id in any window now on screen. */
    private static View shownView(String id) {
        // Reads WindowManagerGlobal's private mViews list by reflection to reach the root view of
        // every window. This also covers windows that are not Dialog objects, which ShadowDialog
        // does not track.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            View view = root.findViewById(ResourceUtils.getIdByName(id));
            // isShown is true only when the view and all its ancestors are visible and attached,
            // so a hidden copy of the id is skipped.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // Returns null when no window shows the id, which the caller turns into an assertion
        // failure.
        return null;
    }
}
