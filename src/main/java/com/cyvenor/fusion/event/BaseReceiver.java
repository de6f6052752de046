/*
 * Tracks every live receiver in a shared, newest-first list of weak references and routes numbered
 * events to handler methods found by reflection. A receiver joins the list when it is constructed.
 * It leaves when unregister is called or once it has been collected. dispatch hands each live
 * receiver to an invoker, which may call register to build the id-to-handler map from @Subscribe
 * methods before handle looks the id up.
 */
package com.cyvenor.fusion.event;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@KeepIt
public abstract class BaseReceiver {

    /**
     * Shared by all instances. Weak references let a receiver be collected without unregistering,
     * and the copy-on-write list lets dispatch iterate a snapshot while receivers are added or
     * removed.
     */
    static CopyOnWriteArrayList<WeakReference<BaseReceiver>> receivers =
            new CopyOnWriteArrayList<WeakReference<BaseReceiver>>();

    /**
     * Map<event id, handler>
     */
    protected Map<Integer, EventHandler> handlers = new ConcurrentHashMap<>();

    private boolean subscribed;

    private WeakReference<BaseReceiver> selfRef;

    public BaseReceiver() {
        selfRef = new WeakReference<>(this);
        // Inserting at index 0 puts newer receivers ahead of older ones, so dispatch reaches the
        // most recently created receiver first.
        receivers.add(0, selfRef);
    }

    /**
     * Walks from subscriber up to but not including lastSuper, adding each class's declared
     * methods, subclass methods first; returns an empty list when none are found.
     */
    private static List<Method> collectMethods(Class<?> subscriber, Class<?> lastSuper) {
        List<Method> methods = null;
        while (subscriber != lastSuper) {
            Method[] declaredMethods = subscriber.getDeclaredMethods();
            if (declaredMethods != null && declaredMethods.length > 0) {
                if (methods == null) {
                    methods = new ArrayList<>(declaredMethods.length);
                }
                methods.addAll(Arrays.asList(declaredMethods));
            }
            subscriber = subscriber.getSuperclass();
        }
        if (methods == null) {
            methods = Collections.emptyList();
        }
        return methods;
    }

    public void unregister() {
        // WeakReference does not override equals, so this removes exactly the entry the
        // constructor added.
        receivers.remove(selfRef);
    }

    void register(Object subscriber) {
        List<Method> methods = collectMethods(this.getClass(), BaseReceiver.class);
        if (methods != null && !methods.isEmpty()) {
            for (Method method : methods) {
                Subscribe sub = method.getAnnotation(Subscribe.class);
                if (sub != null) {
                    int[] events = sub.value();
                    // One handler per annotated method, shared by every id that method lists.
                    EventHandler handler = new MethodHandler(subscriber, method);
                    for (int id : events) {
                        // When several methods claim the same id, the first one met keeps it, and
                        // subclass methods are met before superclass ones.
                        if (!handlers.containsKey(id)) {
                            handlers.put(id, handler);
                        }
                    }
                }
            }
            subscribed = true;
        } else {
            // subscribed is set even when no method carries @Subscribe, so a caller checking
            // isRegistered does not scan again.
            subscribed = true;
        }
    }

    boolean isRegistered() {
        return subscribed;
    }

    static <T> void dispatch(ReceiverInvoker<T> invoker, int id, Object... datas) {
        List<WeakReference<BaseReceiver>> garbages = null;
        for (WeakReference<BaseReceiver> ref : receivers) {
            T receiver = (T) ref.get();
            if (receiver == null) {
                if (garbages == null) {
                    garbages = new ArrayList<>();
                }
                garbages.add(ref);
            } else {
                invoker.deliver(receiver, id, datas);
            }
        }
        if (garbages != null) {
            // Cleared references are collected during the loop and removed only afterwards, in one
            // call.
            receivers.removeAll(garbages);
        }
    }

    @KeepIt
    protected boolean handle(int id, Object... datas) {
        EventHandler handler = handlers.get(id);
        if (handler == null) {
            return false;
        }
        // Returns true whenever a handler exists, even if its invoke reports that the call failed.
        handler.invoke(datas);
        return true;
    }

    public interface ReceiverInvoker<T> {

        void deliver(T receiver, int id, Object... datas);

    }
}
