package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners how a depository signing page (automatic tender) ended.
 */
public final class ProfileSyncService {
	public interface ProfileSyncListener {
		/** The signing succeeded: carry out the action that waited for it. */
		void onPendingActionResult();

		/** The signing failed or was left. */
		void onEmptyResult();
	}

	private static ProfileSyncService instance = null;
	private List<ProfileSyncListener> listeners = new ArrayList<ProfileSyncListener>();

	public static synchronized ProfileSyncService getInstance() {
		if (instance == null) {
			instance = new ProfileSyncService();
		}
		return instance;
	}

	public void notifyListeners() {
		for (ProfileSyncListener listener : new ArrayList<ProfileSyncListener>(listeners)) {
			listener.onPendingActionResult();
		}
	}

	public void refreshListeners() {
		for (ProfileSyncListener listener : new ArrayList<ProfileSyncListener>(listeners)) {
			listener.onEmptyResult();
		}
	}

	public void notifySuccess() {
		notifyListeners();
	}

	public void notifyFailure() {
		refreshListeners();
	}

	public void addListener(ProfileSyncListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ProfileSyncListener listener) {
		listeners.remove(listener);
	}
}
