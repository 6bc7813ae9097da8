/*
 * Bounded FIFO built on an unbounded LinkedBlockingQueue: add drops the oldest element once the
 * size reaches maxSize, and remove returns null instead of blocking when the queue is empty.
 */
package com.belletor.pttlib.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FIFOQueue<T> {
    private final BlockingQueue<T> queue;
    private final int maxSize;

    public FIFOQueue(int maxSize) {
        this.queue = new LinkedBlockingQueue<>();
        this.maxSize = maxSize;
    }

    // 添加元素
    public void add(T item) {
        // With maxSize 0 or less, the first add still inserts, and each later add polls first, so
        // the size stays at 1.
        if (!queue.isEmpty()) {
            if (queue.size() >= maxSize) {
                // 如果队列已满，移除最早的元素
                queue.poll();
            }
        }
        queue.add(item);
    }

    // 移除并获取最早的元素
    public T remove() throws InterruptedException {
        if (!queue.isEmpty()) {
            T item = queue.take();
            return item;
        } else {
            return null;
        }
    }

    // 检查队列是否为空
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    // 获取当前队列的大小
    public int size() {
        return queue.size();
    }

    // 清空队列
    public void clear() {
        queue.clear();
    }
}
