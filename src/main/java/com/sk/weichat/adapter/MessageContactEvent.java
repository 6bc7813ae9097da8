/*
 * Carries a single message string, fixed once at construction by the final field.
 */
package com.sk.weichat.adapter;

public class MessageContactEvent {
    public final String message;

    public MessageContactEvent(String message) {
        this.message = message;
    }
}
