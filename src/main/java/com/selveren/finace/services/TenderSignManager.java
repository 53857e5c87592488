package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners how a depository signing page (automatic tender) ended.
 */
public final class TenderSignManager {
	public interface TenderSignListener {
		/** The signing succeeded: carry out the action that waited for it. */
		void onSignSucceeded();

		/** The signing failed or was left. */
		void onSignFailed();
	}

	private static TenderSignManager instance = null;
	private List<TenderSignListener> listeners = new ArrayList<TenderSignListener>();

	public static synchronized TenderSignManager getInstance() {
		if (instance == null) {
			instance = new TenderSignManager();
		}
		return instance;
	}

	public void notifySignSucceeded() {
		// Iterates a copy, so a listener may remove itself or others during notification; one
		// added meanwhile is not called this round.
		for (TenderSignListener listener : new ArrayList<TenderSignListener>(listeners)) {
			listener.onSignSucceeded();
		}
	}

	public void notifySignFailed() {
		for (TenderSignListener listener : new ArrayList<TenderSignListener>(listeners)) {
			listener.onSignFailed();
		}
	}

	/**
	 * Same listeners and order as notifySignSucceeded.
	 */
	public void notifySuccess() {
		notifySignSucceeded();
	}

	/**
	 * Same listeners and order as notifySignFailed.
	 */
	public void notifyFailure() {
		notifySignFailed();
	}

	public void addListener(TenderSignListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TenderSignListener listener) {
		// Removing an unregistered listener does nothing.
		listeners.remove(listener);
	}
}
