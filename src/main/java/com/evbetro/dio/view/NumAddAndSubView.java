/*
 * A quantity stepper that inflates a minus button, a count label and a plus button, with the count
 * starting at 1. Clicks compute a new count and pass it to setNum. setNum updates the label,
 * enables minus only at 2 or more, and notifies the listener.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.dio.R;

public class NumAddAndSubView extends LinearLayout implements View.OnClickListener{


    private View mView;
    private Button btnAdd;
    private Button btnSub;
    private TextView mCountText;
    private Context mContext;
    private int mNum = 1;
    private OnNumChangeListener mOnNumChangeListener;

    public NumAddAndSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public NumAddAndSubView(Context _context, AttributeSet _attrs) {
        this(_context,_attrs,0);
    }

    private void initView(){
        mView = LayoutInflater.from(mContext).inflate(R.layout.widget_cart_add_and_sub,this,true);
        btnSub = (Button) mView.findViewById(R.id.btn_cart_sub);
        btnSub.setOnClickListener(this);

        btnAdd = (Button) mView.findViewById(R.id.btn_cart_add);
        btnAdd.setOnClickListener(this);

        mCountText = (TextView) mView.findViewById(R.id.tv_cart_num);
        mCountText.setText(mNum + "");
        // Minus starts disabled because the count starts at 1, the same rule setNum applies.
        btnSub.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Works on a copy so that setNum can compare the new value with the current one; an
        // unknown id leaves the value equal, so nothing changes.
        int tempNum = mNum;
        switch (v.getId()) {
            case R.id.btn_cart_sub:
                tempNum --;
                break;
            case R.id.btn_cart_add:
                tempNum ++;
                break;
            default:
                break;
        }
        setNum(tempNum);
    }

    /**
     * 设置商品数量
     *
     * @param num
     */
    public void setNum(int num) {
        // An unchanged value returns early, with no label update and no listener call.
        if (num == mNum) {
            return;
        }
        this.mNum = num;
        mCountText.setText(num + "");
        // Going from 2 down to 1 disables minus, so clicks cannot go below 1. setNum itself
        // accepts any int, including 0 or negative values.
        if (mNum < 2) {
            btnSub.setEnabled(false);
        } else {
            btnSub.setEnabled(true);
        }
        if (mOnNumChangeListener != null) {
            // Fires for both button clicks and direct setNum calls.
            mOnNumChangeListener.onNumChange(this, num);
        }
    }

    /**
     * 获取商品的数量
     * @return
     */
    public int getNum(){
        return mNum;
    }

    /**
     * 设置数量改变后进行的事件
     * @param onNumChangeListener
     */
    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener){
        this.mOnNumChangeListener = onNumChangeListener;
    }
    /**
     * 回调接口
     */

    public interface OnNumChangeListener {

        /**
         * 数量改变后触发
         *
         * @param view
         * @param num
         */
        void onNumChange(NumAddAndSubView view, int num);
    }

}
