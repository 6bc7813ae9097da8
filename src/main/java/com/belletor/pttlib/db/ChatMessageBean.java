/*
 * Plain mutable record of one chat message, with public fields that mostly match the
 * CHAT_MESSAGE_BEAN columns; most fields are boxed, so an unset field is null.
 */
package com.belletor.pttlib.db;

public class ChatMessageBean {

    public Integer myent_id;
    public Integer myuser_id;

    public Long time;

    public Integer from_id;
    public String nick;

    public Integer chan_id;

    public Integer content_type;
    public String content;
    public byte[] thumbnail;
    public byte[] voice;

    public Integer size;

    public Integer duration;

    public String orig_name;//文件名

    /**
     * The download and upload progress, the send flag and seq_id start at 0 rather than null, and
     * bytesperframe starts at 30.
     */
    public Integer download_progress = 0;

    public String local_file_path;

    public Integer read;

    public Integer playing;

    public Integer upload_progress = 0;

    public Integer send_finish = 0;

    public Long seq_id = (long)0;

    public Integer bytesperframe = 30;

    public String phone;

    public String asr_text;

    public Integer asr_going;
}
