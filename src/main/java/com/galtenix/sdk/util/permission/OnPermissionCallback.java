/*
 * Receives the outcome of a single permission request as a yes-or-no flag.
 */
package com.galtenix.sdk.util.permission;

/**
 * 申请权限操作接口
 */
public interface OnPermissionCallback {

    void onFinish(final boolean isAgree);
}
