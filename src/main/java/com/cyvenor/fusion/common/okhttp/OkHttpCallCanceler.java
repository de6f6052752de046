/*
 * Tracks in-flight requests so that a whole group can be cancelled at once. A caller takes a group
 * and a sequence number, registers the pair with addSequenceNumber, ties each OkHttp Call to the
 * number with associationCall and checks isCancelledCall before reporting. removeSequenceNumber
 * drops all records of a request when it ends. The instance lock guards all three collections.
 */
package com.cyvenor.fusion.common.okhttp;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

/**
 * Keeps track of running requests so they can be cancelled. Every request takes a sequence number,
 * registers it under a group and ties its OkHttp calls to it; cancelling a group cancels the calls
 * of all its sequence numbers and marks those numbers cancelled, so their callbacks report nothing.
 * Sequence numbers and groups come from one counter and never repeat.
 */
@KeepIt
public class OkHttpCallCanceler {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static class InstanceHolder {
        private static final OkHttpCallCanceler INSTANCE = new OkHttpCallCanceler();
    }

    @KeepIt
    public static OkHttpCallCanceler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final AtomicInteger counter = new AtomicInteger(0);

    // sequence number -> group
    private final Map<Integer, Integer> groups = new HashMap<>();
    // sequence number -> its OkHttp calls
    private final Map<Integer, List<Call>> calls = new HashMap<>();
    // sequence numbers whose group was cancelled
    private final Set<Integer> cancelled = new HashSet<>();

    private OkHttpCallCanceler() {
    }

    @KeepIt
    public int getSequenceNumber() {
        return counter.incrementAndGet();
    }

    /**
     * Shares counter with getSequenceNumber, so groups and sequence numbers never collide. For
     * example, after getGroup returns 1, the next two sequence numbers are 2 and 3.
     */
    @KeepIt
    public int getGroup() {
        return counter.incrementAndGet();
    }

    @KeepIt
    public synchronized void addSequenceNumber(int sequenceNumber, int group) {
        // Registering a number again replaces its group. cancelRequest never reaches a number that
        // was not registered here.
        groups.put(sequenceNumber, group);
    }

    @KeepIt
    public synchronized void removeSequenceNumber(int sequenceNumber) {
        // Clears the number from all three collections, including cancelled, so a later
        // isCancelledCall for it returns false.
        groups.remove(sequenceNumber);
        calls.remove(sequenceNumber);
        cancelled.remove(sequenceNumber);
    }

    /**
     * A call made for a sequence number that is already cancelled is cancelled at once.
     */
    @KeepIt
    public synchronized void associationCall(int sequenceNumber, Call call) {
        if (cancelled.contains(sequenceNumber)) {
            call.cancel();
            return;
        }
        List<Call> list = calls.get(sequenceNumber);
        if (list == null) {
            list = new ArrayList<>();
            calls.put(sequenceNumber, list);
        }
        list.add(call);
    }

    @KeepIt
    public synchronized boolean isCancelledCall(int sequenceNumber) {
        return cancelled.contains(sequenceNumber);
    }

    @KeepIt
    public synchronized void cancelRequest(int group) {
        Iterator<Map.Entry<Integer, Integer>> iterator = groups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            // getValue is unboxed against the int group, so values compare as numbers, not by
            // Integer identity.
            if (entry.getValue() != group) {
                continue;
            }
            int sequenceNumber = entry.getKey();
            iterator.remove();
            // The number is marked before its calls are cancelled, so associationCall cancels any
            // call tied to it later as soon as it arrives.
            cancelled.add(sequenceNumber);
            List<Call> list = calls.remove(sequenceNumber);
            if (list != null) {
                for (Call call : list) {
                    call.cancel();
                }
            }
        }
    }
}
