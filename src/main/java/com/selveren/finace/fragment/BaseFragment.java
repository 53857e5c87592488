/*
 * Shared base for the app's fragments. It keeps the view built by a simpler two-argument
 * onCreateView and reports resume and pause to MobclickAgent. It also gates actions on login and
 * on a funds-custody account. checkLogin starts login or gesture verification with request code
 * 101, and onActivityResult turns a 201 result for that code into an onLoginResult call for
 * subclasses. openAccount runs only after checkLogin passes, then fetches the account-opening page
 * and shows it in the host activity's web view.
 */
package com.selveren.finace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.selveren.finace.activity.ZRQBaseActivity;
import com.selveren.finace.activity.ZRQGestureVerifyActivity;
import com.selveren.finace.activity.ZRQLoginActivity;
import com.selveren.finace.model.RockPayPageBean;
import com.selveren.finace.services.RockPayService;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;

public class BaseFragment extends Fragment {

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclasses override the two-argument version; its result is stored for getRootView, and
		// the default null leaves the fragment without a view.
		rootView = onCreateView(inflater, container);
		return rootView;
	}

	/**
	 * Builds the fragment's view; kept for getRootView().
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	public final View getRootView() {
		return rootView;
	}

	public final FragmentActivity getHostActivity() {
		return getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	public final void showToast(String content) {
		DialogUtils.showToast(getActivity(), content);
	}

	/**
	 * Returns false when UserSession.rockPayAccount is null, after showing a dialog whose positive
	 * button runs openAccount; callers should stop their action on false.
	 */
	public final boolean checkOpenAccount() {
		// 是否开户
		if (UserSession.rockPayAccount == null) {
			DialogUtils.showConfirmDialog(getActivity(), "提示", "需开通资金存管账户才能完成操作，去开通?", "去开通", new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					openAccount();
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * Returns true only with a logged-in user id; otherwise false. Unless a login page is already
	 * open, it opens the login page, or gesture verification when the stored user has a gesture
	 * password.
	 */
	public final boolean checkLogin(boolean backToLastPage) {
		if (UserSession.user == null || TextUtils.isEmpty(UserSession.user.getId())) {
			if (!DialogUtils.isLocked()) {
				// Gesture verification is used only when a stored user id exists and the per-user
				// key userId + "haveGesturePwd" is true, e.g. id "u1" reads "u1haveGesturePwd";
				// the two other branches open the same login page.
				String userId = (String) PreferenceUtils.getPreference(getActivity(), "user_id", "");
				boolean hasGesturePwd = (Boolean) PreferenceUtils.getPreference(getActivity(), userId + "haveGesturePwd", false);
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(getActivity(), ZRQLoginActivity.class);
					intent.putExtra("is_inner_to_login", true);
					intent.putExtra("backToLastPage", backToLastPage);
					// Request code 101 is the one onActivityResult checks, so a 201 result from
					// this screen calls onLoginResult.
					startActivityForResult(intent, 101);
				} else if (!hasGesturePwd) {
					Intent intent = new Intent(getActivity(), ZRQLoginActivity.class);
					intent.putExtra("is_inner_to_login", true);
					intent.putExtra("backToLastPage", backToLastPage);
					startActivityForResult(intent, 101);
				} else {
					Intent intent = new Intent(getActivity(), ZRQGestureVerifyActivity.class);
					startActivityForResult(intent, 101);
				}
			}
			return false;
		}
		return true;
	}

	// 开通存管
	public final void openAccount() {
		// Without a login no request is sent: checkLogin has already launched the login flow, and
		// the opening resumes only if a subclass repeats it in onLoginResult.
		if (checkLogin(false)) {
			DialogUtils.showLoading(getActivity());
			RockPayService.getInstance().openPersonalAccount(new HttpCallback<RockPayPageBean>() {
				@Override
				public void handleSuccess(RockPayPageBean rockpayPageBean) {
					DialogUtils.hideLoading();
					// A detached fragment or an error handled by the host activity ends here; the
					// cast expects the host to be a ZRQBaseActivity.
					if (getActivity() == null || ((ZRQBaseActivity) getActivity()).handleErrorJson(rockpayPageBean.getError())) {
                        return;
                    }
					if (rockpayPageBean.isSuccess()) {
						((ZRQBaseActivity) getActivity()).openWebView(rockpayPageBean.getData(), "开通资金存管账户");
					}
				}

				@Override
				public void handleFailure(String strMsg) {
					DialogUtils.reportError("get_open_personal_account_url", strMsg);
					DialogUtils.hideLoading();
					showToast("数据请求出错");
				}
			});
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 不应该是登录页面跳转的页面
		if (!getClass().getName().equals("ZRQLoginActivity")) {
			if (requestCode == 101) {
				if (resultCode == 201) { // 登录成功
					onLoginResult();
				}
			}
		}
	}

	public void onLoginResult() {
	}
}
