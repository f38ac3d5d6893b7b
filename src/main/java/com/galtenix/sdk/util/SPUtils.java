package com.galtenix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

/**
 * Named SharedPreferences of the application; missing strings read as "" and missing sets as an
 * empty set.
 */
public class SPUtils {

    private final SharedPreferences mSp;

    private SPUtils(String name) {
        // Each call makes a new wrapper. The platform keeps one SharedPreferences per name in a
        // process, so wrappers with the same name share data.
        mSp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        // The default file is "spUtils"; keys written through getInstance(name) are not seen here.
        return new SPUtils("spUtils");
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public String getString(String key) {
        return mSp.getString(key, "");
    }

    /**
     * The returned set must not be modified; copy it first.
     */
    public Set<String> getStringSet(String key) {
        return mSp.getStringSet(key, Collections.<String>emptySet());
    }

    public void put(String key, String value) {
        // apply writes to disk in the background. Reads in this process see the new value at once.
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, Set<String> values) {
        mSp.edit().putStringSet(key, values).apply();
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}
