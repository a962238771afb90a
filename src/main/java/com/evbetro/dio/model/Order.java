/*
 * Represents one order with its number, content, amount, times, delivery code, order type and
 * state, all set through a single constructor. Nested enums list the order states and the payment
 * types, each with a Chinese label available through getDesc.
 */
package com.evbetro.dio.model;

import com.evbetro.dio.net.proto.card.CardConsumptionListPtoto;

/**
 * 订单实体类
 */

public class Order {
    public String no;
    public String expireTime;
    public String content;
    public double amount;
    public String createTime;
    public String deliveryCode;
    /**
     * The order type comes from the card-consumption protocol class, not from an enum declared
     * here.
     */
    public CardConsumptionListPtoto.OrderType orderType;
    public OrderState state;

    public Order(String no, String content, double amount, String createTime, OrderState state, CardConsumptionListPtoto.OrderType orderType,
                 String deliveryCode, String expireTime) {
        this.no = no;
        this.content = content;
        this.amount = amount;
        this.createTime = createTime;
        this.state = state;
        this.orderType = orderType;
        this.deliveryCode = deliveryCode;
        this.expireTime = expireTime;
    }

    /**
     * Payment and pickup states of an order; getDesc gives each state's label.
     */
    public enum OrderState {
        waiting_payment("等待付款"),
        pay_success("支付成功"),
        pay_failed("支付失败"),
        pay_closed("支付关闭"),
        in_processing("处理中"),
        waiting_picked_up("等待自提"),
        complete_picked_up("完成自提"),
        /**
         * A missing or unrecognised state_code.
         */
        unknown("未知状态");

        String desc;
        OrderState(String _desc) {
            desc = _desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * The trailing comma after alipay is legal Java and adds no constant.
     */
    public enum PayType {
        dq_pay("大钱SDK支付"),
        membership("会员卡"),
        jeesca("杰仕卡"),
        wechat("微信支付"),
        alipay("支付宝"),;

        String desc;

        PayType(String _desc) {
            desc = _desc;
        }

        public String getDesc() {
            return desc;
        }
    }
}
