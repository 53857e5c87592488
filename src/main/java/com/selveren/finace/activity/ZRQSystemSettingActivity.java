/*
 * Runs the settings screen, where each row either opens another screen, starts an update check, or
 * asks the user to confirm logout. The trade-password row's label follows the account status held
 * in UserSession. That row is shown only while checkFundAccountOpened(false) returns true, and the
 * test is repeated whenever the account manager reports back. The update check is asynchronous:
 * onClick shows a loading dialog, and the update manager later calls onVersionChecked or
 * onVersionCheckFailed, which both hide it. Listeners added in onCreate are removed in onDestroy,
 * and the screen returns result code 202 after a logout or any EventManager event.
 */
package com.selveren.finace.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selveren.finace.R;
import com.selveren.finace.model.RockPayAccountPlus;
import com.selveren.finace.services.AppUpdateManager;
import com.selveren.finace.services.EventManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.IosParentDialog;
import com.selveren.finace.view.SettingItemView;

public class ZRQSystemSettingActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener,
		AppUpdateManager.AppUpdateListener, RockPayAccountManager.RockPayAccountListener, EventManager.EventListener {
	private SettingItemView updateItem;
	private SettingItemView modifyLoginPwdItem;
	private SettingItemView modifyTradingPwdItem;
	private SettingItemView gesturePasswordItem;
	private SettingItemView gestureAppointmentItem;
	private RelativeLayout logoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		initTitleBar("设置");

		updateItem = (SettingItemView) findViewById(R.id.gengxin_layout);
		modifyLoginPwdItem = (SettingItemView) findViewById(R.id.modify_login_pwd_layout);
		modifyTradingPwdItem = (SettingItemView) findViewById(R.id.modify_trading_pwd_layout);
		gesturePasswordItem = (SettingItemView) findViewById(R.id.gestures_password_layout);
		gestureAppointmentItem = (SettingItemView) findViewById(R.id.gestures_appointment_layout);
		logoutButton = (RelativeLayout) findViewById(R.id.logout_button);

		updateItem.setOnClickListener(this);
		modifyLoginPwdItem.setOnClickListener(this);
		modifyTradingPwdItem.setOnClickListener(this);
		gesturePasswordItem.setOnClickListener(this);
		gestureAppointmentItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		updateItem.setRightTextVisable(true);
		updateItem.setRightText("v" + DialogUtils.getVersionName(this));

		// Only the exact status "PASSWORDED" gets the modify label. A null account, a null status
		// or any other status gets the set label.
		if (UserSession.rockPayAccount != null && UserSession.rockPayAccount.getStatus() != null
				&& "PASSWORDED".equals(UserSession.rockPayAccount.getStatus())) {
			modifyTradingPwdItem.setLeftText("修改交易密码");
		} else {
			modifyTradingPwdItem.setLeftText("设置交易密码");
		}
		if (!checkFundAccountOpened(false)) {
			modifyTradingPwdItem.setRightText("未开通存管账户");
		} else {
			modifyTradingPwdItem.setRightText("");
		}

		// AppUpdateManager keeps a single listener set through setListener, while the other two
		// managers take added listeners. onDestroy undoes each one so no manager calls back into a
		// destroyed screen.
		EventManager.getInstance().addListener(this);
		AppUpdateManager.getInstance().setListener(this);
		RockPayAccountManager.getInstance().addListener(this);
		// Hides the trade-password row until a fund account is opened. onAccountLoaded and
		// onAccountFailed run the same test because the account may load after this screen is
		// created.
		if (checkFundAccountOpened(false)) {
			modifyTradingPwdItem.setVisibility(View.VISIBLE);
		} else {
			modifyTradingPwdItem.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventManager.getInstance().removeListener(this);
		AppUpdateManager.getInstance().setListener(null);
		RockPayAccountManager.getInstance().removeListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gengxin_layout: {
			// The loading dialog stays up until the update manager calls onVersionChecked or
			// onVersionCheckFailed, which both hide it.
			DialogUtils.showLoading(ZRQSystemSettingActivity.this);
			AppUpdateManager.getInstance().checkForUpdate(ZRQSystemSettingActivity.this);
		}
			break;
		case R.id.modify_login_pwd_layout: {
			Intent intent = new Intent(ZRQSystemSettingActivity.this, ZRQModifyPasswordActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.modify_trading_pwd_layout: {
			Intent intent = new Intent(ZRQSystemSettingActivity.this, ZRQModifyDepositoryPwdActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.gestures_password_layout: {
			Intent intent = new Intent(ZRQSystemSettingActivity.this, ZRQGestureManagerActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.gestures_appointment_layout: {
			Intent intent = new Intent(ZRQSystemSettingActivity.this, ZRQautomaticTenderActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.logout_button: {
			DialogUtils.showDialog(this, "提示", "确定要退出当前账户吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
				@Override
				public void onPositiveClickListener() {
					// Logout removes the stored user name, marks the user as logged out in
					// preferences, drops the in-memory user, statistics and account, and returns
					// 202 to the caller before closing.
					PreferenceUtils.remove(ZRQSystemSettingActivity.this, "user_name");
					PreferenceUtils.put(ZRQSystemSettingActivity.this, "user_logined", false);
					UserSession.user = null;
					UserSession.statistics = null;
					UserSession.rockPayAccount = null;
					setResult(202);
					finish();
				}
			}, "取消", null);
		}
			break;
		}
	}

	@Override
	public void onVersionChecked(Activity activity) {
		DialogUtils.hideLoading();
		// The update manager may report a check started from another activity. Only checks whose
		// activity is this class show a dialog or toast, but the loading dialog is hidden in every
		// case.
		if (activity.getClass().getName()
				.equals("com.selveren.finace.activity.ZRQSystemSettingActivity")) {
			boolean hasNewVersion = AppUpdateManager.getInstance().hasNewVersion(this);
			boolean needForceUpdate = AppUpdateManager.getInstance().hasForcedUpdate(this);
			// The forced-update flag is tested first, so it wins when both flags are true. Its
			// dialog passes an empty second button label and an extra false argument, unlike the
			// optional-update dialog below.
			if (needForceUpdate) {
				DialogUtils.showDialog(this, "升级提示", "您使用的版本过低，请升级！", "升级", new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						AppUpdateManager.getInstance().downloadApk("https://rs.lendhub.example/download/android/latest.apk",
								ZRQSystemSettingActivity.this);
					}
				}, "", null, false);
			} else if (hasNewVersion) {
				DialogUtils.showDialog(this, "升级提示", "您使用的版本过低，请升级！", "升级", new IosParentDialog.OnSimplePositiveClickListener() {
					@Override
					public void onPositiveClickListener() {
						AppUpdateManager.getInstance().downloadApk("https://rs.lendhub.example/download/android/latest.apk",
								ZRQSystemSettingActivity.this);
					}
				});
			} else {
				DialogUtils.showToast(this, "当前已是最新版本");
			}
		}
	}

	@Override
	public void onVersionCheckFailed() {
		DialogUtils.hideLoading();
		DialogUtils.showToast(this, "检查升级失败");
	}

	@Override
	public void onEvent() {
		// Uses the same 202 result code as logout, so the caller receives it when this screen
		// finishes.
		setResult(202);
	}

	@Override
	public void onAccountLoaded(RockPayAccountPlus account, String from) {
		if (checkFundAccountOpened(false)) {
			modifyTradingPwdItem.setVisibility(View.VISIBLE);
		} else {
			modifyTradingPwdItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAccountFailed(String from) {
		if (checkFundAccountOpened(false)) {
			modifyTradingPwdItem.setVisibility(View.VISIBLE);
		} else {
			modifyTradingPwdItem.setVisibility(View.GONE);
		}
	}
}
