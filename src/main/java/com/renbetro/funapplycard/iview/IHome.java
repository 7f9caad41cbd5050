package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.HomeButton;
import com.renbetro.funapplycard.bean.NoticeMessage;

import java.util.List;

/**
 * Home data: notice messages plus the finance, life and search lists of buttons.
 */
public interface IHome {
    void getHomeDataResp(List<NoticeMessage> noticeMessageList,List<HomeButton> finance,List<HomeButton> life,List<HomeButton> search);
}
