package com.belletor.pttlib.service.model;

/**
 * A user who asked to join a channel that needs the creator's approval.
 */
public class PendingMember {
    public int applierId;
    public int chanId;
    public String nick;
    public String comment;

    /**
     * Nothing is checked here; nick and comment keep whatever the caller passes, null included.
     */
    public PendingMember(int applierId, int chanId, String nick, String comment) {
        this.applierId = applierId;
        this.chanId = chanId;
        this.nick = nick;
        this.comment = comment;
    }
}
