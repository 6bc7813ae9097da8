package com.sk.weichat.bean.message;

/**
 * One message of a chat as the local store keeps it (db.dao.ChatMessageDao): type 1 text, 10 a
 * notice such as "group created".
 */
public class ChatMessage {
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String content;
    private int type;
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
}
