/*
 * Handles swipe-to-close in two places. onInterceptTouchEvent takes the gesture from children once
 * a drag is clearly rightward, and onTouchEvent handles drags that land on the layout itself. Both
 * record the start point in startTracking. While sliding, the scroll X is set to minus the drag
 * distance so the content moves right. On release, slideTo animates fully off or back, and the
 * listener is called only when a finishing slide ends.
 */
package com.evbetro.dio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Swipe right to close: a rightward drag that starts on the touch view slides the content along;
 * released past a third of the width, it slides out and the listener is told, else it slides back.
 */
public class SildingFinishLayout extends RelativeLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private OnSildingFinishListener mListener;
    private View mTouchView;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mSliding;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The smallest move, in pixels, that the system counts as a drag. Below it, a touch stays
        // a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        mListener = listener;
    }

    /** The view on which a closing swipe may start; the callers give this layout itself. */
    public void setTouchView(View touchView) {
        mTouchView = touchView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTracking && isHorizontalDrag(ev)) {
                mSliding = true;
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            // Claiming the down event while tracking makes the following move and up events arrive
            // here.
            return mTracking || super.onTouchEvent(ev);
        case MotionEvent.ACTION_MOVE:
            if (mTracking && !mSliding && isHorizontalDrag(ev)) {
                mSliding = true;
            }
            if (mSliding) {
                // A negative scroll moves the content right, and leftward drags are clamped at 0.
                // A press at raw x 100 with the finger now at 400 gives scrollTo(-300, 0).
                scrollTo(-(int) Math.max(0, ev.getRawX() - mDownX), 0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSliding) {
                mSliding = false;
                mTracking = false;
                // Only a real lift can close the view; a cancel always slides back. At width 1080,
                // content moved more than 360 px closes.
                boolean finish = ev.getAction() == MotionEvent.ACTION_UP && -getScrollX() > getWidth() / 3;
                slideTo(finish ? -getWidth() : 0, finish);
                return true;
            }
            mTracking = false;
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getRawX();
        mDownY = ev.getRawY();
        mSliding = false;
        // Tracking is on only when the touch view is this layout. Any other view, or none, turns
        // swipe-to-close off.
        mTracking = mTouchView == this;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = ev.getRawX() - mDownX;
        float dy = Math.abs(ev.getRawY() - mDownY);
        // The drag must go right by more than the slop and further across than up or down. dx 30
        // and dy 10 with a slop of 16 counts, and leftward drags never do.
        return dx > mTouchSlop && dy < dx;
    }

    private void slideTo(int x, final boolean finish) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer because the animator was built with ofInt.
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish && mListener != null) {
                    mListener.onSildingFinish();
                }
            }
        });
        animator.start();
    }
}
