/*
 * Builds a centred dialog with a custom style that shows a coupon message. createDialog inflates
 * the layout and wires the close icon and the detail link; setMessage fills in the text
 * afterwards. Every exit path sets the shared static mCouponNum back to null: cancel, close, or
 * going to MyCouponActivity. The listeners reach the dialog through the static couponDialog field.
 */
package com.evbetro.dio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.user.MyCouponActivity;
import com.evbetro.dio.utils.Utils;

public class CouponShowDialog extends Dialog {
    public static final String TAG = "CouponShowDialog";

    /**
     * Shared with other code and cleared whenever this dialog is closed or left. Nothing here ever
     * sets it.
     */
    public static String mCouponNum = null;

    /**
     * Overwritten by each createDialog call. The click listeners read it when clicked, so they
     * dismiss the most recently created dialog.
     */
    private static CouponShowDialog couponDialog = null;

    public CouponShowDialog(Context context) {
        super(context);
    }

    public CouponShowDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * setContentView must run before the findViewById calls below, because the close and detail
     * views come from that layout.
     */
    public static CouponShowDialog createDialog(final Context context) {
        couponDialog = new CouponShowDialog(context, R.style.CustomProgressDialog);
        couponDialog.setContentView(R.layout.widget_dialog_show_coupon);

        couponDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCouponNum = null;
            }
        });

        couponDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        ImageView ivClose = (ImageView) couponDialog.findViewById(R.id.iv_dialog_del);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the OnCancelListener, so mCouponNum has to be cleared here
                // as well.
                couponDialog.dismiss();
                mCouponNum = null;
            }
        });

        TextView tvGoto = (TextView) couponDialog.findViewById(R.id.tv_dialog_coupon_detail);
        tvGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts, and the shared coupon number
                // is cleared after navigation.
                couponDialog.dismiss();
                Intent intent = new Intent(context, MyCouponActivity.class);
                Utils.toActivity(context, intent);
                mCouponNum = null;
            }
        });
        return couponDialog;
    }

    /**
     * Returns this so calls can chain after createDialog. If the layout lacks the text view, the
     * message is silently skipped.
     */
    public CouponShowDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.tv_dialog_coupon_desc);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
