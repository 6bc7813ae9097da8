package com.sk.weichat.db.dao;

import com.sk.weichat.db.SQLiteHelper;

/**
 * The circle posts kept on the device; a post deleted on the server goes from here too.
 */
public class CircleMessageDao {
    private static final CircleMessageDao instance = new CircleMessageDao();

    public static CircleMessageDao getInstance() {
        return instance;
    }

    public void deleteMessage(String messageId) {
        // An id that is not stored removes nothing and raises no error.
        SQLiteHelper.db().delete("circle_message", "messageId=?", new String[]{messageId});
    }
}
