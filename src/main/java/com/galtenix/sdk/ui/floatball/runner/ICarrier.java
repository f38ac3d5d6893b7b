/*
 * Host hooks a scroll animation uses: context, runnable scheduling, step movement and completion.
 */
package com.galtenix.sdk.ui.floatball.runner;

import android.content.Context;

public interface ICarrier {

    Context getContext();

    boolean post(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);

    void onMove(int lastX, int lastY, int x, int y);

    void onDone();
}
