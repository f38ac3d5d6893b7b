package com.galtenix.sdk.ui.floatball;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galtenix.sdk.ui.floatball.ball.FloatBall;
import com.galtenix.sdk.ui.floatball.ball.FloatBallConfig;

/**
 * Shows the float ball inside the activity's own window (its decor view). show/hide may be
 * called from any thread; the work runs on the main thread.
 */
public class FloatBallManager {
    private Activity mActivity;
    private FloatBallConfig mConfig;
    private OnFloatBallClickListener mListener;
    private FloatBall mFloatBall;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public FloatBallManager(Activity activity, FloatBallConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    /**
     * Adds the ball at the config's gravity on first call; later calls make it visible again
     * where it was left.
     */
    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The view is created and added once; later shows only change its visibility, so
                // it keeps any position it was dragged to.
                if (mFloatBall == null) {
                    mFloatBall = new FloatBall(mActivity, mConfig);
                    mFloatBall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at tap time, so it must be set before the ball
                            // is first tapped.
                            mListener.onFloatBallClick();
                        }
                    });
                    ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mFloatBall);
                }
                mFloatBall.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hide() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mFloatBall != null) {
                    // Before the first show there is no ball, so hide does nothing.
                    mFloatBall.setVisibility(View.GONE);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, keeping its order with the caller's other UI
        // calls.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }
}
