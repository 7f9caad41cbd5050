/*
 * Callback receiving one parsed list of CreditCard entries per request.
 */
package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.CreditCard;

import java.util.List;

public interface ICreditCardListResp {
    void getCreditCardListResp(List<CreditCard> creditCards);
}
