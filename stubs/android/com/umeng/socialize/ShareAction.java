// Stand-in for UMeng share's ShareAction (not served; sharing needs the WeChat or QQ app): open() reports a share to the first offered platform as done.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] displayList;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    /**
     * Both withMedia overloads drop their media, unlike UMeng's ShareAction, which attaches the
     * web card or image to the share.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        listener.onStart(displayList[0]);
        listener.onResult(displayList[0]);
    }
}
