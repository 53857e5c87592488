/*
 * Keeps one shared copy of the user's automatic bidding settings. It fetches that copy from the
 * server, posts it back, and tells registered listeners how each call ended. A load stores the
 * returned bean in tenderSetting before the load listeners run. saveTenderSetting reads every
 * field from that bean, so a load or setTenderSetting call must come first. Both requests are sent
 * only when the activity's login check passes. Otherwise nothing is posted and no listener hears
 * anything.
 */
package com.selveren.finace.services;

import android.text.TextUtils;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.model.TenderBean;
import com.selveren.finace.model.TenderRootBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class AutoTenderManager {
	/**
	 * Exactly one of these two methods runs for each registered listener when a save request
	 * finishes; neither carries any data.
	 */
	public interface TenderSettingSaveListener {
		void onSaveSucceeded();

		void onSaveFailed();
	}

	/**
	 * Gets the loaded settings together with the activity and class that were passed to
	 * loadTenderSettingAndNotify. activityClass is null when the load came through
	 * loadTenderSetting.
	 */
	public interface TenderSettingLoadListener {
		void onTenderSettingLoaded(TenderBean bean,
				ZRQBaseActivity activity, Class<?> activityClass);
	}

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static AutoTenderManager instance = null;
	private List<TenderSettingSaveListener> saveListeners = new ArrayList<TenderSettingSaveListener>();
	private List<TenderSettingLoadListener> loadListeners = new ArrayList<TenderSettingLoadListener>();

	/**
	 * Holds whatever was last loaded or set. saveTenderSetting needs it to be non-null and to have
	 * a non-null range.
	 */
	private TenderBean tenderSetting;

	public void setTenderSetting(TenderBean tenderSetting) {
		this.tenderSetting = tenderSetting;
	}

	/**
	 * Synchronized, so two threads calling it for the first time still share one instance.
	 */
	public static synchronized AutoTenderManager getInstance() {
		if (instance == null) {
			instance = new AutoTenderManager();
		}
		return instance;
	}

	public void loadTenderSetting(ZRQBaseActivity activity) {
		loadTenderSettingAndNotify(activity, null);
	}

	public void loadTenderSettingAndNotify(final ZRQBaseActivity activity,
			final Class<?> activityClass) {
		// If the login check fails, no request is sent and no load listener is called.
		if (activity.checkLogin(true, false, false)) {
			ApiClient.post(RequestBuilder
					.forCommand("get_auto_tender_setting")
					.addParam("userId", UserSession.user.getId()).build(),
					new HttpCallback<TenderRootBean>() {
				@Override
				public void handleSuccess(TenderRootBean rootBean) {
					// Stored before notifying, so a listener that saves right away posts the
					// settings it was just given.
					setTenderSetting(rootBean.getData());

					for (TenderSettingLoadListener listener : loadListeners) {
						listener.onTenderSettingLoaded(rootBean.getData(),
								activity, activityClass);
					}
				}

				@Override
				public void handleFailure(String error) {
					for (TenderSettingLoadListener listener : loadListeners) {
					}
				}
			});
		}
	}

	public void saveTenderSetting(ZRQBaseActivity activity) {
		if (activity.checkLogin(true, false, false)) {
			// Booleans are turned into strings by appending "", so true is sent as "true".
			boolean isActive = tenderSetting.isActive();

			// The plan type falls back to "W" when it is null or empty, because TextUtils.isEmpty
			// covers both. repaymentMethod is always sent empty and bookingBidAble is always
			// "true"; only the remaining values come from tenderSetting.
			ApiClient.post(RequestBuilder
					.forCommand("save_auto_tender_setting")
					.addParam("userId", UserSession.user.getId())
					.addParam("isActive", isActive + "")
					.addParam("autoBidAmount", tenderSetting.getSingleAmount())
					.addParam("annualRateFrom",
							tenderSetting.getRange().getMinRate())
					.addParam("annualRateTo",
							tenderSetting.getRange().getMaxRate())
					.addParam("durationFrom",
							tenderSetting.getRange().getMinDuration())
					.addParam("durationTo",
							tenderSetting.getRange().getMaxDuration())
					.addParam("repaymentMethod", "")
					.addParam(
							"tenderPlanType",
							TextUtils.isEmpty(tenderSetting
									.getTenderPlanType()) ? "W"
									: tenderSetting.getTenderPlanType())
					.addParam("bookingBidAble", "true")
					.addParam("autoBidAble",
							tenderSetting.isAutoBidAble() + "").// 是否允许自动投标
					build(), new HttpCallback<Object>() {
				@Override
				public void handleSuccess(Object rootBean) {
					// Every save listener is told, in the order it registered; the response body
					// is not passed on.
					for (TenderSettingSaveListener listener : saveListeners) {
						listener.onSaveSucceeded();
					}
				}

				@Override
				public void handleFailure(String error) {
					for (TenderSettingSaveListener listener : saveListeners) {
						listener.onSaveFailed();
					}
				}
			});
		}
	}

	/**
	 * The contains check, which uses equals, keeps each listener in the list only once, so adding
	 * it twice does not notify it twice.
	 */
	public void addSaveListener(TenderSettingSaveListener listener) {
		if (!saveListeners.contains(listener)) {
			saveListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that was never added does nothing.
	 */
	public void removeSaveListener(TenderSettingSaveListener listener) {
		if (saveListeners.contains(listener)) {
			saveListeners.remove(listener);
		}
	}

	public void addLoadListener(TenderSettingLoadListener listener) {
		if (!loadListeners.contains(listener)) {
			loadListeners.add(listener);
		}
	}

	public void removeLoadListener(TenderSettingLoadListener listener) {
		if (loadListeners.contains(listener)) {
			loadListeners.remove(listener);
		}
	}
}
