/*
 * Shows a full-width message dialog whose confirm button closes it. One static AlertDialog is
 * shared by all calls: it is created when none exists, filled on each show, and cleared by dismiss
 * when showing. A null or empty message shows nothing, and Back cannot close the dialog.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.ResourceUtils;

/**
 * Description:提示窗口
 */
public class TipDialog {

    /**
     * Shared by show, dismiss and isShow; null before the first show and after a dismiss that
     * closed it.
     */
    private static AlertDialog mAlertDialog;

    private TipDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * show的时候调用
     *
     * @param context 上下文
     * @param message Dialog显示内容
     */
    public static void show(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (mAlertDialog == null) {
            // Reused across calls until dismiss clears it, so the context of the first call stays
            // in effect.
            mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("XFDialogFullscreen")).create();
        }
        mAlertDialog.show();

        // The width is taken from the SDKManager activity, not from the passed context.
        DisplayMetrics dm = SDKManager.getActivity().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        mAlertDialog.getWindow().setAttributes(lp);

        Window window = mAlertDialog.getWindow();
        window.setContentView(ResourceUtils.getLayoutIdByName("xfgame_tip_dialog_view"));
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only a Back event with repeat count zero is consumed, so the confirm button is
                // the only way to close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        TextView tv_tip = (TextView) mAlertDialog.findViewById(ResourceUtils.getIdByName("xfgame_tip_dialog_msg_bt"));
        tv_tip.setText(message);

        Button tv_sure = (Button) mAlertDialog.findViewById(ResourceUtils.getIdByName("xfgame_tip_dialog_sure_bt"));
        // Confirming only dismisses; the caller is given no callback.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 关闭Dialog
     */
    public static void dismiss() {
        // A hidden but existing dialog is left in the field and reused by the next show.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * 是否显示
     */
    public static boolean isShow() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }
}
