package com.galtenix.sdk.callback;

/**
 * Called when the server reports an order paid.
 */
public interface PayCallback {
    /**
     * Money arrives as a string; the example game shows it with orderId.
     */
    void onSuccess(String orderId, String money);
}
