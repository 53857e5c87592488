/*
 * Sends a plain refresh signal to each registered listener, in the order they registered. Apart
 * from the listener list it keeps no state, so a signal sent before a listener registers never
 * reaches it.
 */
package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新管理，用来触发刷新操作，无其他功能
 */
public final class RefreshManager {
	public interface RefreshListener {
		void onRefresh();
	}

	private static RefreshManager instance = null;
	private List<RefreshListener> listeners = new ArrayList<RefreshListener>();

	public static synchronized RefreshManager getInstance() {
		if (instance == null) {
			instance = new RefreshManager();
		}
		return instance;
	}

	/**
	 * Listeners run on the caller's thread, one after another.
	 */
	public void notifyRefresh() {
		for (RefreshListener listener : listeners) {
			listener.onRefresh();
		}
	}

	public void addListener(RefreshListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(RefreshListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
