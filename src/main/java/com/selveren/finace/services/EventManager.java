/*
 * A publish-subscribe hub for one event with no arguments. Callers register listeners, and any
 * call to notifyListeners runs onEvent on each of them, on the caller's thread and in the order
 * they were added. The singleton keeps its listeners until they are removed.
 */
package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

public final class EventManager {
    public interface EventListener {
        public void onEvent();
    }

    /**
     * Kept free of duplicates by equals, because addListener checks contains first.
     */
    private List<EventListener> listeners = new ArrayList<EventListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static EventManager instance = null;

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Event passing functions
    // ------------------------------------------------------

    public final void notifyListeners() {
        for (EventListener l : listeners) {
            l.onEvent();
        }
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(EventListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * A listener not in the list is ignored.
     */
    public final void removeListener(EventListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
