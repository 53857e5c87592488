/*
 * Tracks how many new credit assignment notices exist and tells listeners when that count changes.
 * A refresh asks FinanceApi for the latest batch and compares its creditAssignId with the one
 * saved in preferences. A batch is therefore announced only once, even across restarts. The count
 * lives in a public static field, and resetCreditAssignCount sets it back to zero.
 */
package com.selveren.finace.services;

import android.content.Context;

import com.selveren.finace.model.LatestCreditassignRoot;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 债券转让，消息数字通知
 */
public final class CreditAssignManager {

	private static CreditAssignManager instance = null;
	private List<CreditAssignCountListener> listeners = new ArrayList<CreditAssignCountListener>();
	/**
	 * Static, so code can read it without going through the instance. It is zero until a refresh
	 * or reset changes it.
	 */
	public static int creditAssignCount;

	public static synchronized CreditAssignManager getInstance() {
		if (instance == null) {
			instance = new CreditAssignManager();
		}
		return instance;
	}

	public void refreshCreditAssignCount(final Context context) {
		FinanceApi.getInstance().queryLatestCreditAssign(
				new HttpCallback<LatestCreditassignRoot>() {

					@Override
					public void handleSuccess(LatestCreditassignRoot root) {
						// A null, unsuccessful or data-less response changes nothing and calls no
						// listener.
						if (root != null && root.isSuccess()
								&& root.getData() != null) {
							if (root.getData().getCount() > 0) {
								// If the stored id matches the returned one, nothing happens. For
								// example, a count of 3 with an unchanged id is not announced
								// again.
								String creditAssignId = (String) PreferenceUtils
										.get(context, "creditAssignId", "");
								if (!creditAssignId.equals(root.getData()
										.getCreditAssignId())) {
									// The id is saved before listeners run, so the same batch is
									// not announced again.
									PreferenceUtils.put(context,
											"creditAssignId", root.getData()
													.getCreditAssignId());
									creditAssignCount = root.getData()
											.getCount();

									for (CreditAssignCountListener listener : listeners) {
										listener.onCreditAssignCountChanged(creditAssignCount);
									}
								}

							} else {
								// A count of zero or below always sets the count to 0 and
								// notifies, even if it was already 0.
								creditAssignCount = 0;

								for (CreditAssignCountListener listener : listeners) {
									listener.onCreditAssignCountChanged(0);
								}
							}
						}
					}

					@Override
					public void handleFailure(String error) {
					}

				});
	}

	/**
	 * Notifies even when the count was already zero; it does not clear the saved id.
	 */
	public void resetCreditAssignCount() {
		creditAssignCount = 0;

		for (CreditAssignCountListener listener : listeners) {
			listener.onCreditAssignCountChanged(0);
		}
	}	

	public interface CreditAssignCountListener {
		void onCreditAssignCountChanged(int count);
	}

	public void addListener(CreditAssignCountListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(CreditAssignCountListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
