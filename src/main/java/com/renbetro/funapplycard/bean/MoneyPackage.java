/*
 * Read-only wallet summary carried inside UserInfo. All three amounts stay strings, so any
 * arithmetic on them needs parsing first.
 */
package com.renbetro.funapplycard.bean;

/**
 * The wallet: total income, amount withdrawn and available balance.
 */
public class MoneyPackage {
    private String money_total;
    private String money_withdraw;
    private String money_available;

    public String getMoney_total() {
        return money_total;
    }

    public String getMoney_withdraw() {
        return money_withdraw;
    }

    public String getMoney_available() {
        return money_available;
    }
}
