package com.renbetro.funapplycard.iview;

import com.renbetro.funapplycard.bean.HomeButton;
import com.renbetro.funapplycard.bean.NoticeMessage;

import java.util.List;

/**
 * Home data: notice messages plus three separate lists of buttons.
 */
public interface IHome {
    void getHomeDataResp(List<NoticeMessage> messages,List<HomeButton> buttons,List<HomeButton> secondButtons,List<HomeButton> thirdButtons);
}
