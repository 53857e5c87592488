/*
 * Lock screen that checks a drawn gesture against the one stored for the current user. onResume
 * sends the user to MainActivity when no gesture is set. Otherwise it builds the welcome name,
 * hands the saved gesture string to GestureLockViewGroup through setMd5Answer, and shows the
 * current month and day. The view reports each finished gesture to onGestureEvent. A match signs
 * in with "api_signin", refreshes the session and cached preferences, and finishes with result
 * 201; a mismatch counts toward a limit of five. Both text links leave for ZRQLoginActivity.
 */
package com.selveren.finace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.model.UserRootBean;
import com.selveren.finace.services.AutoTenderManager;
import com.selveren.finace.services.InviteManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.ApiClient;
import com.selveren.finace.utils.DateUtils;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.HttpCallback;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.RequestBuilder;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.GestureLockViewGroup;

import java.util.Date;
import java.util.List;

public class ZRQGestureVerifyActivity extends ZRQBaseActivity implements View.OnClickListener,
		GestureLockViewGroup.OnGestureLockViewListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
		dateText = (TextView) findViewById(R.id.text_date);
		usernameText = (TextView) findViewById(R.id.text_username);
		tipText = (TextView) findViewById(R.id.text_tipmsg);
		forgetAccountText = (TextView) findViewById(R.id.text_forget_account);
		managerGestureText = (TextView) findViewById(R.id.text_manager_gesture);
		managerGestureText.setOnClickListener(this);
		forgetAccountText.setOnClickListener(this);
		gestureLockView = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
		gestureLockView.setOnGestureLockViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String ownerId = (String) PreferenceUtils.get(this, "user_id", "");
		String savedPwd = (String) PreferenceUtils.get(this, ownerId + "gesturePwds", "");
		Boolean hasGesture = (Boolean) PreferenceUtils.get(this, ownerId + "haveGesturePwd", false);
		// With no gesture set there is nothing to verify. The activity forwards to MainActivity
		// and finishes so that it does not stay on the back stack.
		if (!hasGesture) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			String displayName = "";
			String username = (String) PreferenceUtils.get(this, "user_name", "");
			String phoneNumber = (String) PreferenceUtils.get(this, "user_phone_number_shared_key", "");
			// Name choice: when logged in, the session user's name is used if present, otherwise
			// the stored user_name, or the masked phone number if that is empty. When not logged
			// in, the masked phone number is always used, even if a user_name is stored.
			boolean isLogined = checkLogin(false, false, false);
			if (isLogined) {
				if (UserSession.user != null && UserSession.user.getName() != null)
					displayName = UserSession.user.getName();
				else {
					if (TextUtils.isEmpty(username)) {
						displayName = DialogUtils.maskPhoneNumber(phoneNumber);
					} else {
						displayName = username;
					}
				}
			} else {
				displayName = DialogUtils.maskPhoneNumber(phoneNumber);
			}

			String welcomeContent = "欢迎，" + displayName;
			usernameText.setText(welcomeContent);
			gestureLockView.setMd5Answer(savedPwd);
			// The split relies on the formatted string having at least three "-"-separated parts,
			// with the third part starting with the day followed by a space. Part one supplies the
			// month and the first token of part three supplies the day.
			String timeStr = DateUtils.formatDateTime(new Date());
			String[] timeParts = timeStr.split("-");
			String[] dayParts = timeParts[2].split(" ");
			timeStr = timeParts[1] + "月" + dayParts[0] + "日";
			dateText.setText(timeStr);
		}
	}

	private GestureLockViewGroup gestureLockView;
	private TextView dateText, usernameText, tipText, forgetAccountText, managerGestureText;

	@Override
	public void onBlockSelected(int len) {
		// no handle yet.
	}

	/**
	 * Counts mismatched gestures; it is only incremented in the mismatch branch below.
	 */
	int failCount = 0;
	private final int maxAttempts = 5;

	@Override
	public void onGestureEvent(List<Integer> answers, boolean matched, int count) {
		if (matched) {
			tipText.setVisibility(View.VISIBLE);
			// Once failCount equals maxAttempts, even a matching gesture is refused with the
			// over-limit message, so the two login links are the only way on.
			if (failCount == maxAttempts) {
				tipText.setText("失败次数超过" + maxAttempts + "次");
				return;
			}
			tipText.setVisibility(View.INVISIBLE);
			String userId = (String) PreferenceUtils.get(this, "user_id", "");
			// With no stored user id no sign-in request is sent, and the hidden tip leaves no
			// visible feedback.
			if (!TextUtils.isEmpty(userId)) {
				RequestParams params = RequestBuilder.forCommand("api_signin").addParam("userId", userId)
						.addParam("credential", "").build();
				ApiClient.post(params, new HttpCallback<UserRootBean>() {

					@Override
					public void handleSuccess(UserRootBean userRootBean) {

						// On success the server's user data replaces the session user and the
						// cached phone, id and name, the background flag is removed and four
						// managers start their loads. Result 201 then tells the caller that
						// verification succeeded.
						if (userRootBean.isSuccess()) {
							UserSession.user = userRootBean.getData();
							PreferenceUtils.remove(ZRQGestureVerifyActivity.this, "app_run_in_background_shared_key");
							PreferenceUtils.put(ZRQGestureVerifyActivity.this, "user_phone_number_shared_key",
									userRootBean.getData().getMobile());
							PreferenceUtils.put(ZRQGestureVerifyActivity.this, "user_id",
									userRootBean.getData().getId());
							PreferenceUtils.put(ZRQGestureVerifyActivity.this, "user_name",
									userRootBean.getData().getName());
							PreferenceUtils.put(ZRQGestureVerifyActivity.this, "user_logined", true);

							InviteManager.getInstance().fetchInviteCode(ZRQGestureVerifyActivity.this);
							RockPayAccountManager.getInstance()
									.fetchRockPayAccountForTag(ZRQGestureVerifyActivity.this, "application");
							StatisticsManager.getInstance().loadStatistics(ZRQGestureVerifyActivity.this);
							AutoTenderManager.getInstance().loadTenderSetting(ZRQGestureVerifyActivity.this);
							setResult(201);
							ZRQGestureVerifyActivity.this.finish();
						} else {
							DialogUtils.showToast(ZRQGestureVerifyActivity.this, "登录失败");
						}

					}

					@Override
					public void handleFailure(String errorMessage) {
						DialogUtils.showToast(ZRQGestureVerifyActivity.this, "登录失败");
					}
				});
			}
		} else {
			tipText.setVisibility(View.VISIBLE);
			// Trace: the first mismatch makes failCount 1 and reports one error with 4 retries
			// left. The fifth makes it 5 with 0 left. A sixth attempt hits this check, shows the
			// over-limit text and does not increment again.
			if (failCount == maxAttempts) {
				tipText.setText("失败次数超过" + maxAttempts + "次");
				return;
			}
			failCount++;
			tipText.setText("错误" + failCount + "次，您还可以重试" + (maxAttempts - failCount) + "次");
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			tipText.startAnimation(shake);
		}
	}

	@Override
	public void onUnmatchedExceedBoundary() {
		// no handle yet.
	}

	@Override
	public void onClick(View v) {
		// Both the manage-gesture link and the forgot-account link go to the full login screen and
		// finish this one.
		switch (v.getId()) {
		case R.id.text_manager_gesture:
			goToLogin();
			break;
		case R.id.text_forget_account:
			goToLogin();
			break;
		default:
			break;
		}
	}

	private void goToLogin() {
		Intent intent = new Intent(this, ZRQLoginActivity.class);
		startActivity(intent);
		this.finish();
	}

}
