/*
 * Keeps one new_friend row per (ownerId, userId) pair, holding the latest friend message, the
 * request's state, a read flag and an unread count. createOrUpdateNewFriend reads the existing
 * row, carries its state forward and adds the unread counts, then save replaces the whole row;
 * ascensionNewFriend does the same and then overwrites the state. The other writers update single
 * columns, and changeNewFriendState uses the user logged in through CoreManager as owner.
 */
package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.db.SQLiteHelper;
import com.sk.weichat.ui.base.CoreManager;

/**
 * The friend requests of each user: one record per other user, holding the last friend message
 * between the two and the state of the request.
 */
public class NewFriendDao {
    private static final NewFriendDao instance = new NewFriendDao();

    public static NewFriendDao getInstance() {
        return instance;
    }

    private static SQLiteDatabase db() {
        return SQLiteHelper.db();
    }

    /**
     * Keeps the message as the record of its owner and user, with the record's state and unread
     * count as they were.
     */
    public void createOrUpdateNewFriend(NewFriendMessage message) {
        // Reads before writing because save replaces the row outright, which would otherwise reset
        // the state and the unread count to the incoming message's values.
        NewFriendMessage old = getNewFriend(message.getOwnerId(), message.getUserId());
        if (old != null) {
            message.setState(old.getState());
            // Unread counts add up: an existing row with 2 unread plus a message carrying 1 is
            // saved with 3. The read flag is not carried over, so the row takes the message's
            // value.
            message.setUnReadNum(old.getUnReadNum() + message.getUnReadNum());
        }
        save(message);
    }

    /**
     * Keeps the message as the record of its owner and user, in the given state.
     */
    public void ascensionNewFriend(NewFriendMessage message, int state) {
        // Order matters: createOrUpdateNewFriend writes back the old state, so changeState must
        // run after it to leave the given state.
        createOrUpdateNewFriend(message);
        changeState(message.getOwnerId(), message.getUserId(), state);
    }

    /**
     * Sets the state of the current user's record for userId.
     */
    public void changeNewFriendState(String userId, int state) {
        // Needs a logged-in self in CoreManager to supply the owner id.
        changeState(CoreManager.getSelf().getUserId(), userId, state);
    }

    public void markNewFriendRead(String ownerId) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Marks every request of the owner read in one update and leaves unReadNum as it is.
        db().update("new_friend", values, "ownerId=?", new String[]{ownerId});
    }

    public void resetAllNewFriendUnRead(String ownerId) {
        ContentValues values = new ContentValues();
        values.put("unReadNum", 0);
        db().update("new_friend", values, "ownerId=?", new String[]{ownerId});
    }

    public NewFriendMessage getNewFriend(String ownerId, String userId) {
        try (Cursor c = db().query("new_friend", null, "ownerId=? AND userId=?", new String[]{ownerId, userId}, null, null, null)) {
            // No row for the pair gives null, which createOrUpdateNewFriend treats as a first
            // request.
            if (!c.moveToNext()) {
                return null;
            }
            NewFriendMessage m = new NewFriendMessage();
            m.setOwnerId(ownerId);
            m.setUserId(userId);
            m.setNickName(c.getString(c.getColumnIndexOrThrow("nickName")));
            m.setType(c.getInt(c.getColumnIndexOrThrow("type")));
            m.setContent(c.getString(c.getColumnIndexOrThrow("content")));
            m.setPacketId(c.getString(c.getColumnIndexOrThrow("packetId")));
            m.setTimeSend(c.getLong(c.getColumnIndexOrThrow("timeSend")));
            m.setState(c.getInt(c.getColumnIndexOrThrow("state")));
            m.setRead(c.getInt(c.getColumnIndexOrThrow("isRead")) == 1);
            m.setUnReadNum(c.getInt(c.getColumnIndexOrThrow("unReadNum")));
            return m;
        }
    }

    private void save(NewFriendMessage message) {
        ContentValues values = new ContentValues();
        values.put("ownerId", message.getOwnerId());
        values.put("userId", message.getUserId());
        values.put("nickName", message.getNickName());
        values.put("type", message.getType());
        values.put("content", message.getContent());
        values.put("packetId", message.getPacketId());
        values.put("timeSend", message.getTimeSend());
        values.put("state", message.getState());
        values.put("isRead", message.isRead() ? 1 : 0);
        values.put("unReadNum", message.getUnReadNum());
        // CONFLICT_REPLACE deletes the old (ownerId, userId) row and inserts this one, so every
        // column comes from the message.
        db().insertWithOnConflict("new_friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void changeState(String ownerId, String userId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Changes nothing when no row exists for the pair.
        db().update("new_friend", values, "ownerId=? AND userId=?", new String[]{ownerId, userId});
    }
}
