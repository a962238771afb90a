/*
 * Adapter for a list of cards that inflates a different row layout per Card.cardType and drives
 * the top-up payment chain. Membership and jeesca rows show balance and number, plus a fill button
 * that stores the tapped card in mFillingCard and opens a JeescCardFillPopWindow. Empty rows open
 * the apply or bind screen. Confirming in the popup runs CardFillingListener, which validates the
 * amount into amountString and calls recharge. The returned order number goes to requestSeqCode,
 * whose sequence id is paid through DqPay.pay, and syncPayResult reports that result and shows the
 * final dialog. mFillingCard, mJeescaFillWindow and amountString are shared between these steps,
 * so each stage reads what the previous one left.
 */
package com.evbetro.dio.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daqian.pay.DqPay;
import com.evbetro.dio.R;
import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.card.CardFillingPopupWindow;
import com.evbetro.dio.activity.card.JeescCardFillPopWindow;
import com.evbetro.dio.activity.card.JesscaCardBindActivity;
import com.evbetro.dio.activity.card.MembershipCardApplyActivity;
import com.evbetro.dio.model.Card;
import com.evbetro.dio.model.Order;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.pay.QequestOrderSeqNoPtoto;
import com.evbetro.dio.net.proto.pay.QuerySynPayResultPtoto;
import com.evbetro.dio.net.proto.pay.RechargePtoto;
import com.evbetro.dio.utils.Utils;
import com.evbetro.dio.utils.ValidatorUtils;
import com.evbetro.dio.view.ToastHelper;

import java.util.List;

public class CardListAdapter extends BaseAdapter {


    /**
     * The list is held by reference: clear and addData change the caller's list, while
     * updateListView swaps in a different one.
     */
    private List<Card> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This field and the widget fields below hold only the row most recently built by getView; no
     * per-row state is kept in them.
     */
    private View mView;

    private TextView tvCardNo;
    private TextView tvCardBalance;
    private TextView tvCardLabel;
    private ImageView ivAdd;
    private Button btnAdd;
    private CardFillingPopupWindow mFillingWindow;

    /**
     * One listener instance is shared by all empty rows of its kind, since its action does not
     * depend on position.
     */
    private MembershipCardApplyListener membershipCardApplyListener = new MembershipCardApplyListener();
    private JesscaCardBindListener jesscaCardBindListener = new JesscaCardBindListener();
    private CardFillingListener cardFillingListener = new CardFillingListener();

    /**
     * Starts true and is set true again when syncPayResult finishes, on both success and failure
     * of the sync.
     */
    private boolean canCloseActivity = true;


    private Button btnMembershipCardFilling;
    private Button btnJesscaCardFilling;
    /**
     * The card whose fill button was tapped last. CardFillingListener recharges this card and
     * returns early while it is still null.
     */
    private Card mFillingCard;
    /**
     * Set by validateJeesca and read again later, when the sequence id arrives, for both DqPay.pay
     * and syncPayResult. It must still hold the amount that was validated for this recharge.
     */
    private String amountString;
    private JeescCardFillPopWindow mJeescaFillWindow;


    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public CardListAdapter(Context ctx, List<Card> cardList) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        mList = cardList;
    }

    public void addData(List<Card> cardList) {
        mList.addAll(cardList);
        notifyDataSetChanged();
    }

    public void updateListView(List<Card> cardList) {
        mList = cardList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Card getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than card identity.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every call inflates a fresh row instead of reusing convertView, so the widget fields set
        // below always belong to the view returned.
        switch (getItem(position).cardType) {

            case membership:

                mView = mInflater.inflate(R.layout.row_listview_membership_card, parent, false);
                btnMembershipCardFilling = (Button) mView.findViewById(R.id.btn_membership_card_fill);
                btnMembershipCardFilling.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mFillingCard = getItem(position);
                        // A popup that is still open is dismissed before a new one replaces it, so
                        // at most one fill window is shown.
                        if (mJeescaFillWindow != null) {
                            mJeescaFillWindow.dismiss();
                        }
                        mJeescaFillWindow = new JeescCardFillPopWindow(mContext, cardFillingListener);
                        // A non-focusable window with outside touch enabled and a background
                        // drawable set closes when the user taps outside it.
                        mJeescaFillWindow.setFocusable(false);
                        mJeescaFillWindow.setOutsideTouchable(true);

                        mJeescaFillWindow.setBackgroundDrawable(new BitmapDrawable());
                        mJeescaFillWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        mJeescaFillWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    }
                });
                tvCardBalance = (TextView) mView.findViewById(R.id.tv_membership_card_balance);
                tvCardBalance.setText(getItem(position).balance + "");
                tvCardNo = (TextView) mView.findViewById(R.id.tv_membership_card_no);
                // The card number is shown with a "No." prefix; for example, number 8001 displays
                // as "No.8001".
                tvCardNo.setText("No." + getItem(position).no);
                break;
            case jeesca:
                mView = mInflater.inflate(R.layout.row_listview_jessca_card, parent, false);

                btnJesscaCardFilling = (Button) mView.findViewById(R.id.btn_jessca_card_fill);
                btnJesscaCardFilling.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mFillingCard = getItem(position);

                        if (mJeescaFillWindow != null) {
                            mJeescaFillWindow.dismiss();
                        }
                        mJeescaFillWindow = new JeescCardFillPopWindow(mContext, cardFillingListener);
                        mJeescaFillWindow.setFocusable(false);
                        mJeescaFillWindow.setOutsideTouchable(true);


                        mJeescaFillWindow.setBackgroundDrawable(new BitmapDrawable());
                        mJeescaFillWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        mJeescaFillWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    }
                });
                tvCardBalance = (TextView) mView.findViewById(R.id.tv_jessca_card_balance);
                tvCardBalance.setText(getItem(position).balance + "");
                tvCardNo = (TextView) mView.findViewById(R.id.tv_jessca_card_no);
                tvCardNo.setText("No." + getItem(position).no);

                break;
            // Both empty row types share one layout; only the membership variant relabels it, and
            // the jeesca variant keeps the layout's own text.
            case empty_membership:
                mView = mInflater.inflate(R.layout.row_listview_empty_card, parent, false);
                tvCardLabel = (TextView) mView.findViewById(R.id.tv_empty_card_label);
                tvCardLabel.setText(R.string.membershipCard);
                btnAdd = (Button) mView.findViewById(R.id.btn_empty_card_add);
                btnAdd.setText(R.string.freeApply);

                // The button and the icon use the same listener, so either one opens the apply
                // screen.
                btnAdd.setOnClickListener(membershipCardApplyListener);
                ivAdd = (ImageView) mView.findViewById(R.id.iv_empty_card_add);
                ivAdd.setOnClickListener(membershipCardApplyListener);
                break;
            case empty_jeesca:
                mView = mInflater.inflate(R.layout.row_listview_empty_card, parent, false);
                btnAdd = (Button) mView.findViewById(R.id.btn_empty_card_add);
                btnAdd.setOnClickListener(jesscaCardBindListener);
                ivAdd = (ImageView) mView.findViewById(R.id.iv_empty_card_add);
                ivAdd.setOnClickListener(jesscaCardBindListener);
                break;

        }


        return mView;
    }


    //////////////////////////////////////////////////////////// OnClickListener

    class MembershipCardApplyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Utils.toActivity(mContext, MembershipCardApplyActivity.class);
        }
    }

    class JesscaCardBindListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Utils.toActivity(mContext, JesscaCardBindActivity.class);
        }

    }


    class CardFillingListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mFillingCard == null)
                return;
            if (validateJeesca()) {
                // The tag is the card type description, a colon, the card number and " 充值", for
                // example "<desc>:8001 充值". The popup closes only when the amount validates, so a
                // bad entry leaves it open behind the toast.
                recharge(mFillingCard, amountString, mFillingCard.cardType.getDesc() + ":" + mFillingCard.no + " 充值");
                mJeescaFillWindow.dismiss();
            }

        }

    }
    ////////////////////////////////////////////////////////////  验证用户输入

    public boolean canCloseActivity() {
        return canCloseActivity;
    }

    private boolean validateUserInput() {
        boolean inputFlag = false;
        EditText etFillingAmount = mFillingWindow.getFillingAmount();
        amountString = etFillingAmount.getText().toString();
        if (TextUtils.isEmpty(amountString)) {
            ToastHelper.makeText(mContext, "请输入充值金额", 3000).show();
        } else if (!ValidatorUtils.isMoney(amountString)) {
            ToastHelper.makeText(mContext, "充值金额格式错误", 3000).show();
        } else {
            inputFlag = true;
        }
        return inputFlag;
    }

    private boolean validateJeesca() {
        boolean inputFlag = false;
        // The popup reports a missing amount as null; any other text must pass
        // ValidatorUtils.isMoney.
        amountString = mJeescaFillWindow.getFillingAmount();
        if (amountString == null) {
            ToastHelper.makeText(mContext, "请输入充值金额", 3000).show();
        } else if (!ValidatorUtils.isMoney(amountString)) {
            ToastHelper.makeText(mContext, "充值金额格式错误", 3000).show();
        } else {
            inputFlag = true;
        }
        return inputFlag;
    }

    ////////////////////////////////////////////////////////////

    public void recharge(final Card card, final String amount, String tag) {
        new ProtoRequestTask<String>(new RechargePtoto(mContext, card, amount, tag)) {


            public void onSuccess(String ordderNo) {

                // The order number from the recharge request is passed on together with the name
                // of the dq_pay pay type.
                requestSeqCode(ordderNo, Order.PayType.dq_pay.name());
            }


        }.execute();
    }

    /**
     * 统一同步支付结果
     *
     * @param bporderId
     * @param name
     * @param resultCode
     * @param resultMsg
     * @param amount
     */
    public void syncPayResult(String bporderId, String name, final String resultCode, String resultMsg, String amount) {
        new ProtoRequestTask<Void>(new QuerySynPayResultPtoto(mContext, bporderId, name, resultCode, resultMsg, amount)) {
            public void onSuccess(Void body) {
                // 10000 is the only result code treated as a successful payment; any other code
                // shows the failure dialog.
                if (Integer.parseInt(resultCode) == 10000) {
                    ((BaseFragmentActivity) context).showAlertDialog("充值成功!");
                } else {
                    ((BaseFragmentActivity) context).showAlertDialog("充值失败!");

                }
                canCloseActivity = true;

            }

            @Override
            public void onFail(DaqianResponse proto) {

                // If the payment reported 10000 but the result could not be synced, the user is
                // sent to customer service rather than told the top-up failed.
                if (Integer.parseInt(resultCode) == 10000) {
                    ((BaseFragmentActivity) context).showAlertDialog("请联系客服人员!");
                } else {
                    ((BaseFragmentActivity) context).showAlertDialog("充值失败!");

                }
                canCloseActivity = true;
            }

        }.execute();
    }

    /**
     * 请求订单流水号
     */
    public void requestSeqCode(String orderNo, String payType) {
        new ProtoRequestTask<String>(new QequestOrderSeqNoPtoto(mContext, orderNo, payType)) {
            public void onSuccess(String bporderId) {
                // The payment runs with the sequence id and the last validated amountString.
                // result[0] is forwarded as the result code and result[1] as the message to
                // syncPayResult.
                String[] result = DqPay.pay(bporderId, amountString);
                syncPayResult(bporderId, payType, result[0], result[1], amountString);
            }

        }.execute();
    }
}
