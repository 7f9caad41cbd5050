/*
 * Read-only notice record of two strings with getters only; nothing here loads the url.
 */
package com.renbetro.funapplycard.bean;

/**
 * A system notice: its title and the page that shows it.
 */
public class NoticeMessage {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
