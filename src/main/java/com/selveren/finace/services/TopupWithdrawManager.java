package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值、提现结果通知
 */
public final class TopupWithdrawManager {
	/**
	 * Told how a top-up page ended; callers invoke it through notifyTopupSucceeded and
	 * notifyTopupFailed.
	 */
	public interface TopupResultListener {
		void onTopupSucceeded();
		
		void onTopupFailed();
	}

	private static TopupWithdrawManager instance = null;
	private List<TopupResultListener> topupListeners = new ArrayList<TopupResultListener>();

	/**
	 * Created on first call; the lock makes concurrent first calls share one instance.
	 */
	public static synchronized TopupWithdrawManager getInstance() {
		if (instance == null) {
			instance = new TopupWithdrawManager();
		}
		return instance;
	}

	/**
	 * Fans out to every top-up listener in registration order.
	 */
	public void notifyTopupSucceeded() {
		// The live list is iterated: a listener must not add or remove top-up listeners from
		// inside the callback, or ArrayList's iterator throws ConcurrentModificationException.
		for (TopupResultListener listener : topupListeners) {
			listener.onTopupSucceeded();
		}
	}

	public void notifyTopupFailed() {
		for (TopupResultListener listener : topupListeners) {
			listener.onTopupFailed();
		}
	}

	/**
	 * Adding an already registered listener has no effect.
	 */
	public void addTopupListener(TopupResultListener listener) {
		// contains uses the listener's equals, so two equal listeners count as one.
		if (!topupListeners.contains(listener)) {
			topupListeners.add(listener);
		}
	}

	public void removeTopupListener(TopupResultListener listener) {
		if (topupListeners.contains(listener)) {
			topupListeners.remove(listener);
		}
	}

	/**
	 * A separate channel from top-up results; withdraw listeners do not receive top-up
	 * results.
	 */
	public interface WithdrawResultListener {
		void onWithdrawSucceeded();

		void onWithdrawFailed();
	}

	/**
	 * Kept apart from topupListeners so one kind of listener never needs to implement the
	 * other's methods.
	 */
	private List<WithdrawResultListener> withdrawListeners = new ArrayList<WithdrawResultListener>();

	public void notifyWithdrawSucceeded() {
		// The live list is iterated, so listeners must not add or remove withdraw listeners from
		// inside the callback.
		for (WithdrawResultListener listener : withdrawListeners) {
			listener.onWithdrawSucceeded();
		}
	}

	public void notifyWithdrawFailed() {
		for (WithdrawResultListener listener : withdrawListeners) {
			listener.onWithdrawFailed();
		}
	}

	/**
	 * Each withdraw listener is kept once.
	 */
	public void addWithdrawListener(WithdrawResultListener listener) {
		if (!withdrawListeners.contains(listener)) {
			withdrawListeners.add(listener);
		}
	}

	public void removeWithdrawListener(WithdrawResultListener listener) {
		if (withdrawListeners.contains(listener)) {
			withdrawListeners.remove(listener);
		}
	}
}
