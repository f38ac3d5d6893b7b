package com.galtenix.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one field of a JSON object text. Bad or null JSON, a missing key and a JSON null all give
 * the default.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static String getString(String json, String key) {
        return getString(json, key, "");
    }

    /**
     * Numbers and booleans come back as their text, nested objects and arrays as their JSON text.
     */
    public static String getString(String json, String key, String defValue) {
        try {
            // Null or malformed text throws here, and any exception falls back to defValue.
            JSONObject object = new JSONObject(json);
            // get returns the parsed value unchanged, so the JSON string "1" and the number 1 both
            // read as "1".
            return object.isNull(key) ? defValue : object.get(key).toString();
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String json, String key) {
        return getBoolean(json, key, false);
    }

    /**
     * Takes JSON booleans, "true"/"false" and 1/"1"/0/"0"; anything else gives the default.
     */
    public static boolean getBoolean(String json, String key, boolean defValue) {
        String value = getString(json, key, "");
        // Only "true" and "false" ignore case. "1" and "0" must match exactly, so "01" or "1.0"
        // give the default.
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    /**
     * 0 when the value is missing or not a number.
     */
    public static int getInt(String json, String key) {
        try {
            // optInt coerces: "12" and 12.9 both give 12. A missing key or non-numeric text gives
            // 0.
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray defValue) {
        try {
            // optJSONArray gives null both for a missing key and for a value that is not an array,
            // so both take defValue.
            JSONArray array = new JSONObject(json).optJSONArray(key);
            return array == null ? defValue : array;
        } catch (Exception e) {
            return defValue;
        }
    }
}
