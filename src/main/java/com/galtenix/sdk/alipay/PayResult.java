package com.galtenix.sdk.alipay;

/**
 * Reads the Alipay result text "resultStatus={..};result={..};memo={..}".
 */
public class PayResult {

    private String mResultStatus;
    private String mMemo;

    public PayResult(String rawResult) {
        mResultStatus = getValue(rawResult, "resultStatus");
        mMemo = getValue(rawResult, "memo");
    }

    /**
     * The text between "key={" and the "}" that ends the part; "" when the key is absent.
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start = raw == null ? -1 : raw.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        // Search for "};" from the value's start, so a "}" inside a value that is not followed by
        // ";" stays in it.
        int end = raw.indexOf("};", start);
        if (end < 0) {
            // The last part has no "};" after it, e.g. "memo={ok}" yields "ok".
            end = raw.lastIndexOf('}');
        }
        // "key={" with no "}" after it gives "" rather than a negative range.
        return end < start ? "" : raw.substring(start, end);
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getMemo() {
        return mMemo;
    }
}
