/*
 * Declares the callbacks that connection code uses to get its protocol handler and to report state
 * changes, errors, UDP receive failures and server rejections to its host.
 */
package com.belletor.pttlib.service;

import com.belletor.pttlib.utils.ServerProto;

/**
 * 消息处理
 */
public interface InterpttConnectionHost {

    InterpttProtocolHandler getProtocolHandler();

    boolean hasError();

    void setConnectionState(int state);

    void setGenericError(String error);

    void udpReceiveError();

    void setReject(ServerProto.Reject reject);

    /**
     * Connection state codes run from 0 to 2, matching the int that setConnectionState takes.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

}
