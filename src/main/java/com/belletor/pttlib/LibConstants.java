package com.belletor.pttlib;

import java.util.UUID;

/**
 * NULLFRAME's 30 bytes are one frame's share of the default rate: 12000 bit/s × 0.02 s = 240 bits
 * = 30 bytes. The array is all zeros and is shared by every user.
 */
public class LibConstants {
    /**
     * How loud a received voice plays: as it is, lowered (voice of a listened channel while the
     * current one talks) or not at all.
     */
    public enum PLAY_VOLUME {NORMAL, REDUCE, MUTE}

    public enum NETWORK_STATE {WIFI, MOBILE, ETHER, DISCONNECT}

    /**
     * Stands for a voice chunk that could not be had, one 20 ms Opus frame at the default 12000 bps.
     */
    public static final byte[] NULLFRAME = new byte[30];

    /**
     * The GATT characteristics of a T3 accessory: TX takes the channel's voice and commands to it,
     * RX notifies the voice of its mic, KEY notifies its talk key (first byte 1 down, 0 up).
     */
    public static final UUID T3_KEY_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID T3_RX_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID T3_TX_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
}
