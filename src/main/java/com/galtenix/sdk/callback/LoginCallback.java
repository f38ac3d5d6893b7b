package com.galtenix.sdk.callback;

import com.galtenix.sdk.bean.LoginData;

/**
 * Called once a user has logged in.
 */
public interface LoginCallback {
    /**
     * No failure method; the example game reads the user id from loginData.
     */
    void onSuccess(LoginData loginData);
}
