/*
 * Draws the letters in equal horizontal bands down the view's height and maps each touch's y to
 * the band under it. While a finger is down the bar darkens, and each change of band updates the
 * highlight, the optional dialog text view and the listener once. Lifting or cancelling clears the
 * highlight and hides the dialog. mChoose is shared between touch handling and onDraw, which reads
 * it to pick the highlighted letter.
 */
package com.evbetro.dio.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z (and #) index at the side of a sorted list: touching a letter shows it in the dialog
 * text view and tells the listener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the highlighted letter, or -1 when no finger is down.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal band: on a 540 px tall view, each of the 27 bands is 20 px.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x78, 0x51, 0x30) : Color.GRAY);
            mPaint.setFakeBoldText(i == mChoose);
            // The baseline sits at the band's middle plus a third of the text size, which roughly
            // centres the glyph. With 20 px bands and a 36 px text size, index 2 draws at 40 + 10
            // + 12 = 62.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same band split as onDraw: y 105 on a 540 px view gives 105 / 540 * 27 = 5.25,
        // which is index 5, "F". Out-of-range indexes, from a finger dragged past the ends, are
        // ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mChoose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            break;
        default:
            setBackgroundColor(0x22000000);
            // Only a change of letter notifies, so the listener isn't called over and over while
            // the finger rests within one band.
            if (index != mChoose && index >= 0 && index < LETTERS.length) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(LETTERS[index]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                invalidate();
            }
            break;
        }
        // Consuming every event keeps the moves coming after the down.
        return true;
    }
}
