/*
 * Holds one URL in a final field; HttpUtils reads the package-private mUrl directly when it opens
 * the connection.
 */
package com.galtenix.sdk.util.http;

/**
 * A GET request for HttpUtils.call.
 */
public class Request {

    final String mUrl;

    private Request(String url) {
        this.mUrl = url;
    }

    public static Request withUrl(String url) {
        return new Request(url);
    }
}
