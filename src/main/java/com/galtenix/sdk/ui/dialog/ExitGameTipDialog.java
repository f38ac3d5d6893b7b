/*
 * Shows a message with an exit button and logs the player out, either on a click or once a
 * 10-second countdown ends. The dialog and the CountDownTimer are static fields shared by every
 * call. show returns early on an empty message; otherwise it builds the dialog and then starts the
 * countdown through codeCountdown. Each tick rewrites the button label with the seconds left. Both
 * the button and the timer's finish post the logout to the UI thread and then call dismiss, which
 * also cancels the timer.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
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
import com.galtenix.sdk.util.ThreadUtils;

/**
 * Description:退出游戏提示弹窗
 */
public class ExitGameTipDialog {

    /**
     * Total countdown in milliseconds (10 seconds); codeCountdown ticks every 1000 ms.
     */
    public static final long EXIT_GAME_TIME = 10000;

    private static AlertDialog mAlertDialog;

    private static CountDownTimer mCountDownTimer;

    private ExitGameTipDialog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * show的时候调用
     *
     * @param context 上下文
     */
    public static void show(final Context context, String message) {
        // A null or empty message shows nothing and starts no countdown.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Reused if it already exists; dismiss clears the field only when the dialog was showing.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleIdByName("XFDialogFullscreen")).create();
        }
        mAlertDialog.show();

        // Stretches the dialog to the full screen width of the SDKManager activity.
        DisplayMetrics dm = SDKManager.getActivity().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
        lp.width = dm.widthPixels;
        mAlertDialog.getWindow().setAttributes(lp);

        Window window = mAlertDialog.getWindow();
        window.setContentView(ResourceUtils.getLayoutIdByName("xfgame_exit_dialog_view"));
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Swallows Back when its repeat count is zero, so only the button or the timer can
                // end the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        TextView tv_tip = (TextView) mAlertDialog.findViewById(ResourceUtils.getIdByName("xfgame_exit_dialog_msg_bt"));
        tv_tip.setText(message);

        // Final so that the timer callbacks below can rewrite this button's label.
        final Button tv_exit = (Button) mAlertDialog.findViewById(ResourceUtils.getIdByName("xfgame_exit_dialog_exit_bt"));
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logout is posted through ThreadUtils.runOnUiThread, while dismiss runs at
                // once and cancels the countdown, so its onFinish does not log out a second time.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().logout(SDKManager.getActivity());
                    }
                });
                dismiss();
            }
        });

        // Started after the views are set, since the timer writes into this button.
        codeCountdown(context, tv_exit);
    }

    /**
     * 关闭Dialog
     */
    public static void dismiss() {
        // The timer is cancelled even when the dialog is not showing, so a stray countdown cannot
        // log out later.
        cancelTimer();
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

    /**
     * 10秒后自动退出游戏
     */
    private static void codeCountdown(final Context context, final Button btn) {
        // Cancels any earlier countdown, so repeated show calls never leave two timers updating
        // the label and logging out.
        cancelTimer();

        mCountDownTimer = new CountDownTimer(EXIT_GAME_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label text is looked up by resource name through the caller's context on
                // every tick.
                String text = context.getResources().getString(ResourceUtils.getStringIdByName("xfgame_exit_game"));
                // Integer division drops the remainder, e.g. millisUntilFinished = 9500 gives "(9) ".
                btn.setText(text + "(" + millisUntilFinished / 1000 + ") ");
            }

            @Override
            public void onFinish() {
                // Ends the same way as the exit button: the logout is posted to the UI thread,
                // then the dialog is dismissed.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().logout(SDKManager.getActivity());
                    }
                });
                dismiss();
            }
        }.start();
    }

    /**
     * 取消计时
     */
    private static void cancelTimer() {
        // The field is nulled so that further calls skip the cancel.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
