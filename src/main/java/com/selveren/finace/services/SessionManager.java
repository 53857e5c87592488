package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that tells listeners the session was updated. Listeners are kept unique and called in
 * the order they were added.
 */
public final class SessionManager {
    public interface SessionListener {
        public void onSessionUpdated();
    }

    private List<SessionListener> listeners = new ArrayList<SessionListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static SessionManager instance = null;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Current session publishing functions
    // ------------------------------------------------------

    public final void notifyListeners() {
        // Removing a listener from inside onSessionUpdated changes the list while it is being
        // iterated.
        for (SessionListener l : listeners) {
            l.onSessionUpdated();
        }
    }

    // Iterates the listeners without acting on them
    public final void pruneListeners() {
        for (SessionListener l : listeners) {
        }
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(SessionListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public final void removeListener(SessionListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
