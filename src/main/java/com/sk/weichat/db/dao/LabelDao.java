/*
 * Reads and replaces the label names a local user gave one friend. The label table has no key, so
 * the replace works by deleting the friend's rows and then inserting the new ones.
 */
package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.bean.Label;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels each local user gave their friends, kept on the device.
 */
public class LabelDao {
    private static final LabelDao instance = new LabelDao();

    public static LabelDao getInstance() {
        return instance;
    }

    public List<Label> getFriendLabelList(String ownerId, String userId) {
        List<Label> labels = new ArrayList<>();
        // Ordered by rowid, so labels come back in the order setFriendLabels inserted them.
        try (Cursor c = SQLiteHelper.db().query("label", new String[]{"groupName"}, "ownerId=? AND userId=?",
                new String[]{ownerId, userId}, null, null, "rowid")) {
            while (c.moveToNext()) {
                labels.add(new Label(c.getString(0)));
            }
        }
        return labels;
    }

    /**
     * Replaces the friend's labels with these names.
     */
    public void setFriendLabels(String ownerId, String userId, List<String> groupNames) {
        SQLiteDatabase db = SQLiteHelper.db();
        // Clears all of the friend's labels first, so an empty list removes them all. A name
        // listed twice is stored twice, since the table has no unique constraint.
        db.delete("label", "ownerId=? AND userId=?", new String[]{ownerId, userId});
        for (String name : groupNames) {
            ContentValues values = new ContentValues();
            values.put("ownerId", ownerId);
            values.put("userId", userId);
            values.put("groupName", name);
            db.insert("label", null, values);
        }
    }
}
