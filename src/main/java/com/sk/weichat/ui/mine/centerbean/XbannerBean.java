/*
 * Banner entry whose image URL is handed to the banner library through getXBannerUrl, which
 * returns the same value as getImgURL.
 */
package com.sk.weichat.ui.mine.centerbean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class XbannerBean extends SimpleBannerInfo {
    String ImgURL;

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    @Override
    public Object getXBannerUrl() {
        return ImgURL;
    }
}
