/*
 * Callback receiving the whole parsed list of WithdrawDetail records at once.
 */
package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.WithdrawDetail;

import java.util.List;

public interface IWithdrawDetail {
    void getWithdrawDetailResp(List<WithdrawDetail> beans);
}
