package com.galtenix.sdk.util;

import android.util.Base64;

public class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * Decodes standard Base64; null or bad input gives an empty array.
     */
    public static byte[] base64Decode(String input) {
        try {
            // Bad padding throws IllegalArgumentException; it is caught below along with any other
            // failure.
            return Base64.decode(input, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtils.e("EncodeUtils#base64Decode: " + e.getMessage());
            return new byte[0];
        }
    }
}
