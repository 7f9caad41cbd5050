/*
 * Read-only record for one home page button: three strings with getters only. Nothing here checks
 * the type value.
 */
package com.renbetro.funapplycard.bean;

/**
 * A home page button: its image, its type (creditCard, pos, ...) and the page it opens.
 */
public class HomeButton {
    private String picUrl;
    private String type;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
