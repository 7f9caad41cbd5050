package com.renbetro.funapplycard.iview;

public interface IUpgrade {
    /**
     * Upgrade info; isUpdata arrives as an int while the other fields are strings.
     */
    void upgrade(String app_name,int isUpdata,String url_apk,String description);
}
