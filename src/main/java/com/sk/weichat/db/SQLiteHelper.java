/*
 * Opens the SQLite file weichat.db at schema version 1 through a lazily made singleton bound to
 * the application context. db() hands callers the writable database, and onCreate builds the five
 * tables the first time the file is created. Rows for several local users sit side by side in the
 * same tables, told apart by ownerId.
 */
package com.sk.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.weichat.MyApplication;

/**
 * The app's local store: contacts and groups (friend), friend requests (new_friend) and chat
 * messages (chat_message), each row kept for the local user it belongs to (ownerId); the labels
 * given to friends (label) and the circle posts kept (circle_message).
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Shared across threads; it is read and replaced only inside the synchronized db().
     */
    private static SQLiteHelper instance;
    private final Context context;

    private SQLiteHelper(Context context) {
        super(context, "weichat.db", null, 1);
        this.context = context;
    }

    /**
     * The database of the running application.
     */
    public static synchronized SQLiteDatabase db() {
        Context app = MyApplication.getContext();
        // Rebuilds the helper when the application context differs from the one it was made with,
        // so the helper never holds an old context; the database file stays the same.
        if (instance == null || instance.context != app) {
            instance = new SQLiteHelper(app);
        }
        // SQLiteOpenHelper opens the file once and caches it, so repeat calls on the same helper
        // reuse that database; the first open of a new file runs onCreate.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friend (ownerId TEXT NOT NULL, userId TEXT NOT NULL, nickName TEXT, remarkName TEXT,"
                + " description TEXT, roomFlag INTEGER DEFAULT 0, roomId TEXT, roomCreateUserId TEXT, timeSend INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT 0, roomNumberId TEXT, isVip INTEGER DEFAULT 0, thirdPartyId TEXT,"
                + " groupStatus INTEGER DEFAULT 0, unReadNum INTEGER DEFAULT 0, content TEXT, chatRecordTimeOut REAL DEFAULT 0,"
                + " PRIMARY KEY (ownerId, userId))");
        db.execSQL("CREATE TABLE new_friend (ownerId TEXT NOT NULL, userId TEXT NOT NULL, nickName TEXT, type INTEGER,"
                + " content TEXT, packetId TEXT, timeSend INTEGER, state INTEGER DEFAULT 0, isRead INTEGER DEFAULT 0,"
                + " unReadNum INTEGER DEFAULT 0, PRIMARY KEY (ownerId, userId))");
        // The UNIQUE (ownerId, talkerId, packetId) constraint is what lets ChatMessageDao drop a
        // repeated message by ignoring the insert conflict.
        db.execSQL("CREATE TABLE chat_message (ownerId TEXT NOT NULL, talkerId TEXT NOT NULL, packetId TEXT NOT NULL,"
                + " fromUserId TEXT, fromUserName TEXT, toUserId TEXT, content TEXT, type INTEGER, mySend INTEGER,"
                + " messageState INTEGER, timeSend INTEGER, roomNumberId TEXT, isVip INTEGER, thirdPartyId TEXT,"
                + " objectId TEXT, UNIQUE (ownerId, talkerId, packetId))");
        db.execSQL("CREATE TABLE label (ownerId TEXT NOT NULL, userId TEXT NOT NULL, groupName TEXT NOT NULL)");
        db.execSQL("CREATE TABLE circle_message (messageId TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
