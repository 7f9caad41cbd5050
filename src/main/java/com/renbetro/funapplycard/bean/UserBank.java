/*
 * Read-only bound card row. MyCardAdapter shows its bing_logo and bank_name, plus the last four
 * characters of bank_no, so bank_no must be at least four characters long.
 */
package com.renbetro.funapplycard.bean;

/**
 * A bank card bound by the user.
 */
public class UserBank {
    private String id;
    private String bank_no;
    private String bank_name;
    private String bing_logo;

    public String getId() {
        return id;
    }

    public String getBank_no() {
        return bank_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBing_logo() {
        return bing_logo;
    }
}
