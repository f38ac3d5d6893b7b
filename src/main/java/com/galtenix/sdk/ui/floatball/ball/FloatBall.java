package com.galtenix.sdk.ui.floatball.ball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtenix.sdk.ui.floatball.runner.ICarrier;
import com.galtenix.sdk.ui.floatball.runner.ScrollRunner;

/**
 * The ball view, meant for the activity's decor view (a FrameLayout). A tap is a click; a drag
 * moves it by translation and on release it slides to the nearer side.
 */
public class FloatBall extends ImageView implements ICarrier {
    private ScrollRunner mRunner;
    private int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public FloatBall(Context context, FloatBallConfig config) {
        super(context);
        setImageDrawable(config.mIcon);
        // The decor view is a FrameLayout, so these params place the ball by the config's gravity.
        setLayoutParams(new FrameLayout.LayoutParams(config.mSize, config.mSize, config.mGravity.mValue));
        mRunner = new ScrollRunner(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates, since the view itself moves under the finger.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                // Each press starts as a possible tap.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    // Moving past the touch slop on either axis starts a drag, which lasts until
                    // the finger lifts.
                    mDragging = Math.abs(x - mLastX) > mTouchSlop || Math.abs(y - mLastY) > mTouchSlop;
                }
                if (mDragging) {
                    // The last point is not updated before dragging starts, so the first step also
                    // applies the slop distance and the ball catches up with the finger.
                    setTranslationX(getTranslationX() + x - mLastX);
                    setTranslationY(getTranslationY() + y - mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    slideToSide();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        // The ball always consumes the event, so it keeps getting the rest of the gesture.
        return true;
    }

    /**
     * Slides to the left or right edge of the parent, whichever is nearer, and back inside it
     * vertically.
     */
    private void slideToSide() {
        View parent = (View) getParent();
        float left = getLeft() + getTranslationX();
        float top = getTop() + getTranslationY();
        // The ball's centre is compared with the parent's: with a 1080 px parent, a 120 px ball
        // and left at 400, the centre is 460 < 540, so it goes to 0.
        int toLeft = left + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        // Clamped into 0 to (parent height minus ball height), so the ball stays fully inside
        // vertically.
        float toTop = Math.max(0, Math.min(top, parent.getHeight() - getHeight()));
        // The runner takes distances rather than targets, rounded to whole pixels.
        mRunner.start(Math.round(toLeft - left), Math.round(toTop - top));
    }

    /**
     * ScrollRunner reposts itself until its Scroller is done: one step per frame, so the
     * Scroller's time moves on between steps.
     */
    @Override
    public boolean post(Runnable action) {
        // Each step runs on the next animation frame, not at once, and the call always reports
        // success.
        postOnAnimation(action);
        return true;
    }

    @Override
    public void onMove(int lastX, int lastY, int x, int y) {
        // The runner hands over positions; only the change since the last step is added to the
        // translation.
        setTranslationX(getTranslationX() + x - lastX);
        setTranslationY(getTranslationY() + y - lastY);
    }

    @Override
    public void onDone() {
        // The last onMove already put the ball at the edge.
    }
}
