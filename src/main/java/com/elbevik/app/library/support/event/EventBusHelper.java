/*
 * Single shared register reached through getInstance. register and unregister both lock the one
 * instance, so calls from different threads cannot corrupt the set, and both ignore a null
 * subscriber.
 */
package com.elbevik.app.library.support.event;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app-wide register of event subscribers: pages register when created and unregister when
 * destroyed. Subscribers are held weakly, so a page that never unregisters is not kept alive.
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    /**
     * A set view over a WeakHashMap: membership uses the subscribers' equals and hashCode, and an
     * entry vanishes on its own once its subscriber is otherwise unreachable.
     */
    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the subscriber; registering it again has no effect.
     */
    public synchronized void register(Object subscriber) {
        if (subscriber != null) {
            subscribers.add(subscriber);
        }
    }

    /**
     * Unregisters the subscriber; unknown subscribers are ignored.
     */
    public synchronized void unregister(Object subscriber) {
        if (subscriber != null) {
            subscribers.remove(subscriber);
        }
    }
}
