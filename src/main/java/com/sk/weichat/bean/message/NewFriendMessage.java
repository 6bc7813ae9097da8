/*
 * Builds an outgoing friend message through createWillSendMessage and turns a message into its
 * receiver's copy through received. Both paths fill only the message fields and the owner and
 * other-user fields. state, status, description, createTime, isRead and unReadNum start at their
 * defaults (0, null or false) until a setter or the server fills them.
 */
package com.sk.weichat.bean.message;

import com.google.gson.annotations.SerializedName;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.util.TimeUtils;

import java.util.UUID;

/**
 * A friend message between two users (types 500 hello or request, 501 request agreed, 508 added as
 * friends at once, 509 removed from the blacklist), sent over XMPP and kept per owner in the
 * local new-friend store; also a row of the server's new-friend and suggestion lists, where status
 * 2 means the two are friends.
 */
public class NewFriendMessage {
    /**
     * The local user the record belongs to.
     */
    private String ownerId;
    /**
     * The other user.
     */
    private String userId;
    /**
     * Gson accepts either "nickName" or "nickname" when reading and writes "nickName" when
     * serializing.
     */
    @SerializedName(value = "nickName", alternate = "nickname")
    private String nickName;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private int type;
    private String content;
    private String packetId;
    private long timeSend;
    /**
     * The local state of the request (10 sent, 12 agreed, 22 friends ...).
     */
    private int state;
    private int status;
    private String description;
    private long createTime;
    private boolean isRead;
    /**
     * The factories and received never set this count, so it stays 0 until setUnReadNum is called.
     */
    private int unReadNum;

    /**
     * The three overloads take the receiver as a User, an earlier NewFriendMessage or a Friend.
     * Each reads only the receiver's userId and nickname and passes them to create, so none of the
     * receiver's other fields are copied. A null receiver fails with a NullPointerException on
     * getUserId.
     */
    public static NewFriendMessage createWillSendMessage(User from, int type, String content, User to) {
        return create(from, type, content, to.getUserId(), to.getNickName());
    }

    public static NewFriendMessage createWillSendMessage(User from, int type, String content, NewFriendMessage to) {
        return create(from, type, content, to.getUserId(), to.getNickName());
    }

    public static NewFriendMessage createWillSendMessage(User from, int type, String content, Friend to) {
        return create(from, type, content, to.getUserId(), to.getNickName());
    }

    /**
     * The sender owns this copy, so ownerId and fromUserId are both the sender, while userId and
     * toUserId are both the receiver. For a message from A to B, ownerId is A, userId is B, and
     * nickName is B's nickname.
     */
    private static NewFriendMessage create(User from, int type, String content, String toUserId, String toNickName) {
        NewFriendMessage message = new NewFriendMessage();
        message.ownerId = from.getUserId();
        message.userId = toUserId;
        message.nickName = toNickName;
        message.fromUserId = from.getUserId();
        message.fromUserName = from.getNickName();
        message.toUserId = toUserId;
        message.type = type;
        message.content = content;
        // A random UUID has 36 characters; removing its four dashes leaves 32 hex characters,
        // which become the message's packet id.
        message.packetId = UUID.randomUUID().toString().replace("-", "");
        // The time is taken when the message is built, not when it is sent, so a send that happens
        // later still carries the earlier time.
        message.timeSend = TimeUtils.sk_time_current_time();
        return message;
    }

    /**
     * The message as its receiver keeps it: owned by the receiver, about the sender.
     */
    public NewFriendMessage received(String ownerId) {
        // Keeps packetId and timeSend, so the receiver's copy carries the same id and time as the
        // sender's. For a message from A to B received by B, ownerId becomes B, userId and
        // nickName become A's, and toUserId stays B. The local fields, such as state and isRead,
        // are not copied and start at their defaults.
        NewFriendMessage message = new NewFriendMessage();
        message.ownerId = ownerId;
        message.userId = fromUserId;
        message.nickName = fromUserName;
        message.fromUserId = fromUserId;
        message.fromUserName = fromUserName;
        message.toUserId = toUserId;
        message.type = type;
        message.content = content;
        message.packetId = packetId;
        message.timeSend = timeSend;
        return message;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
