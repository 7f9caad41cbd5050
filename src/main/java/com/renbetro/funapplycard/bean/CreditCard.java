/*
 * Holds one card type's id, card_title, log_url, introduce and tag strings behind getters only; no
 * constructor or setter here assigns them, so each stays null unless set from outside.
 */
package com.renbetro.funapplycard.bean;

/**
 * A card type of one bank.
 */
public class CreditCard {
    private String id;
    private String card_title;
    private String log_url;
    private String introduce;
    private String tag;

    public String getId() {
        return id;
    }

    public String getCard_title() {
        return card_title;
    }

    public String getLog_url() {
        return log_url;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getTag() {
        return tag;
    }
}
