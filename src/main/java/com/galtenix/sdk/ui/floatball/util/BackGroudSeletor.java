package com.galtenix.sdk.ui.floatball.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galtenix.sdk.util.ResourceUtils;

public class BackGroudSeletor {

    /**
     * The drawable of that name from the app's package.
     */
    public static Drawable getdrawble(String name, Context context) {
        // An unknown name gives resource id 0, and getDrawable throws Resources.NotFoundException
        // for id 0.
        return context.getDrawable(ResourceUtils.getDrawableIdByName(name));
    }
}
