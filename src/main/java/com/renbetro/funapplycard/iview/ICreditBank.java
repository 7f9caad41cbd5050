/*
 * Callback receiving the parsed list of CreditCardBank entries at once.
 */
package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.CreditCardBank;

import java.util.List;

public interface ICreditBank {
    void getCreditBank(List<CreditCardBank> beans);
}
