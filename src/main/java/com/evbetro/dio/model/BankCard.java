/*
 * Holds one bank card's details as public mutable fields. Three constructors serve different uses:
 * an issuer description with identity and verification flags, a listed card with bank code and
 * number, or a card with an amount. Each constructor sets only its own fields, so the rest stay
 * null, zero or false.
 */
package com.evbetro.dio.model;

public class BankCard {
    public String index;
    public String bankCode;
    public String shortName;
    public String cardId;
    public String cardNo;
    public String typeName;
    public String identityName;
    public String identityNo;
    public String cvv2;
    public String expireDate;
    public BankCardType cardType;
    public double amount;
    public boolean needCvv2;
    public boolean needExpdate;

    public BankCard(BankCardType cardType, String typeName, String shortName, String bankCode, String expireDate,
                    String identityName, String identityNo, boolean needCvv2, boolean needExpdate) {
        this.cardType = cardType;
        this.typeName = typeName;
        this.shortName = shortName;
        this.bankCode = bankCode;
        this.expireDate = expireDate;
        this.identityName = identityName;
        this.identityNo = identityNo;
        this.needCvv2 = needCvv2;
        this.needExpdate = needExpdate;
    }

    public BankCard(String bankCode, String index, String shortName, String cardNo, String typeName) {
        this.bankCode = bankCode;
        this.index = index;
        this.shortName = shortName;
        this.cardNo = cardNo;
        this.typeName = typeName;
    }

    /**
     * The amount stays 0.0 when either of the other two constructors builds the card.
     */
    public BankCard(String index, String shortName, String cardNo, double amount) {
        this.index = index;
        this.shortName = shortName;
        this.cardNo = cardNo;
        this.amount = amount;
    }

    /**
     * Debit or credit, each carrying a Chinese label that getDesc returns.
     */
    public enum BankCardType {
        debit("借记卡"), credit("贷记卡");

        BankCardType(String _desc) {
            this.desc = _desc;
        }

        String desc;

        public String getDesc() {
            return desc;
        }
    }
}
