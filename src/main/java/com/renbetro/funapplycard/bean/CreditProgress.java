/*
 * Read-only application order. ProgressSearchAdapter shows its bank_name, name and create_time,
 * and a tap on a row sends its id and bankCode to the search config request.
 */
package com.renbetro.funapplycard.bean;

/**
 * A card application order whose progress can be searched.
 */
public class CreditProgress {
    private String id;
    private String bankCode;
    private String bank_name;
    private String name;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }
}
