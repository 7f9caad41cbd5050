package com.renbetro.funapplycard.iview;

public interface IUpgrade {
    /**
     * Upgrade info; status arrives as an int while the other fields are strings.
     */
    void upgrade(String url,int status,String version,String content);
}
