/*
 * Read-only record of five strings with getters only. Nothing here checks that any of them is
 * present, so a screen using it must cope with missing values.
 */
package com.renbetro.funapplycard.bean;

/**
 * Share content: the poster image, and the link with its title, sketch and thumb image.
 */
public class ShareBean {
    private String picUrl;
    private String linkUrl;
    private String title;
    private String sketch;
    private String imgUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSketch() {
        return sketch;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
