/*
 * Runs a linear Scroller animation by posting itself through an ICarrier, reporting each step's
 * previous and current coordinates to onMove and calling onDone once the Scroller finishes. A
 * start overload must be called first, since it resets the Scroller and any queued step.
 */
package com.galtenix.sdk.ui.floatball.runner;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunner implements Runnable {
    private ICarrier mCarrier;
    private Scroller mScroller;
    /**
     * Default 250 ms, but the five-argument start overwrites it, so later overloads without a
     * duration reuse the last one, e.g. 500 after start(0, 0, 50, 0, 500).
     */
    private int mDuration = 250;
    private int lastX;
    private int lastY;

    public ScrollRunner(ICarrier carrier) {
        mCarrier = carrier;
        mScroller = new Scroller(mCarrier.getContext(), new LinearInterpolator());
    }

    public void start(int dx, int dy) {
        start(dx, dy, mDuration);
    }

    public void start(int dx, int dy, int duration) {
        start(0, 0, dx, dy, duration);
    }

    public void start(int x, int y, int dx, int dy) {
        start(x, y, dx, dy, mDuration);
    }

    public void start(int x, int y, int dx, int dy, int duration) {
        mDuration = duration;
        mScroller.startScroll(x, y, dx, dy, mDuration);
        // Cancels any queued step of a previous animation before queuing this one.
        mCarrier.removeCallbacks(this);
        mCarrier.post(this);
        lastX = x;
        lastY = y;
    }

    public boolean isRunning() {
        return !mScroller.isFinished();
    }

    @Override
    public void run() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            // The carrier gets both the last and the new position, so it can apply just this
            // step's delta.
            mCarrier.onMove(lastX, lastY, x, y);
            mCarrier.post(this);
            lastX = x;
            lastY = y;
        } else {
            mCarrier.removeCallbacks(this);
            mCarrier.onDone();
        }
    }
}
