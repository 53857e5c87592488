package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that tells listeners a product was bought. Listeners are kept unique and called in
 * the order they were added.
 */
public final class BuyUnderlyingManager {
    public interface BuyUnderlyingListener {
        public void onUnderlyingBought();
    }

    /**
     * Only getInstance is synchronized; the listener list itself has no locking.
     */
    private List<BuyUnderlyingListener> listeners = new ArrayList<BuyUnderlyingListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static BuyUnderlyingManager instance = null;

    /**
     * Created on first call; the lock makes concurrent first calls share one instance.
     */
    public static synchronized BuyUnderlyingManager getInstance() {
        if (instance == null) {
            instance = new BuyUnderlyingManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Purchase publishing functions
    // ------------------------------------------------------

    public final void notifyListeners() {
        // Removing a listener from inside onUnderlyingBought changes the list while it is being
        // iterated.
        for (BuyUnderlyingListener l : listeners) {
            // A listener that throws stops the listeners after it from being called.
            l.onUnderlyingBought();
        }
    }

    // Iterates the listeners without acting on them
    public final void notifyFailure() {
        for (BuyUnderlyingListener l : listeners) {
        }
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(BuyUnderlyingListener l) {
        // contains uses the listener's equals, so two equal listeners count as one.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public final void removeListener(BuyUnderlyingListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
