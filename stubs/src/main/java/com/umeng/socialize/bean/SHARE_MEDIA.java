// Stand-in for the Umeng social SDK's platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only three platforms here; the Umeng SDK's enum holds many more.
     */
    WEIXIN, QQ, WEIXIN_CIRCLE
}
