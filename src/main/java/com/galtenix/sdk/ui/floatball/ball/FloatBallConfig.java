/*
 * Carries the float ball's pixel size, icon and start gravity; the fields are package-private, so
 * only code in this package reads them.
 */
package com.galtenix.sdk.ui.floatball.ball;

import android.graphics.drawable.Drawable;

/**
 * Size in px, icon and start position of the float ball.
 */
public class FloatBallConfig {
    int mSize;
    Drawable mIcon;
    Gravity mGravity;

    public FloatBallConfig(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    public enum Gravity {
        /**
         * The only start position: the right edge, vertically centred, as android.view.Gravity
         * flags joined by bitwise OR.
         */
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        final int mValue;

        Gravity(int value) {
            mValue = value;
        }
    }
}
