/*
 * Stores and reads chat messages in the chat_message table, scoped by the local owner and the
 * other party (talkerId). Writes rely on the table's unique (ownerId, talkerId, packetId)
 * constraint to drop duplicates, and reads return a chat's messages in send order. A whole chat
 * can also be deleted at once, and each call fetches the database through SQLiteHelper.db().
 */
package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of each chat (a friend or a group jid) of each user.
 */
public class ChatMessageDao {
    private static final ChatMessageDao instance = new ChatMessageDao();

    public static ChatMessageDao getInstance() {
        return instance;
    }

    /**
     * Fetched on each call rather than kept, so a helper rebuilt for a new application context is
     * picked up.
     */
    private static SQLiteDatabase db() {
        return SQLiteHelper.db();
    }

    /**
     * False when the chat already holds a message with this packet id.
     */
    public boolean saveNewSingleChatMessage(String ownerId, String talkerId, ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("ownerId", ownerId);
        values.put("talkerId", talkerId);
        values.put("packetId", message.getPacketId());
        values.put("fromUserId", message.getFromUserId());
        values.put("fromUserName", message.getFromUserName());
        values.put("toUserId", message.getToUserId());
        values.put("content", message.getContent());
        values.put("type", message.getType());
        values.put("mySend", message.isMySend() ? 1 : 0);
        values.put("messageState", message.getMessageState());
        values.put("timeSend", message.getTimeSend());
        values.put("roomNumberId", message.getRoomNumberId());
        values.put("isVip", message.getIsVip());
        values.put("thirdPartyId", message.getThirdPartyId());
        values.put("objectId", message.getObjectId());
        // With CONFLICT_IGNORE, a repeated packet id makes the insert return -1 instead of
        // throwing, so the first stored copy stays untouched and the caller gets false. For
        // example, a message redelivered with the same packetId is saved only once.
        return db().insertWithOnConflict("chat_message", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public void deleteMessageTable(String ownerId, String talkerId) {
        // Removes every message of this chat for this owner only; the same talker's messages
        // stored under another owner stay.
        db().delete("chat_message", "ownerId=? AND talkerId=?", new String[]{ownerId, talkerId});
    }

    /**
     * The chat's messages, oldest first.
     */
    public List<ChatMessage> getSingleChatMessages(String ownerId, String talkerId) {
        List<ChatMessage> messages = new ArrayList<>();
        // Ordered by timeSend, then by rowid, so messages with the same send time keep the order
        // they were inserted in.
        try (Cursor c = db().query("chat_message", null, "ownerId=? AND talkerId=?", new String[]{ownerId, talkerId},
                null, null, "timeSend, rowid")) {
            while (c.moveToNext()) {
                ChatMessage m = new ChatMessage();
                m.setPacketId(c.getString(c.getColumnIndexOrThrow("packetId")));
                m.setFromUserId(c.getString(c.getColumnIndexOrThrow("fromUserId")));
                m.setFromUserName(c.getString(c.getColumnIndexOrThrow("fromUserName")));
                m.setToUserId(c.getString(c.getColumnIndexOrThrow("toUserId")));
                m.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                m.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                // mySend is stored as 1 or 0, so only 1 maps back to true.
                m.setMySend(c.getInt(c.getColumnIndexOrThrow("mySend")) == 1);
                m.setMessageState(c.getInt(c.getColumnIndexOrThrow("messageState")));
                m.setTimeSend(c.getLong(c.getColumnIndexOrThrow("timeSend")));
                m.setObjectId(c.getString(c.getColumnIndexOrThrow("objectId")));
                messages.add(m);
            }
        }
        return messages;
    }
}
