package com.belletor.pttlib;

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
}
