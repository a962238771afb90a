/*
 * A RelativeLayout holding an integer state that adds the custom couponState attribute to its
 * drawable state whenever that state is non-zero, so state-list drawables can react to it.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evbetro.dio.R;

/**
 * Coupon state
 */
public class CouponView extends RelativeLayout {
    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This attribute is merged into the drawable state while mState is not 0.
     */
    private final static int[] COUPON_STATE = {R.attr.couponState};
    int mState = 0;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if (this.mState != state) {
            this.mState = state;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The one extra slot holds the single merged attribute. setState calls
        // refreshDrawableState only when the value changes, and that runs this method again.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mState != 0)
            mergeDrawableStates(drawableState, COUPON_STATE);
        return drawableState;
    }
}
