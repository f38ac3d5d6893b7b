package com.galtenix.sdk.callback;

/**
 * Result of binding a phone number to the account.
 */
public interface BindPhoneCallback {
    /**
     * Success brings the bound account's name; failure brings only the message.
     */
    void onSuccess(String msg, String username);

    void onFailed(String msg);
}
