package com.sk.weichat.bean.message;

import java.util.List;

/**
 * A group as the server describes it: its id, its XMPP room jid, its number shown to users, its
 * intercom channel (thirdPartyId), whether joining needs a password (isPwd 1), and its members.
 */
public class MucRoom {
    private String id;
    /**
     * jid addresses the room over XMPP, while id is the server's key for it.
     */
    private String jid;
    private String name;
    private String roomNumberId;
    private String thirdPartyId;
    private int isPwd;
    /**
     * Null, not empty, when the answer has no member list.
     */
    private List<MucRoomMember> members;

    public String getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getRoomNumberId() {
        return roomNumberId;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public int getIsPwd() {
        return isPwd;
    }

    public List<MucRoomMember> getMembers() {
        return members;
    }
}
