package com.sk.weichat.util.hosrectview;

/**
 * Callback for network state changes; the meaning of the int is left to implementers.
 */
public interface NetEvent {

    /**
     * 网络状态变化
     *
     * @param netMobile 网络状态
     */
    void onNetChange(int netMobile);
}
