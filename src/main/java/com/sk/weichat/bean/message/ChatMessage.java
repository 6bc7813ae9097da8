/*
 * A mutable holder with a getter and a setter for every field, so a message can be filled field by
 * field when it is built or read back. The type field decides how content and objectId are read.
 * The constants cover only text and the three money types; a notice's type 10 has no constant
 * here.
 */
package com.sk.weichat.bean.message;

/**
 * One message of a chat as the local store keeps it (db.dao.ChatMessageDao): type 1 text, 10 a
 * notice such as "group created", and the money messages, whose objectId is the server's id of
 * what they carry: TYPE_RED_PACKET, TYPE_TRANSFER and TYPE_IOU (a debit note).
 */
public class ChatMessage {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_RED_PACKET = 20;
    public static final int TYPE_TRANSFER = 21;
    /**
     * The money types take the values 20 to 22; callers compare type against these constants
     * rather than the bare numbers.
     */
    public static final int TYPE_IOU = 22;

    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String content;
    private int type;
    /**
     * True for messages the local user sent and false for messages received.
     */
    private boolean mySend;
    /**
     * 0 sending, 1 sent, 2 failed.
     */
    private int messageState;
    private String packetId;
    private long timeSend;
    private String roomNumberId;
    private int isVip;
    private String thirdPartyId;
    private String objectId;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public int getMessageState() {
        return messageState;
    }

    /**
     * Stores the value unchecked, so a number outside 0 to 2 is kept as given.
     */
    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public String getRoomNumberId() {
        return roomNumberId;
    }

    public void setRoomNumberId(String roomNumberId) {
        this.roomNumberId = roomNumberId;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Left null unless a caller sets it, as for a text message, which has no server object.
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
