/*
 * Zooms and pans an ImageView through its scale and translation properties, not its image matrix.
 * The scale detector sees every touch first, one-finger moves translate the view, and pan clamps
 * the translation so the scaled view keeps covering the given screen area. A touch that never
 * leaves the touch slop and never adds a second finger counts as a tap and calls the activity's
 * onBackPressed. The screen size setters take effect from the next pan; while they are zero, the
 * view's own size is used.
 */
package com.evbetro.dio.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Image viewer: pinch to zoom (1x to 3x), drag to pan the zoomed image within the screen size it
 * is given; a plain tap leaves the viewer as Back does.
 */
public class ZdpImageView extends ImageView {

    /**
     * Upper zoom bound. The lower bound of 1 is fixed in onScale, so the view never shrinks below
     * its laid-out size.
     */
    private static final float MAX_SCALE = 3f;

    private Activity mActivity;
    private int screen_W;
    private int screen_H;
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public ZdpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply: at 2x, a pinch factor of 2 gives 4, which is clamped to
                // 3.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Re-clamps the translation at the new scale, since zooming out shrinks the range
                // the view may be moved over.
                pan(0, 0);
                return true;
            }
        });
    }

    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public void setScreen_W(int w) {
        screen_W = w;
    }

    public void setScreen_H(int h) {
        screen_H = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector must see every event, including down and up, to track the pinch.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates are used because the view's own coordinates shift as it is
            // translated and scaled.
            mDownX = mLastX = event.getRawX();
            mDownY = mLastY = event.getRawY();
            mMoved = false;
            break;
        // A second finger means a pinch, so the gesture can no longer end as a tap.
        case MotionEvent.ACTION_POINTER_DOWN:
            mMoved = true;
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getRawX() - mDownX) > mTouchSlop || Math.abs(event.getRawY() - mDownY) > mTouchSlop) {
                mMoved = true;
            }
            // Panning pauses while two fingers are down, so the pinch's focal movement doesn't
            // also drag the image.
            if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                pan(event.getRawX() - mLastX, event.getRawY() - mLastY);
            }
            // The last position is updated even when not panning, so the first pan after a pinch
            // starts from here instead of jumping.
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            if (!mMoved && mActivity != null) {
                mActivity.onBackPressed();
            }
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view after the down.
        return true;
    }

    /** Moves by (dx, dy), keeping the zoomed image over the screen area. */
    private void pan(float dx, float dy) {
        int w = screen_W > 0 ? screen_W : getWidth();
        int h = screen_H > 0 ? screen_H : getHeight();
        // Example: a 1080 px wide view at 2x is 2160 px wide, so against a 1080 px screen it may
        // move (2160 - 1080) / 2 = 540 px either way. At 1x the limit is 0, which keeps the view
        // centred.
        float maxX = Math.max(0, (getWidth() * getScaleX() - w) / 2);
        float maxY = Math.max(0, (getHeight() * getScaleY() - h) / 2);
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }
}
