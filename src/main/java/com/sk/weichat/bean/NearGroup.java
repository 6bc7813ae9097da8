package com.sk.weichat.bean;

import java.util.List;

/**
 * A group near the user (nearby/nearbyGroup): its room (id, jid, name), its owner (userId), whether
 * it has a password, its distance in km and its members.
 */
public class NearGroup {
    private String id;
    private String jid;
    private String name;
    private String userId;
    /**
     * Whether the group has a password, sent as an int flag; 0 when the answer leaves it out.
     */
    private int isPwd;
    private double distance;
    /**
     * Null, not empty, when the answer lists no members.
     */
    private List<MembersBean> members;

    public String getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsPwd() {
        return isPwd;
    }

    public double getDistance() {
        return distance;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    /**
     * Only the member's id is read from each entry.
     */
    public static class MembersBean {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
