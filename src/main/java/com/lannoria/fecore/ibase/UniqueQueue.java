/*
 * Every method locks the queue object, so the duplicate check and the add happen as one step
 * across threads.
 */
package com.lannoria.fecore.ibase;

import java.util.LinkedList;

/**
 * FIFO queue that ignores an element equal (by equals) to one already queued.
 */
public class UniqueQueue<E> {

    private final LinkedList<E> items = new LinkedList<>();

    public synchronized void enqueue(E item) {
        // The duplicate check scans the whole list, so each enqueue takes time in proportion to
        // the queue length.
        if (!items.contains(item)) {
            items.addLast(item);
        }
    }

    /**
     * The head, or null when empty.
     */
    public synchronized E dequeue() {
        return items.pollFirst();
    }

    public synchronized int size() {
        return items.size();
    }
}
