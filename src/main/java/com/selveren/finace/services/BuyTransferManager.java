/*
 * Lets screens subscribe to a transfer-purchase event and fires it whenever notifyListeners is
 * called. No request is made here, so the caller decides when a purchase counts as done. Listeners
 * stay reachable from the singleton until removeListener drops them.
 */
package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that tells listeners a transfer was bought. Listeners are kept unique.
 */
public final class BuyTransferManager {
    public interface BuyTransferListener {
        public void onTransferBought();
    }

    private List<BuyTransferListener> listeners = new ArrayList<BuyTransferListener>();

    // ------------------------------------------------------
    // Standard singleton pattern with cached instance
    // ------------------------------------------------------

    private static BuyTransferManager instance = null;

    public static synchronized BuyTransferManager getInstance() {
        if (instance == null) {
            instance = new BuyTransferManager();
        }

        return instance;
    }

    // ------------------------------------------------------
    // Purchase publishing functions
    // ------------------------------------------------------

    public final void notifyListeners() {
        // Listeners are called on the calling thread, in the order they were added.
        for (BuyTransferListener l : listeners) {
            l.onTransferBought();
        }
    }

    // Iterates the listeners without acting on them
    public final void notifyFailure() {
        for (BuyTransferListener l : listeners) {
        }
    }

    // ------------------------------------------------------
    // Listener management functions
    // ------------------------------------------------------

    public final void addListener(BuyTransferListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public final void removeListener(BuyTransferListener l) {
        // A listener that was never added is ignored. remove(Object) drops the first equal
        // element, and addListener keeps at most one.
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
