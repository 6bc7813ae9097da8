/*
 * Updates the local friend records through FriendDao after relations change.
 * updateFriendRelationship maps a server relation to a local status and writes only when it
 * changed. The add helpers create an entry, or promote one, to friend, taking a pending request's
 * nickname when no entry exists. Removal deletes the entry together with its chat history.
 */
package com.sk.weichat.helper;

import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.NewFriendDao;

/**
 * Keeps the local contacts in line with the relations between users.
 */
public class FriendHelper {

    /**
     * Brings the local entry of userId in line with the server's relation; true when it changed.
     */
    public static boolean updateFriendRelationship(String ownerId, String userId, AttentionUser relation) {
        Friend friend = FriendDao.getInstance().getFriend(ownerId, userId);
        // A null relation maps to 0, and a blacklist flag of 1 wins over status. Server status 2
        // or 4 becomes STATUS_FRIEND, and any other status passes through; e.g. status 4 without
        // blacklist gives STATUS_FRIEND.
        int status = relation == null ? 0
                : relation.getBlacklist() == 1 ? Friend.STATUS_BLACKLIST
                : relation.getStatus() == 2 || relation.getStatus() == 4 ? Friend.STATUS_FRIEND : relation.getStatus();
        if (friend == null) {
            // A missing entry is created only when the new status is friend, so other relations to
            // users with no entry are not stored.
            if (status != Friend.STATUS_FRIEND) {
                return false;
            }
            friend = newFriend(ownerId, userId, relation.getToNickName());
        } else if (friend.getStatus() == status) {
            return false;
        }
        friend.setStatus(status);
        if (relation != null) {
            friend.setRemarkName(relation.getRemarkName());
        }
        FriendDao.getInstance().createOrUpdateFriend(friend);
        return true;
    }

    /**
     * The user agreed to, or was agreed to by, userId: the two are friends.
     */
    public static void addFriendExtraOperation(String ownerId, String userId) {
        Friend friend = FriendDao.getInstance().getFriend(ownerId, userId);
        if (friend == null) {
            NewFriendMessage request = NewFriendDao.getInstance().getNewFriend(ownerId, userId);
            friend = newFriend(ownerId, userId, request == null ? null : request.getNickName());
        }
        friend.setStatus(Friend.STATUS_FRIEND);
        FriendDao.getInstance().createOrUpdateFriend(friend);
    }

    public static void beAddFriendExtraOperation(String ownerId, String userId) {
        addFriendExtraOperation(ownerId, userId);
    }

    public static void addBlacklistExtraOperation(String ownerId, String userId) {
        FriendDao.getInstance().updateFriendStatus(ownerId, userId, Friend.STATUS_BLACKLIST);
    }

    public static void removeAttentionOrFriend(String ownerId, String userId) {
        FriendDao.getInstance().deleteFriend(ownerId, userId);
        // The chat history goes with the entry, keyed by the same userId as talkerId.
        ChatMessageDao.getInstance().deleteMessageTable(ownerId, userId);
    }

    private static Friend newFriend(String ownerId, String userId, String nickName) {
        Friend friend = new Friend();
        friend.setOwnerId(ownerId);
        friend.setUserId(userId);
        friend.setNickName(nickName);
        return friend;
    }
}
