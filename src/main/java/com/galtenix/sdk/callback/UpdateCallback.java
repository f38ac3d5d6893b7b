package com.galtenix.sdk.callback;

/**
 * Called when a role report has been accepted; msg describes the report.
 */
public interface UpdateCallback {
    /**
     * No failure method is declared; the example game only shows msg.
     */
    void onSuccess(String msg);
}
