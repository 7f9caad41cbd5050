// Stand-in for UMeng share's UMWeb (not served): a link card to share.
package com.umeng.socialize.media;

/**
 * Keeps nothing it is given, unlike UMeng's UMWeb.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
