/*
 * Wraps a Toast made with the long duration and, on show, posts a cancel to the main looper after
 * the caller's milliseconds, so the toast ends at that time rather than at the long duration. The
 * constructor is private, so makeText has to be called first.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds (Toast itself only knows short and long).
 */
public class ToastHelper {

    private final Toast mToast;
    private final int mDuration;

    private ToastHelper(Toast toast, int durationMs) {
        mToast = toast;
        mDuration = durationMs;
    }

    public static ToastHelper makeText(Context context, CharSequence text, int durationMs) {
        // LENGTH_LONG is the longest built-in duration, which gives the delayed cancel the most
        // room to choose when the toast ends.
        return new ToastHelper(Toast.makeText(context, text, Toast.LENGTH_LONG), durationMs);
    }

    public static ToastHelper makeText(Context context, int resId, int durationMs) {
        return makeText(context, context.getResources().getText(resId), durationMs);
    }

    public void show() {
        mToast.show();
        // The handler runs on the main looper whatever thread calls show. Each call posts its own
        // cancel on the same toast, so showing twice ends it at the first deadline.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.cancel();
            }
        }, mDuration);
    }
}
