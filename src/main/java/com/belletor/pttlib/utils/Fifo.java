/*
 * Two non-blocking byte-array queues, one for data and one for commands. Both are held in static
 * fields, so every Fifo instance shares the same contents. The put and get methods use offer and
 * poll, so get returns null when a queue is empty.
 */
package com.belletor.pttlib.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Fifo {
    private static final ConcurrentLinkedQueue<byte[]> queue  = new ConcurrentLinkedQueue<>();
    private static final ConcurrentLinkedQueue<byte[]> queue_cmd  = new ConcurrentLinkedQueue<>();

    public void clear_fifo(){
        queue.clear();
    }

    public void clear_cmd_fifo(){
        queue_cmd.clear();
    }

    public boolean isEmpty_fifo(){
        return queue.isEmpty();
    }

    /**
     * Size on a ConcurrentLinkedQueue walks the whole queue.
     */
    public int fifo_size(){
        return queue.size();
    }

    public boolean isEmpty_cmd_fifo(){
        return queue_cmd.isEmpty();
    }

    public boolean put_fifo(byte[] item){
        return queue.offer(item);
    }

    public boolean put_cmd_fifo(byte[] item){
        return queue_cmd.offer(item);
    }

    public byte[] get_fifo(){
        return queue.poll();
    }

    public byte[] get_cmd_fifo(){
        return queue_cmd.poll();
    }
}
