package com.sk.weichat.bean;

/**
 * The answer to a follow or friend request (friends/attention/add, friends/add): 1 or 3 followed,
 * the other side still has to agree; 2 or 4 friends at once; 5 refused.
 */
public class AddAttentionResult {
    private int type;

    public int getType() {
        // Only the values 1 to 5 have a meaning listed above.
        return type;
    }
}
