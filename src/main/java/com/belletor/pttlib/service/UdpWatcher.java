package com.belletor.pttlib.service;

/**
 * Counts the UDP pings sent and answered, to tell whether voice can go over UDP.
 */
public class UdpWatcher {
    private int sent;
    private int received;

    public synchronized void addSend() {
        sent++;
    }

    public synchronized void addRecv() {
        received++;
    }

    /**
     * True once a ping came back and no more than two are still unanswered.
     */
    public synchronized boolean udpPingOK() {
        // Example: 6 sent and 4 received passes; 6 sent and 3 received fails, with three
        // unanswered.
        return received > 0 && sent - received <= 2;
    }
}
