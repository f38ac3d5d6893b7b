/*
 * Shows a shared loading dialog with a tip line. The two shorter show overloads pass an empty
 * message and allowClose false on to the full one. A null or empty message is shown as "加载中...".
 * allowClose decides whether Back is swallowed or left to default handling. dismiss closes the
 * dialog and clears the static field so the next show builds a new one.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.galtenix.sdk.util.ResourceUtils;

/**
 * Description:等待窗口
 */
public class LoadWaitDialog {

    private static AlertDialog mAlertDialog;

    private LoadWaitDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * show的时候调用
     *
     * @param context 上下文
     */
    public static void show(Context context) {
        // The empty message becomes the default loading text in the three-argument overload.
        show(context, "");
    }

    /**
     * show的时候调用
     *
     * @param context 上下文
     * @param msg     提示文字
     */
    public static void show(Context context, String msg) {
        // Back is blocked by default.
        show(context, msg, false);
    }

    /**
     * show的时候调用
     *
     * @param context    上下文
     * @param msg        提示文字
     * @param allowClose 是否允许关闭弹窗
     */
    public static void show(Context context, String msg, boolean allowClose) {
        if (TextUtils.isEmpty(msg)) {
            msg = "加载中...";
        }

        if (mAlertDialog == null) {
            // Created only when none exists, so a following show just updates the existing
            // dialog's text and key handling.
            mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("XFCustomProgressDialog")).create();
        }
        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        window.setContentView(ResourceUtils.getLayoutIdByName("xfgame_wait_dialog_view"));
        mAlertDialog.setCanceledOnTouchOutside(false);

        // On a reused instance, a key listener set by an earlier call is replaced or removed.
        if (!allowClose) {
            // Consumes only a Back event whose repeat count is zero, so the user cannot dismiss
            // the wait.
            mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // With no listener, Back gets the platform's default handling for the dialog.
            mAlertDialog.setOnKeyListener(null);
        }

        TextView tv_tip = (TextView) mAlertDialog.findViewById(ResourceUtils.getIdByName("xf_wait_dialog_tip_tv"));
        tv_tip.setText(msg);
    }

    /**
     * 关闭Dialog
     */
    public static void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // Any exception from dismissing is printed and swallowed; the field is still cleared
            // below, so the next show builds a fresh dialog.
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAlertDialog = null;
        }
    }

    /**
     * 是否显示
     */
    public static boolean isShow() {
        // False when no dialog exists or it was cleared.
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }
}
