package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.db.SQLiteHelper;
import com.sk.weichat.ui.base.CoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The local contacts of each user: friends, system threads and groups (roomFlag 1, the room jid as
 * userId), with the last message and unread count of their chat.
 */
public class FriendDao {
    /**
     * The system thread that gathers friend requests.
     */
    public static final String NEW_FRIENDS = "10001";
    private static final FriendDao instance = new FriendDao();

    public static FriendDao getInstance() {
        return instance;
    }

    private static SQLiteDatabase db() {
        return SQLiteHelper.db();
    }

    public Friend getFriend(String ownerId, String userId) {
        List<Friend> found = query("ownerId=? AND userId=?", ownerId, userId);
        return found.isEmpty() ? null : found.get(0);
    }

    public Friend getMucFriendByRoomId(String ownerId, String roomId) {
        List<Friend> found = query("ownerId=? AND roomFlag=1 AND roomId=?", ownerId, roomId);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The user's friends (not groups, not system threads), by name.
     */
    public List<Friend> getAllFriends(String ownerId) {
        return query("ownerId=? AND roomFlag=0 AND status=?", ownerId, String.valueOf(Friend.STATUS_FRIEND));
    }

    public List<Friend> getAllRooms(String ownerId) {
        return query("ownerId=? AND roomFlag=1", ownerId);
    }

    public void createOrUpdateFriend(Friend friend) {
        ContentValues values = new ContentValues();
        values.put("ownerId", friend.getOwnerId());
        values.put("userId", friend.getUserId());
        values.put("nickName", friend.getNickName());
        values.put("remarkName", friend.getRemarkName());
        values.put("description", friend.getDescription());
        values.put("roomFlag", friend.getRoomFlag());
        values.put("roomId", friend.getRoomId());
        values.put("roomCreateUserId", friend.getRoomCreateUserId());
        values.put("timeSend", friend.getTimeSend());
        values.put("status", friend.getStatus());
        values.put("roomNumberId", friend.getRoomNumberId());
        values.put("isVip", friend.getIsVip());
        values.put("thirdPartyId", friend.getThirdPartyId());
        values.put("groupStatus", friend.getGroupStatus());
        values.put("unReadNum", friend.getUnReadNum());
        values.put("content", friend.getContent());
        db().insertWithOnConflict("friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the server's groups on a background thread; the listener is told through handler.
     */
    public void addRooms(final Handler handler, final String ownerId, final List<MucRoom> rooms, final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (rooms != null) {
                    for (MucRoom room : rooms) {
                        Friend friend = getFriend(ownerId, room.getJid());
                        if (friend == null) {
                            friend = new Friend();
                            friend.setOwnerId(ownerId);
                            friend.setUserId(room.getJid());
                            friend.setRoomFlag(1);
                            friend.setStatus(Friend.STATUS_FRIEND);
                        }
                        friend.setNickName(room.getName());
                        friend.setRoomId(room.getId());
                        friend.setRoomNumberId(room.getRoomNumberId());
                        friend.setThirdPartyId(room.getThirdPartyId());
                        createOrUpdateFriend(friend);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted();
                    }
                });
            }
        }).start();
    }

    public void deleteFriend(String ownerId, String userId) {
        db().delete("friend", "ownerId=? AND userId=?", new String[]{ownerId, userId});
    }

    public void markUserMessageRead(String ownerId, String userId) {
        update(ownerId, userId, "unReadNum", 0);
    }

    /**
     * One more unread message in the chat with userId; the entry is made when there is none.
     */
    public void addUnReadNum(String ownerId, String userId) {
        ensure(ownerId, userId);
        db().execSQL("UPDATE friend SET unReadNum=unReadNum+1 WHERE ownerId=? AND userId=?", new Object[]{ownerId, userId});
    }

    public void updateChatRecordTimeOut(String userId, double timeOut) {
        update(CoreManager.getSelf().getUserId(), userId, "chatRecordTimeOut", timeOut);
    }

    public void updateRemarkName(String ownerId, String userId, String remarkName) {
        update(ownerId, userId, "remarkName", remarkName);
    }

    public void updateNickName(String ownerId, String userId, String nickName) {
        update(ownerId, userId, "nickName", nickName);
    }

    public void updateFriendStatus(String ownerId, String userId, int status) {
        update(ownerId, userId, "status", status);
    }

    /**
     * Shows the message as the last of the chat with userId; the entry is made when there is none.
     */
    public void updateLastChatMessage(String ownerId, String userId, ChatMessage message) {
        updateFriendContent(ownerId, userId, message.getContent(), message.getType(), message.getTimeSend());
    }

    public void updateFriendContent(String ownerId, String userId, String content, int type, long timeSend) {
        ensure(ownerId, userId);
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("timeSend", timeSend);
        db().update("friend", values, "ownerId=? AND userId=?", new String[]{ownerId, userId});
    }

    private void ensure(String ownerId, String userId) {
        if (getFriend(ownerId, userId) == null) {
            Friend friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(userId);
            if (NEW_FRIENDS.equals(userId)) {
                friend.setNickName(InternationalizationHelper.getString("JXNewFriendVC_NewFirend"));
            }
            createOrUpdateFriend(friend);
        }
    }

    private void update(String ownerId, String userId, String column, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof String || value == null) {
            values.put(column, (String) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, (Integer) value);
        }
        db().update("friend", values, "ownerId=? AND userId=?", new String[]{ownerId, userId});
    }

    private List<Friend> query(String where, String... args) {
        List<Friend> friends = new ArrayList<>();
        try (Cursor c = db().query("friend", null, where, args, null, null, "nickName")) {
            while (c.moveToNext()) {
                Friend f = new Friend();
                f.setOwnerId(c.getString(c.getColumnIndexOrThrow("ownerId")));
                f.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
                f.setNickName(c.getString(c.getColumnIndexOrThrow("nickName")));
                f.setRemarkName(c.getString(c.getColumnIndexOrThrow("remarkName")));
                f.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                f.setRoomFlag(c.getInt(c.getColumnIndexOrThrow("roomFlag")));
                f.setRoomId(c.getString(c.getColumnIndexOrThrow("roomId")));
                f.setRoomCreateUserId(c.getString(c.getColumnIndexOrThrow("roomCreateUserId")));
                f.setTimeSend(c.getLong(c.getColumnIndexOrThrow("timeSend")));
                f.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                f.setRoomNumberId(c.getString(c.getColumnIndexOrThrow("roomNumberId")));
                f.setIsVip(c.getInt(c.getColumnIndexOrThrow("isVip")));
                f.setThirdPartyId(c.getString(c.getColumnIndexOrThrow("thirdPartyId")));
                f.setGroupStatus(c.getInt(c.getColumnIndexOrThrow("groupStatus")));
                f.setUnReadNum(c.getInt(c.getColumnIndexOrThrow("unReadNum")));
                f.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                friends.add(f);
            }
        }
        return friends;
    }
}
