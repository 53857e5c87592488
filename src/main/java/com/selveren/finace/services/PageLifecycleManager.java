package com.selveren.finace.services;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面生命周期通知
 */
public final class PageLifecycleManager {
	/**
	 * Names carry a 2 suffix; callers invoke them through notifyPause and notifyResume, not the
	 * platform lifecycle.
	 */
	public interface PageLifecycleListener {
		void onPause2();
		
		void onResume2();
	}

	private static PageLifecycleManager instance = null;
	private List<PageLifecycleListener> lifecycleListeners = new ArrayList<PageLifecycleListener>();

	public static synchronized PageLifecycleManager getInstance() {
		if (instance == null) {
			instance = new PageLifecycleManager();
		}
		return instance;
	}

	/**
	 * Fans out to every lifecycle listener in registration order.
	 */
	public void notifyPause() {
		for (PageLifecycleListener listener : lifecycleListeners) {
			listener.onPause2();
		}
	}

	public void notifyResume() {
		for (PageLifecycleListener listener : lifecycleListeners) {
			listener.onResume2();
		}
	}

	/**
	 * Adding an already registered listener has no effect.
	 */
	public void addLifecycleListener(PageLifecycleListener listener) {
		if (!lifecycleListeners.contains(listener)) {
			lifecycleListeners.add(listener);
		}
	}

	public void removeLifecycleListener(PageLifecycleListener listener) {
		if (lifecycleListeners.contains(listener)) {
			lifecycleListeners.remove(listener);
		}
	}

	/**
	 * A separate channel from lifecycle events; visibility listeners do not receive pause or
	 * resume.
	 */
	public interface PageVisibilityListener {
		void onShow();

		void onHide();
	}

	/**
	 * Kept apart from lifecycleListeners so one kind of listener never needs to implement the
	 * other's methods.
	 */
	private List<PageVisibilityListener> visibilityListeners = new ArrayList<PageVisibilityListener>();

	public void notifyShow() {
		for (PageVisibilityListener listener : visibilityListeners) {
			listener.onShow();
		}
	}

	public void notifyHide() {
		for (PageVisibilityListener listener : visibilityListeners) {
			listener.onHide();
		}
	}

	/**
	 * Each visibility listener is kept once.
	 */
	public void addVisibilityListener(PageVisibilityListener listener) {
		if (!visibilityListeners.contains(listener)) {
			visibilityListeners.add(listener);
		}
	}

	public void removeVisibilityListener(PageVisibilityListener listener) {
		if (visibilityListeners.contains(listener)) {
			visibilityListeners.remove(listener);
		}
	}
}
