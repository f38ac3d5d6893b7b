/*
 * Shows a full-width waiting dialog during automatic login, with the user name and a cancel
 * control. One static AlertDialog is shared by all calls: show creates it only when none exists,
 * and dismiss clears it so the next show builds a new one. Cancelling dismisses the dialog and
 * removes the SDKHelper handler. It then picks the login activity type and starts SDKActivity.
 * When an alive id is held, cancelling first erases that id from preferences and memory and
 * switches the type to phone login.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sdk.constant.SDKConstants;
import com.galtenix.sdk.helper.SDKHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * Description:自动登录窗口
 */
public class AutoLoginDialog {

    /**
     * Shared by show, dismiss and isShow; null when no dialog exists or after dismiss has closed a
     * showing one.
     */
    private static AlertDialog mAlertDialog;

    private AutoLoginDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * show的时候调用
     *
     * @param context 上下文
     */
    public static void show(Context context, String userName) {
        if (mAlertDialog == null) {
            // Built only when none exists, so a later call with another context keeps using the
            // first dialog until dismiss clears the field.
            mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("XFDialogLightFullscreen")).create();
        }
        // Shown before the custom layout is set, so the dialog's own content setup on first show
        // cannot replace the layout installed below.
        mAlertDialog.show();

        // The width comes from the SDKManager activity rather than the passed context, and the
        // dialog is stretched to the full screen width in pixels.
        DisplayMetrics dm = SDKManager.getActivity().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        mAlertDialog.getWindow().setAttributes(lp);

        Window window = mAlertDialog.getWindow();
        window.setContentView(ResourceUtils.getLayoutIdByName("xfgame_login_wait_dialog_view"));
        mAlertDialog.setCanceledOnTouchOutside(false);

        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consumes only a Back event whose repeat count is zero, so the dialog cannot be
                // closed with Back; all other keys keep default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        // A null or empty name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(userName)) {
            TextView tv_tip = (TextView) mAlertDialog.findViewById(ResourceUtils.getIdByName("xfgame_login_wait_dialog_username"));
            tv_tip.setText(userName);
        }

        LinearLayout ll_cancel = (LinearLayout) mAlertDialog.findViewById(ResourceUtils.getIdByName("xf_login_wait_dialog_cancel"));
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes and clears the shared dialog before the navigation below, so the next
                // show starts from a new instance.
                dismiss();
                SDKHelper.getInstance().removeHandler();
                // Login is the default type; it is overwritten just below when a saved alive id is
                // present.
                SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_LOGIN;

                // The stored "alive_id" in the "yyUtils" preferences, the in-memory alive id and
                // the phone-login user name are cleared together, and the type becomes phone
                // login.
                if (!Utils.isSpace(SDKUtils.sSDKInfo.getAliveId())) {
                    SPUtils.getInstance("yyUtils").remove("alive_id");
                    SDKUtils.sSDKInfo.setAliveId("");
                    SDKUtils.sSDKInfo.setPhoneLoginUserName("");
                    SDKUtils.sActivityType = SDKConstants.ACTIVITY_TYPE_PHONE_LOGIN;
                }

                // The activity type is set before this launch and is held in the static
                // SDKUtils.sActivityType.
                SDKManager.getActivity().startActivity(new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class));
            }
        });
    }

    /**
     * 关闭Dialog
     */
    public static void dismiss() {
        // Does nothing unless the dialog is showing; a dialog that exists but is hidden stays in
        // the field and is reused.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * 是否显示
     */
    public static boolean isShow() {
        // False when no dialog has been created or the last one was cleared.
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }
}
