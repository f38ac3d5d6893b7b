/*
 * Callback contract that receives either a completed Response or the Exception raised instead.
 */
package com.galtenix.sdk.util.http;

public abstract class ResponseCallback {
    public abstract void onResponse(Response response);

    public abstract void onFailed(Exception e);
}
