/*
 * Settings screen for turning a per-user gesture password on or off and for changing it. onResume
 * reads the "haveGesturePwd" preference, keyed under the stored user id, and sets the switch and
 * the visibility of the change item from it. Turning the switch off, or tapping the change item,
 * goes through showPasswordDialog. That method asks for the login password and checks it with a
 * "login" request. After a successful check, removal clears the same user-id-prefixed keys that
 * ZRQGestureVerifyActivity reads, and any other choice opens ZRQGestureEditActivity.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.R;
import com.selveren.finace.model.LoginResultBean;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.view.IosInputDialog;
import com.selveren.finace.view.SettingItemView;

public class ZRQGestureManagerActivity extends ZRQBaseTitleBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_manager);
		initTitleBar("手势密码管理");
		gestureSwitch = (SettingItemView) findViewById(R.id.switch_gesture_pwd_layout);
		changeGestureItem = (SettingItemView) findViewById(R.id.chang_gesture_pwd_layout);
		changeGestureItem.setOnClickListener(this);
		// A selected image takes the removal path (true) and an unselected one takes the edit path
		// (false), so the gesture is cleared or edited only after the password check succeeds.
		gestureSwitch.setmRightImageClickListener(view -> {
			if (view.isSelected())
				showPasswordDialog(true);
			else
				showPasswordDialog(false);

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String ownerId = (String) PreferenceUtils.get(this, "user_id", "");
		// Both keys are the user id with a fixed suffix appended, so gesture settings are stored
		// separately for each user. Because this runs in onResume, returning from
		// ZRQGestureEditActivity re-reads whatever that screen saved.
		Boolean hasGesture = (Boolean) PreferenceUtils.get(this, ownerId + "haveGesturePwd", false);
		if (hasGesture) {
			changeGestureItem.setVisibility(View.VISIBLE);
			gestureSwitch.setRightImageSelected(true);
		} else {
			changeGestureItem.setVisibility(View.GONE);
			gestureSwitch.setRightImageSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chang_gesture_pwd_layout:
			showPasswordDialog(false);
			break;
		default:
			break;
		}
	}

	/**
	 * These views are assigned in onCreate and read in onResume and in the network callback, so
	 * they are only valid once onCreate has run.
	 */
	private SettingItemView gestureSwitch, changeGestureItem;

	/**
	 * isSwitchRemove true clears the stored gesture after the password is verified, and false
	 * opens the edit screen instead. The dialog's negative button does nothing either way.
	 */
	private void showPasswordDialog(final boolean isSwitchRemove) {
		final ZRQGestureManagerActivity activity = this;
		DialogUtils.showInputDialog(this, "请输入登录密码", "", "请输入登录密码", "确定", "取消",
				new IosInputDialog.OnDialogPositiveClickListener() {

					@Override
					public void onPositiveClickListener(String pwdInputed) {
						if (TextUtils.isEmpty(pwdInputed)) {
							DialogUtils.showToast(activity, "输入的密码不能为空");
							return;
						}
						String username = (String) PreferenceUtils.get(activity, "user_phone_number_shared_key", "");
						// With no stored phone number no request is sent and nothing is shown, so
						// the dialog simply closes.
						if (!TextUtils.isEmpty(username)) {
							RequestParams requestParams = RequestBuilder.forCommand("login")
									.addParam("loginName", username).addParam("password", pwdInputed).build();
							DialogUtils.showLoading(activity);
							ApiClient.post(requestParams, new HttpCallback<String>() {

								@Override
								public void handleSuccess(String responseText) {
									DialogUtils.dismissLoading();
									// If hasTokenError flags the response, handling stops here;
									// the loading dialog has already been dismissed on the line
									// above.
									if (activity.hasTokenError(responseText)) {
										return;
									}
									try {
										LoginResultBean loginResultBean = JSONObject.parseObject(responseText,
												LoginResultBean.class);
										// Only the exact result "SUCCESSFUL" counts as a correct
										// password. Any other result, a parse exception or an HTTP
										// failure all show the same wrong-password toast.
										if (!TextUtils.isEmpty(loginResultBean.getResult())
												&& "SUCCESSFUL".equals(loginResultBean.getResult())) {
											if (isSwitchRemove) {
												// 如果为刪除操作
												String ownerId = (String) PreferenceUtils.get(activity,
														"user_id", "");
												// Removal writes false and an empty string under the
												// same prefixed keys that onResume and the verify
												// screen read, rather than deleting the keys. The
												// views are then updated directly because onResume
												// will not run again here.
												PreferenceUtils.put(activity, ownerId + "haveGesturePwd",
														false);
												PreferenceUtils.put(activity, ownerId + "gesturePwds",
														"");
												changeGestureItem.setVisibility(View.GONE);
												gestureSwitch.setRightImageSelected(false);
											} else {
												Intent intent = new Intent(activity, ZRQGestureEditActivity.class);
												startActivity(intent);
											}

										} else {

											DialogUtils.showToast(activity, "密码错误");
										}
										return;
									} catch (Exception e) {
										e.printStackTrace();
										DialogUtils.showToast(activity, "密码错误");
									}
								}

								@Override
								public void handleFailure(String errorMessage) {

									DialogUtils.dismissLoading();
									DialogUtils.showToast(activity, "密码错误");
								}
							});
						}

					}

					@Override
					public void onNegativeClickListener(String pwdInputed) {
						// no handle yet.
					}

				});
	}

}
