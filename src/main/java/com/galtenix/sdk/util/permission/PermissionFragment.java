/*
 * A headless fragment asks the system for one runtime permission and reports the answer through an
 * OnPermissionCallback. launch configures a new instance and adds it to the activity. Its onResume
 * then sends the request, and the result reaches onFinish either from onRequestPermissionsResult
 * or, below API 23, directly. onFinish calls the callback and removes the fragment. mRequestFlag
 * and mSpecialRequest together make sure each instance sends the request at most once.
 */
package com.galtenix.sdk.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

/**
 * 隐藏的 PermissionFragment，用于权限申请
 */
public class PermissionFragment extends Fragment implements Runnable {

    private TextView mContentTV;

    private OnPermissionCallback mCallBack;

    private String mPermission;

    private static final int PERMISSION_REQUEST_CODE = 2400;

    /**
     * True only for instances set up through launch; a fragment recreated by the framework starts
     * with false and removes itself on its first resume.
     */
    private boolean mRequestFlag;

    /**
     * Set on the first onResume so that later resumes of the same instance, such as the one after
     * the system dialog closes, do not ask again.
     */
    private boolean mSpecialRequest;

    public static void launch(Activity activity, String permission, OnPermissionCallback callBack) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequestFlag(true);
        fragment.setCallBack(callBack);
        fragment.setPermission(permission);
        fragment.attachActivity(activity);
    }

    public void setCallBack(OnPermissionCallback callBack) {
        mCallBack = callBack;
    }

    public void setPermission(String permission) {
        mPermission = permission;
    }

    public void setRequestFlag(boolean flag) {
        mRequestFlag = flag;
    }

    public void attachActivity(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The instance's own toString() serves as the tag, and commitAllowingStateLoss lets the
        // add go through even after the activity has saved its state, where commit would throw.
        transaction.add(this, toString()).commitAllowingStateLoss();
    }

    public void detachActivity(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mRequestFlag) {
            detachActivity(getActivity());
            return;
        }
        if (mSpecialRequest) {
            return;
        }
        mSpecialRequest = true;
        requestSpecialPermission();
    }

    public void requestSpecialPermission() {
        String[] permissions = {mPermission};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else {
            onFinish(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because exactly one permission is requested.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 请求被中断时结果数组为空，按拒绝处理
            onFinish(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void onFinish(boolean isAgree) {
        if (mCallBack != null) {
            mCallBack.onFinish(isAgree);
        }

        detachActivity(getActivity());
    }

    @Override
    public void run() {
    }
}
