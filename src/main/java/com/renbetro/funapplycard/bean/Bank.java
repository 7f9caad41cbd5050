/*
 * Read-only record of one bank, used by the bank adapters. It has no setters, so its values are
 * fixed once the object is built and are only read through the getters.
 */
package com.renbetro.funapplycard.bean;

/**
 * A bank of the apply-card hub; status "1" means open, is_list 1 means it has a card list,
 * chooseBankId 0 means no card chosen.
 */
public class Bank {
    private String id;
    private String bank_name;
    private String logo_url;
    private String status;
    /**
     * Held as an int while status is a string, so compare it with 1, not with "1".
     */
    private int is_list;
    private String bankId;
    private int chooseBankId;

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

    public String getBankId() {
        return bankId;
    }

    public int getChooseBankId() {
        return chooseBankId;
    }
}
