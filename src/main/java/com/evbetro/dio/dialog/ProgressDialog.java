/*
 * A centred loading dialog whose layout holds an animated image and a message line. createDialog
 * saves the new instance in a static field. onWindowFocusChanged and setMessage look up their
 * views through that field rather than through this, so they act on the most recently created
 * dialog.
 */
package com.evbetro.dio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.dio.R;

public class ProgressDialog extends Dialog {

    /**
     * Set only by createDialog and replaced on every call. While it is null, the focus callback
     * does nothing.
     */
    private static ProgressDialog progressDialog = null;
    public static final String TAG = "ProgressDialog";

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialog createDialog(Context context) {
        progressDialog = new ProgressDialog(context, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.widget_dialog_progerss);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return progressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (progressDialog == null) {
            return;
        }

        ImageView imageView = (ImageView) progressDialog
                .findViewById(R.id.evbetro_loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
    }

    /**
     * Returns the static instance, not this, so it may be a different dialog when several were
     * created.
     */
    public ProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) progressDialog
                .findViewById(R.id.evbetro_id_tv_loadingmsg);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return progressDialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
