package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.MoneyPackage;

/**
 * Receives one MoneyPackage bean rather than a list.
 */
public interface IMoneyPackage {
    void getMoneyPackageResp(MoneyPackage bean);
}
