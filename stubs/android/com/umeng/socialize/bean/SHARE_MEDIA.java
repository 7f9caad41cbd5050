// Stand-in for UMeng share's SHARE_MEDIA (not served): the platforms the share panel offers.
package com.umeng.socialize.bean;

/**
 * Only three platforms here, unlike UMeng's SHARE_MEDIA, which lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
