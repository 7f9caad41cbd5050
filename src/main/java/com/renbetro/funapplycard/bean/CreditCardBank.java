/*
 * Read-only record for a bank in the full list. It has the same fields as Bank except bankId and
 * chooseBankId, and it has only getters.
 */
package com.renbetro.funapplycard.bean;

/**
 * A bank of the all-banks list; status "1" means open, is_list 1 means it has a card list.
 */
public class CreditCardBank {
    private String id;
    private String bank_name;
    private String logo_url;
    private String status;
    /**
     * An int, unlike status, which is held as a string.
     */
    private int is_list;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getStatus() {
        return status;
    }

    public int getIs_list() {
        return is_list;
    }
}
