package com.sk.weichat.ui.wallet;

/**
 * EventBus event of the wallet screens: tag "wallet_item_click" carries the coin picked in a list.
 */
public class WalletConstans {
    private final String tag;
    private final String coinName;
    private final String logoUrl;
    private final String minNum;

    /**
     * Every field is final, so a posted event cannot change while subscribers read it.
     */
    public WalletConstans(String tag, String coinName, String logoUrl, String minNum) {
        this.tag = tag;
        this.coinName = coinName;
        this.logoUrl = logoUrl;
        this.minNum = minNum;
    }

    public String getTag() {
        return tag;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMinNum() {
        return minNum;
    }
}
