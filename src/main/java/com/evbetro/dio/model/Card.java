/*
 * Describes a card by id, number, balance, kind and state. Static helpers scan a list for a card
 * of a given kind. Kinds and states carry Chinese labels through getDesc. CardOpt lets callers
 * fill and bind a view from a card.
 */
package com.evbetro.dio.model;

import android.view.View;

import java.util.List;

public class Card {
    public Card(String id, String no, double balance, CardType cardType, CardState cardState) {
        this.id = id;
        this.no = no;
        this.balance = balance;
        this.cardType = cardType;
        this.cardState = cardState;
    }

    public Card(CardType cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns true at the first card of type membership. An empty list gives false, and
     * empty_membership cards do not count.
     */
    public static boolean hasMembershipCard(List<Card> list) {
        for (Card card : list) {
            if (card.cardType == CardType.membership) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as above but for jeesca; empty_jeesca cards do not match.
     */
    public static boolean hasJesscaCard(List<Card> list) {
        for (Card card : list) {
            if (card.cardType == CardType.jeesca) {
                return true;
            }
        }
        return false;
    }

    public enum CardType {
        bank_card("银行卡"),
        membership("会员卡"),
        jeesca("杰仕卡"),
        empty_membership("空会员卡"),
        empty_jeesca("空杰仕卡"),
        internetbank("网银");

        CardType(String _desc) {
            desc = _desc;
        }

        String desc;

        public String getDesc() {
            return desc;
        }

    }

    public enum CardState {
        active("激活"),
        inactive("未激活"),
        lock("锁定"),
        unknown("未知状态");

        CardState(String _desc) {
            desc = _desc;
        }

        String desc;

        public String getDesc() {
            return desc;
        }
    }

    public interface CardOpt {
        void onFill(View view, Card card);

        void onBind(View view, Card card);
    }

    public String id;
    /**
     * These defaults matter for the type-only constructor. It leaves no as "" and balance at 0,
     * while id and cardState stay null.
     */
    public String no = "";
    public double balance = 0;

    public CardType cardType;
    public CardState cardState;
}
