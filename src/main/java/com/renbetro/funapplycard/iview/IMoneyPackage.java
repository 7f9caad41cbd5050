package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.MoneyPackage;

/**
 * Receives one MoneyPackage bean rather than a list.
 */
public interface IMoneyPackage {
    void getMoneyPackageResp(MoneyPackage bean);

    /** The wallet request got a non-success code; only a caller that waits on the wallet needs it. */
    default void getMoneyPackageFaild(String message) {
    }
}
