/*
 * Read-only income row. MyMoneyPackageAdapter shows its title, its time and its money with a plus
 * sign in front.
 */
package com.renbetro.funapplycard.bean;

/**
 * One income record.
 */
public class Income {
    private String title;
    private String money;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_time() {
        return create_time;
    }
}
