/*
 * One cursor, offset, serves reads and writes over the fixed array, and every call advances it;
 * shortfalls clear ok, which stays false until rewind(), so callers check isValid() after a series
 * of calls rather than after each.
 */
package com.belletor.pttlib.service;

/**
 * Reads and writes a voice packet in place: single bytes, raw blocks and numbers in a prefix
 * varint (the count of leading 1 bits of the first byte tells how many bytes follow: 0xxxxxxx,
 * 10xxxxxx +1, 110xxxxx +2, 1110xxxx +3, 11110000 +4 bytes, 11110100 +8 bytes).
 * Reading or writing past the end makes the stream invalid instead of throwing.
 */
public class PacketDataStream {
    private final byte[] data;
    private int offset;
    private boolean ok = true;

    public PacketDataStream(byte[] data) {
        this.data = data;
    }

    public int capacity() {
        return data.length;
    }

    /**
     * Bytes read or written so far.
     */
    public int size() {
        return offset;
    }

    public boolean isValid() {
        return ok;
    }

    public void rewind() {
        offset = 0;
        ok = true;
    }

    public void skip(int len) {
        // On overflow the cursor stays put.
        if (offset + len <= data.length) {
            offset += len;
        } else {
            ok = false;
        }
    }

    public int next() {
        if (offset < data.length) {
            return data[offset++] & 0xff;
        }
        // Past the end it yields 0, so readLong keeps looping and returns zeros in place of the
        // missing bytes.
        ok = false;
        return 0;
    }

    private void put(long v) {
        if (offset < data.length) {
            // The cast keeps only the low 8 bits; writeLong depends on this for each byte it
            // emits.
            data[offset++] = (byte) v;
        } else {
            ok = false;
        }
    }

    public void append(byte[] block) {
        if (offset + block.length <= data.length) {
            System.arraycopy(block, 0, data, offset, block.length);
            offset += block.length;
        } else {
            ok = false;
        }
    }

    public boolean dataBlock(byte[] dst, int len) {
        // Checks that the length is non-negative and fits both the remaining data and dst.
        if (len < 0 || offset + len > data.length || len > dst.length) {
            ok = false;
            return false;
        }
        System.arraycopy(data, offset, dst, 0, len);
        offset += len;
        return true;
    }

    public void writeLong(long v) {
        // Negative values skip every branch below and take the 9-byte 0xF4 form. Example: 300
        // (0x12C) is under 0x4000, so it writes 0x81 then 0x2C.
        if (v >= 0 && v < 0x80) {
            put(v);
        } else if (v >= 0 && v < 0x4000) {
            put((v >> 8) | 0x80);
            put(v);
        } else if (v >= 0 && v < 0x200000) {
            put((v >> 16) | 0xC0);
            put(v >> 8);
            put(v);
        } else if (v >= 0 && v < 0x10000000) {
            put((v >> 24) | 0xE0);
            put(v >> 16);
            put(v >> 8);
            put(v);
        } else if (v >= 0 && v < 0x100000000L) {
            put(0xF0);
            for (int shift = 24; shift >= 0; shift -= 8) {
                put(v >> shift);
            }
        } else {
            put(0xF4);
            for (int shift = 56; shift >= 0; shift -= 8) {
                put(v >> shift);
            }
        }
    }

    public long readLong() {
        int b = next();
        int follow;
        long v;
        if ((b & 0x80) == 0) {
            return b;
        } else if ((b & 0xC0) == 0x80) {
            v = b & 0x3F;
            follow = 1;
        } else if ((b & 0xE0) == 0xC0) {
            v = b & 0x1F;
            follow = 2;
        } else if ((b & 0xF0) == 0xE0) {
            v = b & 0x0F;
            follow = 3;
        } else {
            v = 0;
            // Any first byte 1111xxxx other than 0xF0 reads eight bytes, not just 0xF4.
            follow = b == 0xF0 ? 4 : 8;
        }
        for (int i = 0; i < follow; i++) {
            v = (v << 8) | next();
        }
        return v;
    }
}
