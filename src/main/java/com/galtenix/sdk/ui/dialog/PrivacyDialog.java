/*
 * Shows a privacy-policy dialog built entirely from a layout, without a title bar; neither Back
 * nor an outside touch can close it.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.galtenix.sdk.util.ResourceUtils;

/**
 * 用户隐私协议弹窗
 */
public class PrivacyDialog extends Dialog {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PrivacyDialog(Context context) {
        super(context, ResourceUtils.getStyleIdByName("XFPrivacyThemeDialog"));
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_privacy_policy_layout"));
        // The caller has to dismiss the dialog itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
