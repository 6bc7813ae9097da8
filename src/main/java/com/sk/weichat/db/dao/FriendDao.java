package com.sk.weichat.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of each local user, in the app's SQLite store (table friend).
 */
public class FriendDao extends SQLiteOpenHelper {
    private static FriendDao instance;

    private FriendDao(Context context) {
        super(context, "friend.db", null, 1);
    }

    public static synchronized FriendDao getInstance() {
        if (instance == null) {
            instance = new FriendDao(MyApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friend (ownerId TEXT, userId TEXT, nickName TEXT, PRIMARY KEY (ownerId, userId))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Friend> getAllFriends(String ownerId) {
        List<Friend> friends = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT userId, nickName FROM friend WHERE ownerId = ?", new String[]{ownerId})) {
            while (c.moveToNext()) {
                Friend friend = new Friend();
                friend.setUserId(c.getString(0));
                friend.setNickName(c.getString(1));
                friends.add(friend);
            }
        }
        return friends;
    }
}
