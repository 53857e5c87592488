/*
 * Passes a page index to every registered listener, synchronously and in the order they
 * registered. It stores no index, so a listener added later hears only changes made after it
 * joined.
 */
package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

public final class PageIndexManager {
	public interface PageIndexListener {
		void onPageIndexChanged(int index);
	}

	private static PageIndexManager instance = null;
	private List<PageIndexListener> listeners = new ArrayList<PageIndexListener>();

	public static synchronized PageIndexManager getInstance() {
		if (instance == null) {
			instance = new PageIndexManager();
		}
		return instance;
	}

	/**
	 * The index is passed on unchecked, so any int, including a negative one, reaches the
	 * listeners.
	 */
	public void notifyPageIndexChanged(int index) {
		for (PageIndexListener listener : listeners) {
			listener.onPageIndexChanged(index);
		}
	}

	public void addListener(PageIndexListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PageIndexListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
