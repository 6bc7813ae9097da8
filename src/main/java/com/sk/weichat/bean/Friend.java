package com.sk.weichat.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the local contact store (db.dao.FriendDao): a friend, a public account, a system
 * thread such as "10001" (new friends), or a group, which has roomFlag 1 and the room jid as
 * userId. Also the user shape the server gives for public accounts.
 */
public class Friend implements Serializable {
    /**
     * Friends: both sides agreed.
     */
    public static final int STATUS_FRIEND = 2;
    /**
     * Blacklisted is a negative status, kept apart from the relation values such as STATUS_FRIEND.
     */
    public static final int STATUS_BLACKLIST = -1;

    /**
     * The logged-in user this entry belongs to.
     */
    private String ownerId;
    private String userId;
    /**
     * Read from either "nickName" or "nickname", since replies differ in the key's case.
     */
    @SerializedName(value = "nickName", alternate = "nickname")
    private String nickName;
    private String remarkName;
    private String description;
    /**
     * 1 for a group, whose userId is then the room jid.
     */
    private int roomFlag;
    private String roomId;
    private String roomCreateUserId;
    private long timeSend;
    private int status;
    private String roomNumberId;
    private int isVip;
    private String thirdPartyId;
    /**
     * 0 while the user is in the group.
     */
    private int groupStatus;
    private int unReadNum;
    /**
     * The last message shown for this chat.
     */
    private String content;
    private long timeCreate;
    private int companyId;
    /**
     * The version of the friend table that the entry belongs to (sp.TableVersionSp).
     */
    private int version;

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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCreateUserId() {
        return roomCreateUserId;
    }

    public void setRoomCreateUserId(String roomCreateUserId) {
        this.roomCreateUserId = roomCreateUserId;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The name to show: the remark when there is one.
     */
    public String getShowName() {
        // An empty remark counts as none, so a remark of "" falls back to the nickname, which may
        // itself be null.
        return remarkName == null || remarkName.isEmpty() ? nickName : remarkName;
    }

    /**
     * timeCreate, companyId and version are set-only in this class.
     */
    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
