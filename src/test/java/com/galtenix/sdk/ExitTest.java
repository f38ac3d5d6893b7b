/*
 * Checks SDKManager.exit. With no ExitCallback no dialog appears. With one set, a confirmation
 * dialog opens: its right button closes it without calling back, and its left button closes it and
 * calls onExit. Dialog views are found by resource name through ResourceUtils.
 */
package com.galtenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitTest extends SdkTestBase {

    /** Exit asks first; 再玩一会 closes the dialog, 退出游戏 calls ExitCallback.onExit. */
    @Test
    public void exitAsksThenCallsOnExit() {
        // With a null callback exit shows nothing, so no dialog can have been created yet in this
        // test.
        SDKManager.getInstance().setExitCallback(null);
        SDKManager.getInstance().exit(mGame);
        assertNull(ShadowDialog.getLatestDialog());

        SDKManager.getInstance().setExitCallback(() -> mEvents.add("exit"));
        SDKManager.getInstance().exit(mGame);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", text(dialog, "xfgame_y_or_n_content_tv"));
        assertEquals("再玩一会", text(dialog, "xfgame_y_or_n_right_select_bt"));
        dialog.findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_right_select_bt")).performClick();
        assertFalse(dialog.isShowing());
        // The "exit" event is only added by the callback, so its absence proves onExit did not
        // run.
        assertFalse(mEvents.contains("exit"));

        SDKManager.getInstance().exit(mGame);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", text(dialog, "xfgame_y_or_n_left_select_bt"));
        dialog.findViewById(ResourceUtils.getIdByName("xfgame_y_or_n_left_select_bt")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(mEvents.contains("exit"));
    }

    /**
     * Reads the text of a TextView in the dialog, found by its resource name.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.getIdByName(id))).getText().toString();
    }
}
