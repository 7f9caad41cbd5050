/*
 * Callback receiving the whole parsed list of Income records at once.
 */
package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.Income;

import java.util.List;

public interface IincomeDetail {
    void getIncomeDetailResp(List<Income> beans);
}
