/*
 * Lets the single child follow a drag past the top or bottom at half speed. The offset is kept in
 * mPull and applied as the child's translationY. On lift or cancel it animates back to 0 in 200
 * ms.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view whose content follows the finger by half the distance when dragged past the top
 * or bottom, and springs back on release.
 */
public class ElasticScrollView extends ScrollView {

    private float mLastY;
    private float mPull;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                int maxScroll = Math.max(0, child.getHeight() - getHeight());
                boolean atTop = getScrollY() <= 0;
                boolean atBottom = getScrollY() >= maxScroll;
                // A pull already under way continues wherever the scroll position is, so dragging
                // back first shrinks the pull before any real scrolling.
                if (mPull != 0 || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    // Half the finger distance: a 100 px drag past the top moves the content 50
                    // px.
                    float pull = mPull + dy / 2;
                    // Stops pulling once the content is back in place.
                    if ((mPull > 0 && pull < 0) || (mPull < 0 && pull > 0)) {
                        // Clamping at 0 keeps a reversed drag from pushing the content past its
                        // resting place toward the other side.
                        pull = 0;
                    }
                    mPull = pull;
                    child.setTranslationY(mPull);
                    if (mPull != 0) {
                        // While the content is displaced, the event is consumed so the ScrollView
                        // does not also scroll.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0) {
                    mPull = 0;
                    child.animate().translationY(0).setDuration(200).start();
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
