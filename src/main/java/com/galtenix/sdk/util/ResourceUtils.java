/*
 * Every public method forwards to one private lookup with a fixed resource type and searches the
 * package of the application held by Utils, so Utils.init must have run first.
 */
package com.galtenix.sdk.util;

/**
 * Looks resources up by name in the application's own package; 0 when not found.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    private static int getIdByName(String name, String type) {
        // getIdentifier resolves by name, type and package; for example, ("xf_login_account_et",
        // "id") gives that view's generated id, and an unknown name gives 0.
        return Utils.getApp().getResources().getIdentifier(name, type, Utils.getApp().getPackageName());
    }

    public static int getIdByName(String name) {
        return getIdByName(name, "id");
    }

    public static int getLayoutIdByName(String name) {
        return getIdByName(name, "layout");
    }

    public static int getDrawableIdByName(String name) {
        return getIdByName(name, "drawable");
    }

    public static int getStringIdByName(String name) {
        return getIdByName(name, "string");
    }

    public static int getColorIdByName(String name) {
        return getIdByName(name, "color");
    }

    public static int getStyleIdByName(String name) {
        return getIdByName(name, "style");
    }
}
