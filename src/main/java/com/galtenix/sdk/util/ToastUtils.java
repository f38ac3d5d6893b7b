/*
 * Shows one toast at a time. Each request hops to the UI thread, cancels the toast kept in sToast
 * and replaces it with a new one built on the app context. A null text is shown as the literal
 * "null".
 */
package com.galtenix.sdk.util;

import android.widget.Toast;

/**
 * @desc toast工具类
 */
public class ToastUtils {

	private static Toast sToast;

	private static final String NULL = "null";

	private ToastUtils() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * 短显示
	 */
	public static void showShort(final CharSequence text) {
		show(text == null ? NULL : text, Toast.LENGTH_SHORT);
	}

	/**
	 * 长显示
	 */
	public static void showLong(final CharSequence text) {
		show(text == null ? NULL : text, Toast.LENGTH_LONG);
	}

	private static void show(final CharSequence text, final int duration) {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling first keeps quick successive calls from stacking their toasts.
				ToastUtils.cancel();
				sToast = Toast.makeText(Utils.getApp(), "", duration);
				sToast.setText(text);
				sToast.show();
			}
		});
	}

	/**
	 * 取消显示
	 */
	public static void cancel() {
		if (sToast != null) {
			sToast.cancel();
		}
	}
}
