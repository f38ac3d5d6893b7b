package com.galtenix.sdk.util;

import android.app.Application;

/**
 * Holds the application given at start-up and a few string checks.
 */
public class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        // Must run before any helper that uses getApp. Until then getApp returns null.
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    /**
     * True for null and for text made only of whitespace, including "".
     */
    public static boolean isSpace(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isWhitespace does not count a non-breaking space, so text made of it is
            // not space.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the string is not empty and holds only digits.
     */
    public static boolean isNumeric(String s) {
        if (isSpace(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.isDigit accepts any Unicode digit, and a sign fails. "12" passes; "-1",
            // "1.5" and "" do not.
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
