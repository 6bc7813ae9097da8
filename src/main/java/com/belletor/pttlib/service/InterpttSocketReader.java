/*
 * A subclass supplies process(), one blocking read step; start() spawns a thread named after name
 * that loops over it, and stop() ends the loop.
 */
package com.belletor.pttlib.service;

import android.util.Log;

import java.io.IOException;

/**
 * Runs process() on its own thread while isRunning(); when it ends, for an error or a stop, it
 * wakes whoever waits on the monitor.
 */
public abstract class InterpttSocketReader {
    private final Object monitor;
    private final String name;
    /**
     * Volatile because stop() writes it on the caller's thread while the loop reads it on its own
     * thread.
     */
    private volatile boolean running;
    private Thread thread;

    public InterpttSocketReader(Object monitor, String name) {
        this.monitor = monitor;
        this.name = name;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRunning()) {
                        process();
                    }
                } catch (IOException e) {
                    // Only IOException is caught; other exceptions still pass through finally, so
                    // waiters are woken either way.
                    Log.i("pttlib", name + " ended: " + e);
                } finally {
                    running = false;
                    synchronized (monitor) {
                        monitor.notifyAll();
                    }
                }
            }
        }, name);
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            // The interrupt helps only a process() that reacts to it.
            thread.interrupt();
        }
    }

    protected abstract void process() throws IOException;
}
