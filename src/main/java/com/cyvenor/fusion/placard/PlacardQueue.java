/*
 * Holds a single process-wide list of parsed placards waiting to be shown. One side replaces the
 * whole list and another takes everything out, both while locked on the instance so neither sees a
 * half-done change.
 */
package com.cyvenor.fusion.placard;

import java.util.LinkedList;

public class PlacardQueue {
    private LinkedList<PlacardStyle> pending = new LinkedList<>();

    private PlacardQueue() {
    }

    private static class SingletonHolder {
        private static final PlacardQueue instance = new PlacardQueue();
    }

    public static PlacardQueue getInstance() {
        return PlacardQueue.SingletonHolder.instance;
    }

    /**
     * Clears before copying, so a null or empty list leaves nothing pending.
     */
    public void replacePending(LinkedList<PlacardStyle> list) {
        synchronized (this) {
            pending.clear();
            if (list != null && list.size() > 0) {
                pending.addAll(list);
            }
        }
    }

    /**
     * Moves every pending placard onto the end of the caller's list, which must not be null, and
     * leaves the queue empty.
     */
    public void drainPendingInto(LinkedList<PlacardStyle> list) {
        synchronized (this) {
            list.addAll(pending);
            pending.clear();
        }
    }
}
