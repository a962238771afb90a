/*
 * Moves the activity's content views into an upper frame stacked over a lower menu frame, and
 * drives both from one value, the fraction open from 0 to 1. setPercentOpen is the only place that
 * value changes. It translates the upper frame by that fraction of the menu width, shows or hides
 * the menu, fades it, and invalidates so drawChild hands the new value to the transformers.
 * Touches go through onInterceptTouchEvent, which claims an edge drag or a down on the open
 * content, and then onTouchEvent, which follows the finger and on release animates to fully open
 * or closed. attachToActivity moves only the views present at the time, so it follows
 * setContentView.
 */
package com.evbetro.dio.view.custom;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A menu behind the activity's content: the content slides right to show it, by a drag from the
 * left edge or by {@link #toggle()}; a tap on the content while open closes it. Transformers may
 * draw each layer as the menu opens (e.g. zoom), over an optional background image.
 */
public class SlidingMenu extends RelativeLayout {

    public static final int SLIDING_CONTENT = 1;
    public static final int LEFT = 0;

    /**
     * Called with the canvas already saved around one frame's drawing, so any transform it applies
     * is undone before the other frame is drawn.
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    /**
     * Added first, so it is drawn under the upper frame. It is kept invisible while fully closed.
     */
    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mBehindOffset;
    private boolean mFadeEnabled;
    private float mFadeDegree;
    private CanvasTransformer mBehindTransformer;
    private CanvasTransformer mAboveTransformer;
    /**
     * 0 is closed and 1 is fully open; the upper frame's translation is this value times
     * menuWidth.
     */
    private float mPercentOpen;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    /**
     * Width of the left strip where a drag may start opening the menu: 24 dp, which is 72 px at
     * density 3.
     */
    private final int mEdgeWidth;
    private float mDownX;
    private float mDownY;
    /**
     * The fraction open at the down, so a drag continues from where the menu stood.
     */
    private float mDownPercent;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeWidth = (int) (24 * context.getResources().getDisplayMetrics().density);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAbove = new FrameLayout(context);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the activity's content above the menu and this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Removing index 0 until the frame is empty moves every child in order, keeping their
        // stacking. Each child must be removed before it is added, since a view can have only one
        // parent.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        // The upper frame takes the window background, so the menu doesn't show through
        // transparent content.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        mAbove.setBackground(a.getDrawable(0));
        a.recycle();
        // This view takes the moved children's place in the content frame and fills it.
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Only the left menu is supported. */
    public void setMode(int mode) {
    }

    /** Inflates the menu with the activity's inflater, so it may hold fragments. */
    public void setMenu(int layoutRes) {
        mBehind.removeAllViews();
        // The frame is passed as parent only for layout params and the view is not attached; the
        // explicit addView then adds it.
        mBehind.addView(LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, false));
    }

    /** Width of the content left in view when the menu is open. */
    public void setBehindOffsetRes(int dimenRes) {
        mBehindOffset = getResources().getDimensionPixelSize(dimenRes);
        // The right margin leaves the offset strip uncovered by the menu, so that strip of content
        // stays in view at full open. This relies on the RelativeLayout params set in the
        // constructor.
        LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
        lp.rightMargin = mBehindOffset;
        mBehind.setLayoutParams(lp);
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setBackgroundImage(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        mBehindTransformer = transformer;
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        mAboveTransformer = transformer;
    }

    public void toggle() {
        // Any partly open state counts as open, so toggling it closes the menu.
        animateTo(mPercentOpen > 0 ? 0f : 1f);
    }

    private int menuWidth() {
        // Zero until the view is laid out, so opening before layout doesn't move the content;
        // onSizeChanged reapplies the fraction once the size is known.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void setPercentOpen(float percent) {
        mPercentOpen = percent;
        mAbove.setTranslationX(percent * menuWidth());
        // Hidden only at exactly 0, so while closed the menu is not drawn and gets no touches.
        mBehind.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
        if (mFadeEnabled) {
            // With a fade degree of 0.5: at 0 open the alpha is 0.5, at half open 0.75, and at
            // fully open 1.
            mBehind.setAlpha(1 - mFadeDegree * (1 - percent));
        }
        // Redraws this view so drawChild passes the new fraction to the transformers.
        invalidate();
    }

    private void animateTo(float target) {
        // Cancelling first keeps two animations from writing the fraction in turn. The new one
        // starts from wherever the old one left it.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current fraction, so a release mid-drag animates from the finger's
        // position over a fixed 250 ms, whatever the distance.
        mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentOpen((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reapplies the fraction so the translation matches the new menu width, for example after
        // the first layout or a rotation.
        setPercentOpen(mPercentOpen);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The two frames are the only children, so anything other than the lower frame uses the
        // upper transformer.
        CanvasTransformer transformer = child == mBehind ? mBehindTransformer : mAboveTransformer;
        if (transformer == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // Saving and restoring to that count means a transformer can't leave its matrix on the
        // canvas for the next frame drawn.
        int save = canvas.save();
        transformer.transformCanvas(canvas, mPercentOpen);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPercent = mPercentOpen;
            mDragging = false;
            // While open, the content only closes the menu.
            return mPercentOpen > 0 && mDownX >= mAbove.getTranslationX();
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            // A drag opens the menu only from fully closed, from the edge strip, and moving right.
            // Example at a 24 px slop: a move of 30 px right and 10 px down is claimed, while 30
            // right and 40 down is not, which leaves vertical scrolling to the content.
            boolean fromEdge = mPercentOpen == 0 && mDownX <= mEdgeWidth && dx > 0;
            if (fromEdge && dx > mTouchSlop && Math.abs(ev.getY() - mDownY) < dx) {
                mDragging = true;
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured from the down saved in onInterceptTouchEvent, which sees every down before this
        // method does.
        float dx = ev.getX() - mDownX;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Claims the down, so later moves arrive here even when no child took the gesture.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(dx) > mTouchSlop) {
                mDragging = true;
            }
            if (mDragging && menuWidth() > 0) {
                // Example: menu 800 px wide, fully open at the down, finger moved 200 px left: 1 -
                // 200/800 = 0.75. The result is clamped to 0..1.
                setPercentOpen(Math.max(0f, Math.min(1f, mDownPercent + dx / menuWidth())));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                // Snaps fully open when past halfway, and closed otherwise.
                animateTo(mPercentOpen > 0.5f ? 1f : 0f);
            } else if (mPercentOpen > 0) {
                // A tap on the open content closes the menu.
                animateTo(0f);
            }
            mDragging = false;
            return true;
        }
        return false;
    }
}
