package com.sk.weichat.bean;

/**
 * One sender in a gift ranking: who, and how much they gave.
 */
public class GiftRank {
    private String memberId;
    private String username;
    /**
     * amount is kept as the server's string; parse it before comparing or adding amounts.
     */
    private String amount;

    public String getMemberId() {
        return memberId;
    }

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }
}
