package com.renbetro.funapplycard.iview;

/**
 * Verification code countdown callbacks; progress gives the remaining time in whole seconds.
 */
public interface IGetValidCode {
    void onGetValidProgress(long progress);

    void onGetValidCountDownFinish();

    void onGetValidFaild();
}
