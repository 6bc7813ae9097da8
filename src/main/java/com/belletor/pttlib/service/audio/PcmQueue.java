/*
 * Wraps one decoded 16-bit PCM frame so it can be queued between decoding and hasBuffer's
 * consumer.
 */
package com.belletor.pttlib.service.audio;

public class PcmQueue {
    /**
     * Starts as an empty array rather than null.
     */
    short[] pcm = {};
}
