package com.renbetro.funapplycard.iview;

public interface IPay {
    /**
     * Success passes the payment data string as payInfo; failure passes a message.
     */
    void getPaySuccess(String payInfo);

    void getPayFaild(String msg);
}
