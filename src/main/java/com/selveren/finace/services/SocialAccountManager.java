/*
 * Fetches the user's social account through SocialAccountService and stores it in
 * UserSession.socialAccountUser. It then passes the stored account to every listener.
 * notifySocialAccountUpdated pushes a given user to the same listeners without storing it. A
 * failed fetch leaves the session value as it was and tells no listener.
 */
package com.selveren.finace.services;

import com.selveren.finace.model.SocialAccountUser;
import com.selveren.finace.model.SocialAccountUserRoot;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class SocialAccountManager {
	private static SocialAccountManager instance = null;

	public static synchronized SocialAccountManager getInstance() {
		if (instance == null) {
			instance = new SocialAccountManager();
		}
		return instance;
	}

	/**
	 * The phone argument is not added to the request shown here; the lookup is left to
	 * SocialAccountService.
	 */
	public void loadSocialAccount(String phone) {
		SocialAccountService.getInstance().getSocialAccount(
				new HttpCallback<SocialAccountUserRoot>() {
					@Override
					public void handleSuccess(
							SocialAccountUserRoot socialAccountUserRoot) {
						// The session is updated before any listener runs, so listeners can read
						// either the argument or UserSession.
						UserSession.socialAccountUser = socialAccountUserRoot
								.getData();

						for (SocialAccountListener listener : listeners) {
							listener.onSocialAccountUpdated(socialAccountUserRoot
									.getData());
						}
					}

					@Override
					public void handleFailure(String error) {
						for (SocialAccountListener listener : listeners) {

						}
					}
				});
	}

	/**
	 * Declared after the code that uses it, but field initialisers run at construction, so the
	 * list exists before any method runs.
	 */
	private List<SocialAccountListener> listeners = new ArrayList<SocialAccountListener>();

	public interface SocialAccountListener {
		void onSocialAccountUpdated(SocialAccountUser user);
	}

	/**
	 * Unlike loadSocialAccount, this leaves UserSession unchanged.
	 */
	public void notifySocialAccountUpdated(SocialAccountUser user) {
		for (SocialAccountListener listener : listeners) {
			listener.onSocialAccountUpdated(user);
		}
	}

	/**
	 * Uses equals to keep each listener registered only once.
	 */
	public void addListener(SocialAccountListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(SocialAccountListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
