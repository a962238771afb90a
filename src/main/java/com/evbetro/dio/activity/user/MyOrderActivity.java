/*
 * Shows the user's orders in a paged pull-to-load list and lets waiting orders be paid or
 * recharged. Pages come from QueryMyOrderPtoto through queryOrderList, which onResume and each
 * load-more request trigger. Each result is appended through the adapter, and mIndex records how
 * many rows are already held so the next request starts after them. Tapping an order still waiting
 * for payment opens PayTypeActivity for buy orders or RechargeActivity for recharge orders,
 * passing the amount and the order number.
 */
package com.evbetro.dio.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.card.RechargeActivity;
import com.evbetro.dio.activity.pay.PayTypeActivity;
import com.evbetro.dio.adapter.base.CommonAdapter;
import com.evbetro.dio.adapter.base.ViewHolder;
import com.evbetro.dio.model.Order;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.card.CardConsumptionListPtoto;
import com.evbetro.dio.net.proto.user.QueryMyOrderPtoto;
import com.evbetro.dio.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MyOrderActivity extends BaseFragmentActivity {

    public static final String TAG = "MyOrderActivity";

    /**
     * Offset sent with each page request. It starts at 0 and is set to the adapter's row count
     * after each successful load.
     */
    private int mIndex = 0;

    /**
     * The adapter is built on this list, and the click handler indexes into it by list position.
     */
    private List<Order> mList;
    private CommonAdapter<Order> mAdapter;

    private XListView mXListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_my_order);
        setLeftBtnDefaultOnClickListener();
        setTitle("我的订单");

        initView();
    }

    private void initView() {
        mList = new ArrayList<Order>();

        mXListView = (XListView) findViewById(R.id.lv_my_order);
        mXListView.setEmptyView(createEmptyView(R.drawable.icon_empty_order,R.string.emptyOrderTip));
        mXListView.setAdapter(mAdapter = new CommonAdapter<Order>(mContext, mList, R.layout.row_listview_my_order) {

            @Override
            public void convert(ViewHolder helper, Order order) {
                TextView tvState = helper.getView(R.id.tv_order_status);
                ImageView ivStateIcon = helper.getView(R.id.iv_order_status_icon);
                // Rows are reused, so the layout's colour and hidden icon are restored first.
                tvState.setTextColor(Color.parseColor("#ff785130"));
                ivStateIcon.setVisibility(View.GONE);
                // Only pay_success shows the icon. Only pay_success and complete_picked_up change
                // the text colour; every other state keeps the reset colour.
                switch (order.state){
                    case pay_success:
                        tvState.setTextColor(Color.parseColor("#ffffce55"));
                        ivStateIcon.setVisibility(View.VISIBLE);
                        break;
                    case complete_picked_up:
                        tvState.setTextColor(Color.parseColor("#ff00b289"));
                        break;
                    default:
                        break;
                }

                // The content is rendered as HTML, while the order number, date and amount are
                // plain text; the amount follows the fullwidth currency sign.
                helper.setText(R.id.tv_order_no, order.no)
                        .setText(R.id.tv_order_date, order.createTime)
                        .setHTMLText(R.id.tv_order_content, order.content)
                        .setText(R.id.tv_order_amount, "\uffe5" + order.amount);

                // Waiting orders get a tap prompt before the state text. Buy orders get the pay
                // prompt and any other type gets the recharge prompt. Orders in other states show
                // the state description alone.
                if(order.state==Order.OrderState.waiting_payment){
                    if(order.orderType.name()== CardConsumptionListPtoto.OrderType.buy.name()){
                        helper.setText(R.id.tv_order_status, "(点击支付)" + order.state.getDesc());
                    }else{
                        helper.setText(R.id.tv_order_status, "(点击充值)" + order.state.getDesc());
                    }
                }else{
                    helper.setText(R.id.tv_order_status, order.state.getDesc());
                }
            }
        });

        // This activity is the load-more listener, so reaching the end of the list calls
        // onLoadMore.
        mXListView.setPullLoadEnable(this);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pattern "###" drops the fraction, so a recharge amount of 100.0 is sent as
                // "100".
                DecimalFormat df = new DecimalFormat("###");
                // the list view's header occupies position 0
                final Order order=mList.get(position -1 );

                // Taps on orders in any other state, or on waiting orders of a type other than buy
                // or recharge, do nothing.
                if(order.state.equals(Order.OrderState.waiting_payment)){
                    if(order.orderType.name().equals(CardConsumptionListPtoto.OrderType.buy.name())) {
                        Intent deIn = new Intent(MyOrderActivity.this, PayTypeActivity.class);
                        // PayTypeActivity gets the amount unformatted, while RechargeActivity gets the
                        // whole-number string built below. The two screens therefore receive
                        // different extra types under the same "amount" key.
                        deIn.putExtra("amount", order.amount);
                        deIn.putExtra("order_no", order.no);
                        Utils.toActivity(MyOrderActivity.this, deIn);
                    }else if(order.orderType.name().equals(CardConsumptionListPtoto.OrderType.recharge.name())) {
                        Intent deIn = new Intent(MyOrderActivity.this, RechargeActivity.class);
                        deIn.putExtra("amount", df.format(order.amount));
                        deIn.putExtra("order_no", order.no);
                        Utils.toActivity(MyOrderActivity.this, deIn);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        queryOrderList();
    }

    /**
     * Asks for the page that starts at mIndex. The request runs asynchronously, and only the
     * success result is handled here.
     */
    public void queryOrderList() {
        new ProtoRequestTask<List<Order>>(new QueryMyOrderPtoto(mContext, mIndex)) {
            @Override
            public void onSuccess(List<Order> remoteList) {
                mAdapter.addData(remoteList);

                // Taking the offset from the adapter count, rather than adding a page size, keeps
                // it right when a page comes back short.
                mIndex = mAdapter.getCount();

                // A page shorter than the proto's page size is taken as the last one. With a page
                // size of 10, a reply of 4 rows stops loading with the all-loaded message, while a
                // full reply of 10 leaves loading enabled.
                if (remoteList.size() < proto.getPageSize()) {
                    mXListView.stopLoadMore("数据全部加载完毕");
                } else {
                    mXListView.stopLoadMore();
                }
            }
        }.execute();
    }
}
