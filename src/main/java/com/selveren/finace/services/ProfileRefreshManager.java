package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that tells listeners the profile changed. Listeners are kept unique.
 */
public final class ProfileRefreshManager {
    public interface ProfileRefreshListener {
        public void onProfileChanged();
    }

    private List<ProfileRefreshListener> listeners = new ArrayList<ProfileRefreshListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static ProfileRefreshManager instance = null;

    public static synchronized ProfileRefreshManager getInstance() {
        if (instance == null) {
            instance = new ProfileRefreshManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Refresh publishing functions
    // ------------------------------------------------------

    public final void notifyListeners() {
        // Calls listeners in the order they were added. Removing a listener during this loop
        // changes the list being iterated.
        for (ProfileRefreshListener l : listeners) {
            l.onProfileChanged();
        }
    }

    // Iterates the listeners without acting on them
    public final void refreshListeners() {
        for (ProfileRefreshListener l : listeners) {
        }
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(ProfileRefreshListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public final void removeListener(ProfileRefreshListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
