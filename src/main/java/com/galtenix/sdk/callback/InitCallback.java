package com.galtenix.sdk.callback;

/**
 * Result of SDKManager.init.
 */
public interface InitCallback {
    /**
     * The example game registers this callback before calling init.
     */
    void onSuccess();

    void onFailed(String msg);
}
