package com.renbetro.funapplycard.iview;

public interface IPay {
    /**
     * Success passes the payment data string as wxData; failure passes a message.
     */
    void getPaySuccess(String wxData);

    void getPayFaild(String msg);
}
