// Stand-in for XBanner's SimpleBannerInfo (banner library, not served): one banner item, whose
// image address the banner hands to its image loader.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
