package com.renbetro.funapplycard.iview;

public interface IPayList {
    /**
     * Tells whether the page was empty and whether it was a refresh.
     */
    void getPayListResp(boolean isEmpty,boolean refresh,String serviceCharge);
}
