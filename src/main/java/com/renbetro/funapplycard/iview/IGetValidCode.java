package com.renbetro.funapplycard.iview;

/**
 * Verification code countdown callbacks; progress gives the remaining time in milliseconds.
 */
public interface IGetValidCode {
    void onGetValidProgress(long millisUntilFinished);

    void onGetValidCountDownFinish();

    void onGetValidFaild();
}
