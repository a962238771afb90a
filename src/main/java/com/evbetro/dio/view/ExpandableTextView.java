/*
 * A vertical layout with a text line and a toggle line. setHTMLText sets new text folded, and each
 * measure pass decides whether the text fits on one line, then sets the line limit and the
 * toggle's visibility. A click anywhere on the layout flips the expanded state and notifies the
 * listener. onMeasure reads mExpanded and mSingleLine, so code that changes them calls
 * requestLayout.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text shown on one line until tapped, then in full; a tap folds it again. Text that fits on one
 * line has no toggle.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private final TextView mText;
    private final TextView mToggle;
    private OnExpandStateChangeListener mListener;
    private String mHtml;
    private boolean mExpanded;
    private boolean mSingleLine;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mText = new TextView(context);
        mText.setTextColor(Color.DKGRAY);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setMaxLines(1);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextColor(Color.GRAY);
        mToggle.setGravity(Gravity.RIGHT);
        mToggle.setText("展开");
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shows the HTML text without the line breaks that end its last paragraph; new text starts
     * folded, the same text keeps its state.
     */
    public void setHTMLText(String html) {
        if (!TextUtils.equals(html, mHtml)) {
            mHtml = html;
            mExpanded = false;
            mSingleLine = false;
            // Null gives empty text. All trailing whitespace, including the line breaks
            // Html.fromHtml adds after paragraphs, is trimmed so it does not add a second line.
            CharSequence text = html == null ? "" : Html.fromHtml(html);
            int end = text.length();
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            mText.setText(text.subSequence(0, end));
            mToggle.setText("展开");
            requestLayout();
        }
    }

    /** Whether the whole text fits on one line (known once measured). */
    public boolean isSingleLine() {
        return mSingleLine;
    }

    @Override
    public void onClick(View v) {
        // Text that fits on one line has nothing to fold, so clicks are ignored.
        if (mSingleLine) {
            return;
        }
        mExpanded = !mExpanded;
        mToggle.setText(mExpanded ? "收起" : "展开");
        requestLayout();
        if (mListener != null) {
            mListener.onExpandStateChanged(mText, mExpanded);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The room for text: the measured width minus this layout's padding and the text view's
        // compound padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                - mText.getCompoundPaddingLeft() - mText.getCompoundPaddingRight();
        // When no width is known (size 0), the previous mSingleLine answer is kept.
        if (width > 0) {
            CharSequence text = mText.getText();
            // Any newline means more than one line. Otherwise the unwrapped text width is compared
            // with the room, so 250 px of text fits in 300 px.
            mSingleLine = TextUtils.indexOf(text, '\n') < 0
                    && mText.getPaint().measureText(text, 0, text.length()) <= width;
        }
        int maxLines = mSingleLine || mExpanded ? Integer.MAX_VALUE : 1;
        // Only called on a change, since setMaxLines itself requests a new layout.
        if (mText.getMaxLines() != maxLines) {
            mText.setMaxLines(maxLines);
        }
        mToggle.setVisibility(mSingleLine ? View.GONE : View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
