/*
 * Creates and maintains the SQLite schema through the SQLiteOpenHelper callbacks. onCreate builds
 * the chat message table and its index, plus tables for avatars, channel pictures, channel notices
 * and preset sentences. On a version change in either direction, onUpgrade and onDowngrade drop
 * the tables they name and run onCreate again, so those rows are discarded rather than migrated.
 * onOpen turns on foreign key enforcement for writable connections.
 */
package com.belletor.pttlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteDbHelper extends SQLiteOpenHelper {

    /**
     * The cursor factory is null, so default cursors are used; the version number decides whether
     * onCreate, onUpgrade or onDowngrade runs.
     */
    public MySQLiteDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names ent_id and user_id differ from the bean fields; time and seq_id are
        // declared LONG, which SQLite gives numeric affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CHAT_MESSAGE_BEAN\" (" +
                "\"ent_id\" INTEGER," +
                "\"user_id\" INTEGER," +
                "\"time\" LONG," +
                "\"from_id\" INTEGER," +
                "\"nick\" TEXT," +
                "\"chan_id\" INTEGER," +
                "\"content_type\" INTEGER," +
                //text voice video
                "\"content\" TEXT," +
                "\"thumbnail\" BLOB," +//video
                "\"voice\" BLOB," +//voice
                "\"size\" INTEGER," +//file
                "\"duration\" INTEGER," +
                "\"orig_name\" TEXT," +
                "\"download_progress\" INTEGER," +//文件下载进度
                "\"local_file_path\" TEXT," +
                "\"read\" INTEGER," +
                "\"upload_progress\" INTEGER," +
                "\"send_finish\" INTEGER," +
                "\"bytesperframe\" INTEGER," +
                "\"phone\" TEXT," +
                "\"seq_id\" LONG," +
                "\"asr_text\" TEXT," +
                "\"asr_going\" INTEGER" +
                ");");
        // Composite index over ent_id, user_id, chan_id and seq_id in that order, so lookups that
        // fix the leading columns and then range over or sort by seq_id can use it.
        db.execSQL("CREATE INDEX INDEX_CMB ON CHAT_MESSAGE_BEAN (" +
                "ent_id, " +
                "user_id, " +
                "chan_id, " +
                "seq_id);");

        // The avatar and channel picture tables share one layout: an integer key, the owner id,
        // the source url and the image bytes.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"AVATAR_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,"+
                "\"uid\" INTEGER," +
                "\"url\" TEXT,"+
                "\"data\"BLOB "+
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS \"CHANNEL_PIC_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,"+
                "\"cid\" INTEGER," +
                "\"url\" TEXT,"+
                "\"data\"BLOB "+
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS \"CHANNEL_READED_NOTIF\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,"+
                "\"cid\" INTEGER," +
                "\"notif\" TEXT "+
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS \"PRESET_SENTENCE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,"+
                "\"sentence\" TEXT "+
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each drop uses if exists, so a table that is absent is skipped instead of failing the
        // whole upgrade.
        db.execSQL("drop table if exists CHAT_MESSAGE_BEAN");
        db.execSQL("drop table if exists ORDER_MESSAGE_BEAN");
        db.execSQL("drop table if exists AVATAR_BEAN");
        db.execSQL("drop table if exists CHANNEL_PIC_BEAN");
        db.execSQL("drop table if exists CHANNEL_READED_NOTIF");
        // Rebuilds the schema with the same statements as a first install.
        this.onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists CHAT_MESSAGE_BEAN");
        db.execSQL("drop table if exists ORDER_MESSAGE_BEAN");
        db.execSQL("drop table if exists AVATAR_BEAN");
        db.execSQL("drop table if exists CHANNEL_PIC_BEAN");
        db.execSQL("drop table if exists CHANNEL_READED_NOTIF");
        this.onCreate(db);
    }
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if(!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys = 1;");
        }
    }
}
