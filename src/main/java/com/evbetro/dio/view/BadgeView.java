/*
 * A red rounded count label laid over its target. The constructor styles the badge, then replaces
 * the target in its parent with a FrameLayout that holds the target at full size and the badge at
 * the top right. show, toggle and isShown act only on the badge's own visibility, and increment
 * keeps the count in the badge's text.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge over the top right corner of a target view. The target is moved into a
 * frame that takes its place in its parent, and the badge is laid over it. Hidden until shown.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are given in dp and multiplied by density. At density 2 this gives 8 px padding, a
        // 32 px minimum width and a 16 px corner radius, which rounds the 32 px tall badge into a
        // pill.
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * density);
        setPadding(pad, 0, pad, 0);
        setMinWidth((int) (16 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        // A target without a parent is left unchanged, and the badge is then never added to any
        // layout.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            // The frame takes the target's index and layout params, so siblings keep their order
            // and the parent's layout rules still apply.
            parent.addView(frame, index, lp);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (16 * density), Gravity.TOP | Gravity.RIGHT));
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Whether the badge itself is shown (its target's visibility aside). */
    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    /** Adds n to the count shown and returns the new count. */
    public int increment(int n) {
        int count = 0;
        try {
            // The count is read back from the text. Text that is not a number counts as 0, so an
            // empty badge plus 3 shows "3".
            count = Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            // no number shown yet
        }
        count += n;
        setText(String.valueOf(count));
        return count;
    }
}
