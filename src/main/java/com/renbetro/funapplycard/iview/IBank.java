/*
 * Callback delivering two Bank lists, choiceBank and rollBank, in one call.
 */
package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.Bank;

import java.util.List;

public interface IBank {
    void getBankResp(List<Bank> choiceBank,List<Bank> rollBank);
}
