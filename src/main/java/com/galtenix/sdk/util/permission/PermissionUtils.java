/*
 * Runs a single runtime permission request from start to finish. When the request cannot or need
 * not happen it is skipped; otherwise a popup explains the reason and PermissionFragment makes the
 * system request. with creates a fresh instance, and reqExternalStorage and reqPhoneState fill
 * permissionName and permissionDesc before calling request, which reads both. Every outcome ends
 * in finishPermissionRequest, which clears mRequestFlag, hides the popup and delivers the result.
 * Each permission is asked for at most once while its entry stays in the "yyUtils" SPUtils store.
 */
package com.galtenix.sdk.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;

/**
 * 申请权限相关帮助类
 */
public class PermissionUtils {

    /**
     * Main-thread handler shared by all instances, used to show the popup again after a delay.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context mContext;

    private OnPermissionCallback mCallback;

    private String permissionName;

    private String permissionDesc;

    /**
     * True from the moment the fragment is launched until finishPermissionRequest runs; the
     * delayed re-show checks it, so a finished request shows no popup.
     */
    private boolean mRequestFlag;

    private PopupWindow mPermissionPopup;

    public static PermissionUtils with(Context context) {
        return new PermissionUtils(context);
    }

    private PermissionUtils(Context context) {
        mContext = context;
    }

    /**
     * 权限申请
     * @param activity Activity
     * @param permission 所需申请的权限
     * @param callback 权限回调
     */
    private void request(final Activity activity,
                         final String permission,
                         final OnPermissionCallback callback) {
        // The callback is stored before the null check, so a later finishPermissionRequest on this
        // instance finds nothing to call.
        mCallback = callback;
        if (callback == null) {
            LogUtils.e("PermissionUtils#request: callback null.");
            return;
        }
        if (activity == null) {
            finishPermissionRequest(false);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtils.i("PermissionUtils#request#Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
            finishPermissionRequest(true);
            return;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.i("PermissionUtils#request: PERMISSION_GRANTED: " + permission);
            finishPermissionRequest(true);
            return;
        }
        // Reached only when the permission is not yet granted; a second attempt for the same
        // permission is refused here and reported as denied.
        if (forbidRequest()) {
            LogUtils.i("PermissionUtils#request: unable to request again.");
            finishPermissionRequest(false);
            return;
        }
        LogUtils.i("PermissionUtils#request: start request: " + permission);
        mRequestFlag = true;
        // The fragment is given permissionName, which both public entry points set to the same
        // value as permission.
        PermissionFragment.launch(activity, permissionName, new OnPermissionCallback() {
            @Override
            public void onFinish(boolean isAgree) {
                finishPermissionRequest(isAgree);
            }
        });
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        showPopupWindow(activity, decorView, permissionDesc);
        // After 300 ms the popup is shown again, unless the request has already finished or the
        // activity is finishing or, from API 17 where isDestroyed exists, destroyed.
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRequestFlag) {
                    return;
                }
                if (activity.isFinishing() ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    activity.isDestroyed())) {
                    return;
                }
                showPopupWindow(activity, decorView, permissionDesc);
            }
        }, 300);
    }

    /**
     * 显示弹窗
     * @param activity Activity
     * @param decorView Parent
     */
    private void showPopupWindow(final Activity activity, final ViewGroup decorView, final String message) {
        LogUtils.i("PermissionUtils#showPopupWindow");
        // The popup is built once per instance and reused, so later calls only replace the message
        // text. It spans the full width at the top of the window, has a transparent background and
        // ignores touches outside it, so it stays until dismissed in code.
        if (mPermissionPopup == null) {
            View popupView = LayoutInflater.from(activity)
                .inflate(ResourceUtils.getLayoutIdByName("xfgame_permission_description_popup"), decorView, false);
            mPermissionPopup = new PopupWindow(activity);
            mPermissionPopup.setContentView(popupView);
            mPermissionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPermissionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPermissionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
            mPermissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPermissionPopup.setTouchable(true);
            mPermissionPopup.setOutsideTouchable(false);
        }
        TextView tv = mPermissionPopup.getContentView().findViewById(ResourceUtils.getIdByName("xf_permission_description_message_tv"));
        tv.setText(message);
        mPermissionPopup.showAtLocation(decorView, Gravity.TOP, 0, 0);
    }

    /**
     * 消失弹窗
     */
    private void dismissPopupWindow() {
        LogUtils.i("PermissionUtils#dismissPopupWindow");
        if (mPermissionPopup == null) {
            return;
        }
        if (!mPermissionPopup.isShowing()) {
            return;
        }
        mPermissionPopup.dismiss();
    }

    /**
     * 申请外部存储读写权限
     */
    public void reqExternalStorage(Activity activity, OnPermissionCallback callback){
        permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionDesc = "需要申请储存权限，目的为实现账号、图片、语音的缓存和使用，图片上传与保存。拒绝或取消授权不影响使用其他服务。登陆前会获取权限，目的为储存您的账号，方便您后续登陆，拒绝获取，后续登陆会无法显示您登陆过的账号。";
        request(activity,permissionName,callback);
    }

    /**
     * 申请设备信息权限
     */
    public void reqPhoneState(Activity activity, OnPermissionCallback callback){
        permissionName = Manifest.permission.READ_PHONE_STATE;
        permissionDesc = "需要申请设备信息权限，读取AndroidID、IMEI，目的为保护账号安全；申请拨打电话权限，目的为验证用户身份，实现手机号码登录功能。拒绝或取消授权不影响使用其他服务。";
        request(activity,permissionName,callback);
    }

    /**
     * 判断权限是否禁止再次申请
     * @return boolean
     */
    private boolean forbidRequest() {
        // The stored value is a time in milliseconds, but only whether it is present matters. On
        // the first call for a permission it is blank, so it gets written and the request is
        // allowed. On any later call it is found and the request is forbidden.
        String time = SPUtils.getInstance("yyUtils").getString(permissionName);
        if (Utils.isSpace(time)) {
            time = String.valueOf(System.currentTimeMillis());
            SPUtils.getInstance("yyUtils").put(permissionName, time);
            return false;
        }
        return true;
    }

    public void finishPermissionRequest(final boolean agree) {
        mRequestFlag = false;
        dismissPopupWindow();
        if (mCallback != null) {
            mCallback.onFinish(agree);
            // Clearing the callback makes repeated calls deliver the result only once.
            mCallback = null;
        }
    }
}
