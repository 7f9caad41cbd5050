/*
 * Read-only withdraw row. MyMoneyPackageAdapter shows its status after a fixed label, its time,
 * and its money with a minus sign in front.
 */
package com.renbetro.funapplycard.bean;

/**
 * One withdraw record.
 */
public class WithdrawDetail {
    private String money;
    private String status;
    private String create_time;

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }
}
