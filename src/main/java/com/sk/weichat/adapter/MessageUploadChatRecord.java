/*
 * Holds one chatIds string given at construction; the public field stays mutable afterwards.
 */
package com.sk.weichat.adapter;

public class MessageUploadChatRecord {
    public String chatIds;

    public MessageUploadChatRecord(String chatIds) {
        this.chatIds = chatIds;
    }
}
