package com.renbetro.funapplycard.iview;

public interface IPayList {
    /**
     * Tells whether WeChat pay and Alipay are offered, and the fee to pay.
     */
    void getPayListResp(boolean wx,boolean zfb,String money);
}
