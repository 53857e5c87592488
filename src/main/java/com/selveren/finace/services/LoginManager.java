/*
 * Logs a user in by fetching their record by id. On success it makes that record the session user,
 * saves identity fields in preferences and starts follow-up fetches. It then tells listeners,
 * passing back the from tag the caller gave. A token-invalid error, an unsuccessful response or a
 * network failure each call onLoginFailed with that tag. An empty or null userId sends nothing and
 * calls no listener.
 */
package com.selveren.finace.services;

import android.content.Context;
import android.text.TextUtils;

import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.model.User;
import com.selveren.finace.model.UserRootBean;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public final class LoginManager {
	/**
	 * from is handed back unchanged, so a listener can tell which caller started the login.
	 */
	public interface LoginListener {
		void onLoginSucceeded(User user, String from);

		void onLoginFailed(String from);
	}

	private static LoginManager instance = null;
	private List<LoginListener> listeners = new ArrayList<LoginListener>();

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void login(final String userId, final Context context, final String from) {
		if (!TextUtils.isEmpty(userId)) {
			ApiClient.post(RequestBuilder.forCommand("get_user_by_id").addParam("userId", userId)
					.build(),
					new HttpCallback<UserRootBean>() {
						@Override
						public void handleSuccess(UserRootBean rootBean) {
							// The token check runs only when the context is a ZRQBaseActivity.
							// When it reports true, listeners get a failure and nothing is stored.
							if (context instanceof ZRQBaseActivity)
								if (((ZRQBaseActivity) context)
										.handleTokenInvalid(rootBean
												.getError())){
									for (LoginListener listener : listeners) {
										listener.onLoginFailed(from);
									}
									return;
								}

							// On an unsuccessful response the session and preferences are left as
							// they were.
							if (!rootBean.isSuccess()){
								for (LoginListener listener : listeners) {
									listener.onLoginFailed(from);
								}
								return;
							}

							// The session is set before the preferences and listeners, so each
							// listener sees the new user in UserSession.
							UserSession.user = rootBean.getData();
							
							// Clears the background flag so the fresh login does not inherit an
							// old value.
							PreferenceUtils.remove(context, "app_run_in_background_shared_key");
							PreferenceUtils.put(
									context,
									"user_phone_number_shared_key", rootBean
											.getData().getMobile());
							PreferenceUtils.put(context, "user_id", rootBean.getData()
									.getId());
							PreferenceUtils.put(context, "user_name", rootBean.getData()
									.getName());
							// The user_logined flag is written last among the stored fields, after
							// id, name and phone.
							PreferenceUtils.put(context, "user_logined",
									true);

							InviteManager.getInstance().fetchInviteCode(
									context);

							// from must not be null here, because equals is called on it. Only an
							// "application" login also starts the account fetch.
							if (from.equals("application")){
								RockPayAccountManager.getInstance().fetchRockPayAccountForTag(null, "userservice");
							}

							// Listeners run only after every store and fetch call above has been
							// started.
							for (LoginListener listener : listeners) {
								listener.onLoginSucceeded(rootBean.getData(), from);
							}
						}

						@Override
						public void handleFailure(String error) {
							for (LoginListener listener : listeners) {
								listener.onLoginFailed(from);
							}
						}
					});
		}
	}

	public void addListener(LoginListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(LoginListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
