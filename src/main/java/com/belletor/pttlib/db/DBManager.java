/*
 * Stores and reads a local SQLite chat cache: message rows keyed by ent_id, user_id and chan_id,
 * plus avatar images, channel pictures, per-channel read notices and preset sentences. open must
 * run before any other call, because every method works on the two database handles it fills, and
 * close releases them. Writes go through mWritableDB and reads through mReadableDB. Each write
 * first checks isOpen and catches SQLiteException, so a failed write leaves at most a stack trace.
 * Message rows are read back by column position through the COL_ constants, and updates locate a
 * message either by its content string or by chan_id plus seq_id.
 */
package com.belletor.pttlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belletor.pttlib.service.model.Sentence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The COL_ values are zero-based cursor positions of the message table's columns. Every read of a
 * message row depends on them matching the table's real column order, so adding or reordering a
 * column means changing these numbers too.
 */
public class DBManager {// 定义常量
    public static int COL_USER_ID = 1;
    public static int COL_TIME = 2;
    public static int COL_FROM_ID = 3;
    public static int COL_FROM_NICK = 4;
    public static int COL_TARGET_ID = 5;
    public static int COL_CONTENT_TYPE = 6;
    public static int COL_CONTENT = 7;
    public static int COL_THUMBNAIL = 8;
    public static int COL_VOICE = 9;
    public static int COL_SIZE = 10;
    public static int COL_DURATION = 11;
    public static int COL_ORIG_NAME = 12;
    public static int COL_PROGRESS = 13;
    public static int COL_LOCAL_FILE_PATH = 14;
    public static int COL_READ = 15;
    public static int COL_UPLOAD_PROGRESS = 16;
    public static int COL_SEND_FINISH = 17;
    public static int COL_BYTES_PER_FRAME = 18;
    public static int COL_PHONE = 19;
    public static int COL_SEQ_ID = 20;
    public static int COL_ASR_TEXT = 21;
    public static int COL_ASR_GOING = 22;
    /**
     * ent_id is the first column, so it takes position 0 while the others count on from 1.
     */
    public static int COL_ENT_ID = 0;
    private final String DATABASE_NAME = "ptttrue.db";
    private final String TABLE_NAME_MESSAGE = "CHAT_MESSAGE_BEAN";
    private final String TABLE_NAME_AVATAR = "AVATAR_BEAN";
    private final String TABLE_NAME_CHANNEL_PIC = "CHANNEL_PIC_BEAN";
    private final String TABLE_NAME_CHANNEL_READED_NOTIF = "CHANNEL_READED_NOTIF";
    private final String TABLE_NAME_PRESET_SENTENCE = "PRESET_SENTENCE";
    /**
     * Passed to the helper together with the file name. Raising it is how the helper learns that
     * the stored schema has to change.
     */
    public final int DB_VERSION = 13;
    //声明对象
    private MySQLiteDbHelper mHelper;
    /**
     * Kept as two handles taken from one helper. Every method below uses one or the other, and
     * both stay null until open runs.
     */
    private SQLiteDatabase mWritableDB, mReadableDB;

    public void open(Context context) {
        // Builds the helper for the fixed file name and version. The two get calls that follow
        // open the database, and may create or upgrade it.
        mHelper = new MySQLiteDbHelper(context, DATABASE_NAME, DB_VERSION);
        mWritableDB = mHelper.getWritableDatabase();
        mReadableDB = mHelper.getReadableDatabase();
    }

    public void close() {
        mWritableDB.close();
        mReadableDB.close();
        mHelper.close();
    }

    /**
     * Copies every bean field into a new message row under the given ids. It returns false only
     * when the bean is null, and true once the insert has been tried, whether or not a row was
     * written.
     */
    public boolean insert(int myent_id, int myuser_id, ChatMessageBean cmb) {
        if (cmb == null)
            return false;
        ContentValues cv = new ContentValues();
        cv.put("ent_id", myent_id);
        cv.put("user_id", myuser_id);
        cv.put("time", cmb.time);
        cv.put("from_id", cmb.from_id);
        cv.put("nick", cmb.nick);
        cv.put("chan_id", cmb.chan_id);
        cv.put("content_type", cmb.content_type);
        cv.put("content", cmb.content);
        cv.put("thumbnail", cmb.thumbnail);
        cv.put("voice", cmb.voice);
        cv.put("size", cmb.size);
        cv.put("duration", cmb.duration);
        cv.put("orig_name", cmb.orig_name);
        // A new row always starts with a download progress of 0, whatever the bean holds.
        // setDownloadProgress raises it later.
        cv.put("download_progress", 0);
        cv.put("local_file_path", cmb.local_file_path);
        cv.put("read", cmb.read);
        cv.put("upload_progress", cmb.upload_progress);
        cv.put("send_finish", cmb.send_finish);
        cv.put("bytesperframe", cmb.bytesperframe);
        cv.put("phone", cmb.phone);
        cv.put("seq_id", cmb.seq_id);
        cv.put("asr_text", cmb.asr_text);
        cv.put("asr_going", cmb.asr_going);

        try {
            if (mWritableDB.isOpen())
                mWritableDB.insert(TABLE_NAME_MESSAGE, null, cv);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Reached even when the handle was closed or the insert threw, so true does not prove the
        // row exists.
        return true;
    }

    /**
     * 删除某频道下的聊天记录
     *
     * @param myent_id
     * @param myuser_id
     * @param cid
     */
    public void deleteChannelDB(String myent_id, String myuser_id, int cid) {
        // Removes every message of one channel for this ent_id and user_id pair. The ids arrive as
        // strings because they are bound straight into the selection.
        if (mWritableDB == null || !mWritableDB.isOpen())
            return;
        try {
            mWritableDB.delete(TABLE_NAME_MESSAGE, "ent_id=? and user_id=? and chan_id=?", new String[]{myent_id, myuser_id, String.valueOf(cid)});
        } catch (SQLiteException e) {

        }
    }

    /**
     * Returns the largest seq_id among the channel's read messages, or 0 when the database is
     * closed or no read row exists.
     */
    public long getBiggestReadedSeqId(int myent_id, int myuser_id, int cid) {
        if (mReadableDB == null || !mReadableDB.isOpen())
            return 0l;

        String sent_id = String.valueOf(myent_id);
        String suser_id = String.valueOf(myuser_id);
        String scid = String.valueOf(cid);
        long seq_id = 0l;
        Cursor cursor = null;
        try {
            // The ORDER BY and LIMIT text sits inside the selection string, so it ends up after
            // the WHERE conditions in the built SQL. The query then yields at most the single row
            // with the highest seq_id, for example 42 out of read rows 40, 41 and 42.
            cursor = mReadableDB.query(TABLE_NAME_MESSAGE, null, "ent_id=? and user_id=? and chan_id=? and read=1 ORDER BY seq_id DESC LIMIT 1", new String[]{sent_id, suser_id, scid}, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                seq_id = cursor.getLong(COL_SEQ_ID);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return seq_id;
    }

    /**
     * Sets read from 0 to 1 on every unread message of the channel. Only rows with read=0 are
     * touched, so rows already marked stay as they are.
     */
    public void clearUnreadMsg(int myent_id, int myuser_id, int cid) {
        String sent_id = String.valueOf(myent_id);
        String suser_id = String.valueOf(myuser_id);
        String scid = String.valueOf(cid);
        ContentValues cv = new ContentValues();
        cv.put("read", 1);
        try {
            if (mWritableDB.isOpen())
                new Thread(() -> {// 开启子线程
                    try {
                        mWritableDB.update(
                                TABLE_NAME_MESSAGE,
                                cv,
                                "ent_id=? and user_id=? and chan_id=? and read=?",
                                new String[]{sent_id, suser_id, scid, "0"});
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }).start();
        } catch (SQLiteException e) {

        }
    }

    /**
     * millis is an absolute cutoff compared against the stored time column, not an age. Rows whose
     * time is strictly smaller are removed, on a background thread, so the call returns before the
     * delete finishes.
     */
    public void deleteDataOlderThanMillis(final long millis) {
        if (mWritableDB == null || !mWritableDB.isOpen())
            return;

        new Thread(() -> {
            try {
                mWritableDB.delete(TABLE_NAME_MESSAGE, "time<?", new String[]{String.valueOf(millis)});
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 删除所有记录
     */
    public void deleteAllRecords() {
        // A null where clause removes every message row, across all ids and channels. The avatar,
        // picture, notice and sentence tables are left untouched.
        if (mWritableDB == null || !mWritableDB.isOpen())
            return;
        try {
            mWritableDB.delete(TABLE_NAME_MESSAGE, null, null);
        } catch (SQLiteException e) {

        }
    }

    /**
     * 获取用户头像的url
     *
     * @param uid userid
     * @return
     */
    public String getAvatarUrl(int uid) {
        // An empty string stands for both a closed database and an unknown uid, so callers cannot
        // tell the two apart.
        if (mReadableDB == null || !mReadableDB.isOpen())
            return "";

        String strUid = String.valueOf(uid);
        String url = "";
        Cursor cursor = null;
        try {
            cursor = mReadableDB.query(TABLE_NAME_AVATAR, null,
                    "uid=?", new String[]{strUid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // The url is read by position 2, so it relies on the avatar table's column
                    // order.
                    url = cursor.getString(2);
                }
                cursor.close();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return url;
    }

    /**
     * Removes every avatar row stored for the uid. A new saveAvatar adds a row without clearing
     * old ones, so this is the only way to drop a previous image.
     */
    public void deleteAvatar(int uid) {
        String strUid = String.valueOf(uid);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.delete(TABLE_NAME_AVATAR, "uid=?", new String[]{strUid});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 保存用户头像
     *
     * @param uid
     * @param url
     * @param imageData
     */
    public void saveAvatar(int uid, String url, ByteArrayOutputStream imageData) {
        // 0x4b000 is 307200 bytes, which is 300 × 1024. Data of exactly that size is still saved,
        // while anything larger is dropped silently with no row written.
        if (imageData.size() > 0x4b000) {//300k
            return;
        }

        ContentValues cv = new ContentValues();
        // The uid is stored as its decimal string, the same form the lookups bind in their uid=?
        // selections.
        cv.put("uid", String.valueOf(uid));
        cv.put("url", url);
        cv.put("data", imageData.toByteArray());

        try {
            if (mWritableDB.isOpen())
                mWritableDB.insert(TABLE_NAME_AVATAR, null, cv);
        } catch (SQLiteException e) {

        }
    }

    /**
     * 获取头像
     *
     * @param uid
     * @return
     */
    public ByteArrayOutputStream getUserAvatar(int uid) {
        // Returns an empty stream both when the database is closed and when no row matches.
        // Checking size() > 0 on the result is therefore the way to tell whether an image was
        // found.
        if (mReadableDB == null || !mReadableDB.isOpen())
            return new ByteArrayOutputStream();

        String strUid = String.valueOf(uid);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] value = null;
        Cursor cursor = null;
        try {
            cursor = mReadableDB.query(TABLE_NAME_AVATAR, null, "uid=?", new String[]{strUid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // The image bytes are read from position 3. Only the first matching row the
                    // query returns is copied into the stream.
                    value = cursor.getBlob(3);
                    try {
                        baos.write(value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return baos;
    }

    /**
     * 获取频道logo的url
     *
     * @param cid cid
     * @return
     */
    public String getChannelPicUrl(int cid) {
        // Works like getAvatarUrl but on the channel picture table, keyed by cid, and returns an
        // empty string when nothing is found.
        if (mReadableDB == null || !mReadableDB.isOpen())
            return "";
        String scid = String.valueOf(cid);
        String url = "";
        Cursor cursor = null;
        try {
            cursor = mReadableDB.query(TABLE_NAME_CHANNEL_PIC, null,
                    "cid=?", new String[]{scid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    url = cursor.getString(2);
                }
                cursor.close();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return url;
    }

    /**
     * Removes every stored picture row for the channel. saveChannelPic only inserts, so old rows
     * stay unless this runs first.
     */
    public void deleteChannelPic(int cid) {
        if (mWritableDB == null || !mWritableDB.isOpen())
            return;
        String scid = String.valueOf(cid);
        try {
            mWritableDB.delete(TABLE_NAME_CHANNEL_PIC, "cid=?", new String[]{scid});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 保存频道logo
     *
     * @param cid
     * @param url
     * @param imageData
     */
    public void saveChannelPic(int cid, String url, ByteArrayOutputStream imageData) {
        // Unlike saveAvatar, this applies no size limit, so image data of any length is inserted.
        ContentValues cv = new ContentValues();
        cv.put("cid", String.valueOf(cid));
        cv.put("url", url);
        cv.put("data", imageData.toByteArray());

        try {
            if (mWritableDB.isOpen())
                mWritableDB.insert(TABLE_NAME_CHANNEL_PIC, null, cv);
        } catch (SQLiteException e) {

        }
    }

    /**
     * 获取频道logo
     *
     * @param cid
     * @return
     */
    public ByteArrayOutputStream getChannelPic(int cid) {
        if (mReadableDB == null || !mReadableDB.isOpen())
            return new ByteArrayOutputStream();
        String scid = String.valueOf(cid);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] value = null;
        Cursor cursor = null;
        try {
            // Returns the first matching row's bytes from position 3. An empty stream means either
            // no row or a closed database.
            cursor = mReadableDB.query(TABLE_NAME_CHANNEL_PIC, null, "cid=?", new String[]{scid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    value = cursor.getBlob(3);
                    try {
                        baos.write(value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return baos;
    }

    /**
     * 保存文件路径
     *
     * @param myent_id
     * @param myuser_id
     * @param content
     * @param localfilepath
     */
    public void saveLocalFilePath(String myent_id, String myuser_id, String content, String localfilepath) {
        // The match is on content alone within the ent_id and user_id pair, so every message row
        // with that content gets the path, whatever its channel.
        ContentValues cv = new ContentValues();
        cv.put("local_file_path", localfilepath);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and content=?", new String[]{myent_id, myuser_id, content});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 保存本地语音
     *
     * @param myent_id
     * @param myuser_id
     * @param content
     * @param bytes
     */
    public void saveLocalVoice(String myent_id, String myuser_id, String content, byte[] bytes) {
        // Stores the voice bytes on every row matching the content, and always sets bytesperframe
        // to 30 at the same time.
        ContentValues cv = new ContentValues();
        cv.put("voice", bytes);
        cv.put("bytesperframe", 30);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and content=?", new String[]{myent_id, myuser_id, content});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 设置下载进度
     *
     * @param myent_id
     * @param myuser_id
     * @param content
     * @param percent
     */
    public void setDownloadProgress(String myent_id, String myuser_id, String content, int percent) {
        // percent is stored exactly as passed, with no range check. It replaces the 0 that insert
        // wrote.
        ContentValues cv = new ContentValues();
        cv.put("download_progress", percent);

        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and content=?", new String[]{myent_id, myuser_id, content});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 根据content获取Cmb对象
     *
     * @param myent_id
     * @param myuser_id
     * @param content
     * @return
     */
    public ChatMessageBean getCmbByContent(String myent_id, String myuser_id, String content) {
        // Returns null when no row matches. When several rows share the content, only the first
        // row the query returns is turned into a bean.
        ChatMessageBean cmb = null;
        Cursor cursor = null;
        try {
            cursor = mReadableDB.query(TABLE_NAME_MESSAGE, null, "ent_id=? and user_id=? and content=?", new String[]{myent_id, myuser_id, content}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    cmb = new ChatMessageBean();
                    // Fields are filled by position. The bean's ent_id and user_id come from the
                    // row, not from the string arguments.
                    cmb.myent_id = cursor.getInt(COL_ENT_ID);
                    cmb.myuser_id = cursor.getInt(COL_USER_ID);
                    cmb.time = cursor.getLong(COL_TIME);
                    cmb.from_id = cursor.getInt(COL_FROM_ID);
                    // COL_TARGET_ID is the position of the chan_id column.
                    cmb.chan_id = cursor.getInt(COL_TARGET_ID);
                    cmb.content_type = cursor.getInt(COL_CONTENT_TYPE);
                    cmb.content = cursor.getString(COL_CONTENT);
                    cmb.thumbnail = cursor.getBlob(COL_THUMBNAIL);
                    cmb.size = cursor.getInt(COL_SIZE);
                    cmb.duration = cursor.getInt(COL_DURATION);
                    cmb.orig_name = cursor.getString(COL_ORIG_NAME);
                    cmb.download_progress = cursor.getInt(COL_PROGRESS);
                    cmb.local_file_path = cursor.getString(COL_LOCAL_FILE_PATH);
                    cmb.read = cursor.getInt(COL_READ);
                    cmb.upload_progress = cursor.getInt(COL_UPLOAD_PROGRESS);
                    cmb.send_finish = cursor.getInt(COL_SEND_FINISH);
                    cmb.voice = cursor.getBlob(COL_VOICE);
                    cmb.nick = cursor.getString(COL_FROM_NICK);
                    cmb.bytesperframe = cursor.getInt(COL_BYTES_PER_FRAME);
                    cmb.phone = cursor.getString(COL_PHONE);
                    cmb.seq_id = cursor.getLong(COL_SEQ_ID);
                    cmb.asr_text = cursor.getString(COL_ASR_TEXT);
                    cmb.asr_going = cursor.getInt(COL_ASR_GOING);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cmb;
    }

    /**
     * Same mapping as getCmbByContent, but the row is found by channel and seq_id. That only works
     * once updateSendFinish or insert has stored the seq_id. The method returns null when nothing
     * matches.
     */
    public ChatMessageBean getCmbBySeqId(String myent_id, String myuser_id, int chan_id, long seq_id) {
        String schan_id = String.valueOf(chan_id);
        String sseq_id = String.valueOf(seq_id);

        ChatMessageBean cmb = null;
        Cursor cursor = null;
        try {
            cursor = mReadableDB.query(TABLE_NAME_MESSAGE, null, "ent_id=? and user_id=? and chan_id=? and seq_id=?", new String[]{myent_id, myuser_id, schan_id, sseq_id}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cmb = new ChatMessageBean();
                    cmb.myent_id = cursor.getInt(COL_ENT_ID);
                    cmb.myuser_id = cursor.getInt(COL_USER_ID);
                    cmb.time = cursor.getLong(COL_TIME);
                    cmb.from_id = cursor.getInt(COL_FROM_ID);
                    cmb.chan_id = cursor.getInt(COL_TARGET_ID);
                    cmb.content_type = cursor.getInt(COL_CONTENT_TYPE);
                    cmb.content = cursor.getString(COL_CONTENT);
                    cmb.thumbnail = cursor.getBlob(COL_THUMBNAIL);
                    cmb.size = cursor.getInt(COL_SIZE);
                    cmb.duration = cursor.getInt(COL_DURATION);
                    cmb.orig_name = cursor.getString(COL_ORIG_NAME);
                    cmb.download_progress = cursor.getInt(COL_PROGRESS);
                    cmb.local_file_path = cursor.getString(COL_LOCAL_FILE_PATH);
                    cmb.read = cursor.getInt(COL_READ);
                    cmb.upload_progress = cursor.getInt(COL_UPLOAD_PROGRESS);
                    cmb.send_finish = cursor.getInt(COL_SEND_FINISH);
                    cmb.voice = cursor.getBlob(COL_VOICE);
                    cmb.nick = cursor.getString(COL_FROM_NICK);
                    cmb.bytesperframe = cursor.getInt(COL_BYTES_PER_FRAME);
                    cmb.phone = cursor.getString(COL_PHONE);
                    cmb.seq_id = cursor.getLong(COL_SEQ_ID);
                    cmb.asr_text = cursor.getString(COL_ASR_TEXT);
                    cmb.asr_going = cursor.getInt(COL_ASR_GOING);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return cmb;
    }

    /**
     * 设置发送时的上传进度
     *
     * @param myent_id
     * @param myuser_id
     * @param content
     * @param progress
     */
    public void setUploadProgress(int myent_id, int myuser_id, String content, int progress) {
        // The int ids are turned into strings to bind them into the selection, and the row is
        // again found by its content.
        String strEntId = String.valueOf(myent_id);
        String strUserId = String.valueOf(myuser_id);
        ContentValues cv = new ContentValues();
        cv.put("upload_progress", progress);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and content=?", new String[]{strEntId, strUserId, content});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 更新发送结束状态
     *
     * @param myent_id
     * @param myuser_id
     * @param content
     * @param seq_id
     * @param time
     */
    public void updateSendFinish(int myent_id, int myuser_id, String content, long seq_id, long time) {
        // Marks matching rows as sent, and replaces their seq_id and time with the values passed.
        // After this, lookups by seq_id, such as getCmbBySeqId, updateAsrGoing and recallMessage,
        // can find the row.
        String strEntId = String.valueOf(myent_id);
        String strUserId = String.valueOf(myuser_id);
        ContentValues cv = new ContentValues();
        cv.put("seq_id", seq_id);
        cv.put("time", time);
        cv.put("send_finish", 1);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and content=?", new String[]{strEntId, strUserId, content});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 更新asr going状态
     *
     * @param provider_id
     * @param myuser_id
     * @param channel_id
     * @param seq_id
     * @param going
     */
    public void updateAsrGoing(int provider_id, int myuser_id, int channel_id, long seq_id, boolean going) {
        // provider_id is bound into the ent_id column. The row is found by ent_id, user_id,
        // chan_id and seq_id rather than by content.
        String strEntId = String.valueOf(provider_id);
        String strUserId = String.valueOf(myuser_id);
        String strChanId = String.valueOf(channel_id);
        String strSeqId = String.valueOf(seq_id);
        ContentValues cv = new ContentValues();
        // The flag is written as the string "1" or "0". The read paths fetch it back with getInt.
        cv.put("asr_going", going ? "1" : "0");
        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and chan_id=? and seq_id=?", new String[]{strEntId, strUserId, strChanId, strSeqId});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 更新asr text
     *
     * @param provider_id
     * @param myuser_id
     * @param channel_id
     * @param seq_id
     * @param asr_text
     */
    public void updateAsrText(int provider_id, int myuser_id, int channel_id, long seq_id, String asr_text) {
        // Replaces asr_text on the row found by channel and seq_id. A row with that seq_id must
        // already exist, or nothing changes.
        String strEntId = String.valueOf(provider_id);
        String strUserId = String.valueOf(myuser_id);
        String strChanId = String.valueOf(channel_id);
        String strSeqId = String.valueOf(seq_id);
        ContentValues cv = new ContentValues();
        cv.put("asr_text", asr_text);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and chan_id=? and seq_id=?", new String[]{strEntId, strUserId, strChanId, strSeqId});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 回撤消息
     *
     * @param ent_id
     * @param user_id
     * @param chan_id
     * @param seq_id
     */
    public void recallMessage(String ent_id, String user_id, int chan_id, long seq_id) {
        // Rewrites the row found by channel and seq_id in place instead of deleting it, so the
        // message keeps its position in loadPages results.
        String schan_id = String.valueOf(chan_id);
        String sseq_id = String.valueOf(seq_id);

        ContentValues cv = new ContentValues();
        // The content is emptied along with the type change. After a recall, the content-based
        // methods such as getCmbByContent and setDownloadProgress no longer match this row by its
        // old content.
        cv.put("content_type", "11");
        cv.put("content", "");

        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_MESSAGE, cv, "ent_id=? and user_id=? and chan_id=? and seq_id=?", new String[]{ent_id, user_id, schan_id, sseq_id});
        } catch (SQLiteException e) {

        }
    }

    /**
     * Returns the stored notice text for the channel from position 2, or an empty string when the
     * database is closed or nothing is stored.
     */
    public String getChannelReadedNotif(int channel_id) {
        if (mReadableDB == null || !mReadableDB.isOpen())
            return "";
        String cid = String.valueOf(channel_id);
        String notif = "";
        Cursor cursor = null;
        try {
            cursor = mReadableDB.query(TABLE_NAME_CHANNEL_READED_NOTIF, null,
                    "cid=?", new String[]{cid}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    notif = cursor.getString(2);
                }
                cursor.close();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return notif;
    }

    public void saveChannelReadedNotif(int channel_id, String str_readed_notif) {
        // Deleting before inserting keeps at most one notice row per cid. getChannelReadedNotif
        // can then read the first match without choosing between rows.
        deleteChannelReadedNotif(channel_id);

        ContentValues cv = new ContentValues();
        cv.put("cid", String.valueOf(channel_id));
        cv.put("notif", str_readed_notif);

        try {
            if (mWritableDB.isOpen())
                mWritableDB.insert(TABLE_NAME_CHANNEL_READED_NOTIF, null, cv);
        } catch (SQLiteException e) {

        }
    }

    /**
     * Removes the channel's notice rows. It is called only from saveChannelReadedNotif, just
     * before the new row is inserted.
     */
    private void deleteChannelReadedNotif(int channel_id) {
        if (mWritableDB == null || !mWritableDB.isOpen())
            return;

        String cid = String.valueOf(channel_id);
        try {
            mWritableDB.delete(TABLE_NAME_CHANNEL_READED_NOTIF, "cid=?", new String[]{cid});
        } catch (SQLiteException e) {

        }
    }

    /**
     * 从数据库加载聊天记录
     *
     * @param myent_id
     * @param myuser_id
     * @param cid
     * @param offset
     * @param rest
     * @param min_time
     * @return
     */
    public List<ChatMessageBean> loadPages(String myent_id, String myuser_id,
                                           int cid, int offset, int rest, long min_time) {
        // Pages backwards from the end of the channel's rows. offset counts rows already loaded
        // from the end and rest is the page size, and both are turned into a SQL LIMIT of
        // "start,count".
        int count = getRecordCount(myent_id, myuser_id, cid);
        if (offset >= count) {
            // Returns null, not an empty list, once offset reaches the row count, which marks that
            // no older page is left.
            return null;
        }
        int left = count - offset;
        if (left < rest) {
            rest = left;
        }

        // With count 50, offset 0 and rest 20, off is 30 and the limit is "30,20", giving rows 31
        // to 50. With count 50, offset 40 and rest 20, left is 10, so rest becomes 10, off becomes
        // 0 and the limit is "0,10". The query has no ORDER BY, so "end" means the order in which
        // the query returns rows.
        int off = count - rest - offset;
        String limit = off + "," + rest;
        Cursor cursor = mReadableDB.query(TABLE_NAME_MESSAGE, null,
                "ent_id=? and user_id=? and chan_id=?",
                new String[]{String.valueOf(myent_id), String.valueOf(myuser_id), String.valueOf(cid)},
                null, null, null, limit);

        List<ChatMessageBean> list = new ArrayList<ChatMessageBean>();
        //while循环 移动游标，直到没有数据
        while (cursor != null && cursor.moveToNext()) {
            Long time = cursor.getLong(COL_TIME);
            // Rows older than min_time are skipped after the LIMIT has been applied. A page can
            // therefore hold fewer than rest beans, or none at all, even though count says more
            // rows exist.
            if (time < min_time) {
                continue;
            }
            ChatMessageBean cmb = new ChatMessageBean();
            cmb.myent_id = cursor.getInt(COL_ENT_ID);
            cmb.myuser_id = cursor.getInt(COL_USER_ID);
            cmb.time = cursor.getLong(COL_TIME);
            cmb.from_id = cursor.getInt(COL_FROM_ID);
            cmb.chan_id = cursor.getInt(COL_TARGET_ID);
            cmb.content_type = cursor.getInt(COL_CONTENT_TYPE);
            cmb.content = cursor.getString(COL_CONTENT);
            cmb.thumbnail = cursor.getBlob(COL_THUMBNAIL);
            cmb.size = cursor.getInt(COL_SIZE);
            cmb.duration = cursor.getInt(COL_DURATION);
            cmb.orig_name = cursor.getString(COL_ORIG_NAME);
            cmb.download_progress = cursor.getInt(COL_PROGRESS);
            cmb.local_file_path = cursor.getString(COL_LOCAL_FILE_PATH);
            cmb.read = cursor.getInt(COL_READ);
            cmb.upload_progress = cursor.getInt(COL_UPLOAD_PROGRESS);
            cmb.send_finish = cursor.getInt(COL_SEND_FINISH);
            cmb.voice = cursor.getBlob(COL_VOICE);
            cmb.nick = cursor.getString(COL_FROM_NICK);
            cmb.bytesperframe = cursor.getInt(COL_BYTES_PER_FRAME);
            cmb.phone = cursor.getString(COL_PHONE);
            cmb.seq_id = cursor.getLong(COL_SEQ_ID);
            cmb.asr_text = cursor.getString(COL_ASR_TEXT);
            cmb.asr_going = cursor.getInt(COL_ASR_GOING);
            list.add(cmb);
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Counts the channel's rows by fetching them all and taking getCount. loadPages depends on
     * this number staying in step with its own selection.
     */
    private int getRecordCount(String myent_id, String myuser_id, int cid) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mReadableDB.query(TABLE_NAME_MESSAGE, null,
                    "ent_id=? and user_id=? and chan_id=?",
                    new String[]{myent_id, myuser_id, String.valueOf(cid)},
                    null, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            } else {
                count = 0;
            }
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return count;
    }

    /**
     * 预置语句表相关
     */
    public void addPresetSentence(String sentence) {
        // Only the sentence text is given. The _id that updatePresetSentence and
        // deletePresetSentence use is filled in by the table.
        ContentValues cv = new ContentValues();
        cv.put("sentence", sentence);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.insert(TABLE_NAME_PRESET_SENTENCE, null, cv);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public List<Sentence> getSentences() {
        List<Sentence> list = new ArrayList<>();
        if (mReadableDB == null || !mReadableDB.isOpen())
            return list;

        Cursor cursor = null;
        try {
            // A query with no selection and no order returns every stored sentence in the order
            // the query yields them. The list is empty when there are none or the database is
            // closed.
            cursor = mReadableDB.query(TABLE_NAME_PRESET_SENTENCE, null, null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Position 0 holds the row id and position 1 holds the text. These match the _id
                // and sentence columns used by the update and delete methods.
                int id = cursor.getInt(0);
                String str = cursor.getString(1);

                Sentence sentence = new Sentence();
                sentence.id = id;
                sentence.str = str;

                list.add(sentence);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    public void updatePresetSentence(int id, String str) {
        ContentValues cv = new ContentValues();
        cv.put("sentence", str);
        try {
            if (mWritableDB.isOpen())
                mWritableDB.update(TABLE_NAME_PRESET_SENTENCE, cv, "_id=?", new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void deletePresetSentence(int id) {
        try {
            if (mWritableDB.isOpen())
                mWritableDB.delete(TABLE_NAME_PRESET_SENTENCE, "_id=?", new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
