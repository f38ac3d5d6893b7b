package com.galtenix.sdk.callback;

/**
 * Called after the user has logged out and the session data is cleared.
 */
public interface LogoutCallback {
    /**
     * Only success has a method here; no failure method is declared.
     */
    void onSuccess();
}
