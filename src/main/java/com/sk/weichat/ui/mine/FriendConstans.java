package com.sk.weichat.ui.mine;

import com.sk.weichat.bean.Friend;

/**
 * EventBus event of a payment made to a chat friend (tag "TRANSFER"): what it is, how much, the
 * words with it, the pay password, the coin and the friend.
 */
public class FriendConstans {
    private final String tag;
    private final String type;
    private final String money;
    private final String count;
    private final String greetings;
    private final String payPassword;
    private final String coinName;
    private final Friend friend;

    /**
     * Every field is fixed here. Money and count stay the strings they were given, so any parsing
     * happens where the event is handled.
     */
    public FriendConstans(String tag, String type, String money, String count, String greetings, String payPassword,
                          String coinName, Friend friend) {
        this.tag = tag;
        this.type = type;
        this.money = money;
        this.count = count;
        this.greetings = greetings;
        this.payPassword = payPassword;
        this.coinName = coinName;
        this.friend = friend;
    }
}
