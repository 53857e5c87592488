/*
 * A two-step gesture password setup. The first gesture, which must connect at least four points,
 * is stored, and its MD5 is given to GestureLockViewGroup as the answer. The second gesture's
 * matched flag then decides the outcome: on a match, the MD5 and a "haveGesturePwd" flag are saved
 * in preferences under the stored user id, and the activity finishes. Tapping the bottom tip
 * returns to step one. The activity stays registered with LoginManager from onCreate until
 * onDestroy.
 */
package com.selveren.finace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selveren.finace.R;
import com.selveren.finace.model.User;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.Md5Utils;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.GestureLockViewGroup;

import java.util.List;

/**
 * 手势密码设置
 */
public class ZRQGestureEditActivity extends ZRQBaseTitleBarActivity implements
		View.OnClickListener, LoginManager.LoginListener,
		GestureLockViewGroup.OnGestureLockViewListener {

	private ImageButton backButton;
	private TextView tipText;
	private TextView tipMessage;
	private TextView tipMessageBottom;

	private GestureLockViewGroup gestureLockView;
	/**
	 * The vertex ids of the first gesture, kept so they can be hashed again when the confirmation
	 * matches.
	 */
	private Integer[] firstGesture;
	/**
	 * True while waiting for the first gesture and false while waiting for the confirmation.
	 */
	private boolean isFirstStep = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);

		backButton = (ImageButton) findViewById(R.id.back_button);
		tipText = (TextView) findViewById(R.id.text_tip);
		tipMessage = (TextView) findViewById(R.id.text_tipmsg);
		tipMessageBottom = (TextView) findViewById(R.id.text_tipmsg_bottom);
		tipMessageBottom.setOnClickListener(this);
		backButton.setOnClickListener(this);

		LoginManager.getInstance().addListener(this);

		gestureLockView = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);
		gestureLockView.setOnGestureLockViewListener(this);

		showGreeting();
	}

	/**
	 * Chooses the name for the greeting in this order: the session user's name, then the stored
	 * user name, then the stored phone number, and only when checkLogin returns true.
	 */
	private void showGreeting() {
		String localUserName = (String) PreferenceUtils.get(this,
				"user_name", "");
		String localUserPhoneNumber = (String) PreferenceUtils.get(
				this, "user_phone_number_shared_key", "");
		if (checkLogin(false, false, false)) {
			if (UserSession.user != null
					&& UserSession.user.getName() != null) {
				localUserPhoneNumber = "您好，"
						+ UserSession.user.getName();
			} else if (!TextUtils.isEmpty(localUserName)) {
				localUserPhoneNumber = "您好，" + localUserName;
			} else {
				localUserPhoneNumber = "您好，" + localUserPhoneNumber;
			}
		}
	}

	/**
	 * Joins the decimal vertex ids with no separator; for example, [0, 1, 2, 5] becomes "0125",
	 * which is the input to the MD5.
	 */
	private static String gestureToString(Integer[] gestures) {
		String md5Input = "";
		for (int i = 0; i < gestures.length; i++) {
			md5Input += gestures[i];
		}
		return md5Input;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addListener in onCreate, so LoginManager does not keep this activity after
		// it is destroyed.
		LoginManager.getInstance().removeListener(this);
	}

	@Override
	public final void onLoginSucceeded(User user, String sessionToken) {
		if (user != null) {
			showGreeting();
		}
	}

	@Override
	public final void onLoginFailed(String errorMessage) {

	}

	@Override
	public void onBlockSelected(int cId) {

	}

	@Override
	public void onGestureEvent(List<Integer> matchedVertexList, boolean matched,
			int retryTimes) {
		// A null gesture or one with fewer than four points is rejected, and the current step does
		// not change.
		if (matchedVertexList == null || matchedVertexList.size() < 4) {
			tipMessage.setText("至少连接4个点");
			tipMessage.setVisibility(View.VISIBLE);
		} else {
			if (isFirstStep) {
				firstGesture = matchedVertexList.toArray(new Integer[0]);
				// Gives the view the MD5 of, for example, "0125" as its answer, so the view can
				// judge the confirmation; the next call's matched flag is the result used.
				gestureLockView.setMd5Answer(Md5Utils.md5(
						gestureToString(firstGesture), "UTF-8"));
				tipMessage.setVisibility(View.INVISIBLE);
				tipText.setText("请确认手势密码");
				tipMessageBottom.setVisibility(View.VISIBLE);
			} else {
				if (matched) {
					DialogUtils.showToast(this, "手势密码设置成功！");
					String localUserId = (String) PreferenceUtils.get(this,
							"user_id", "");
					// Keys are prefixed with the stored user id, so id "42" gives "42gesturePwds"
					// and "42haveGesturePwd"; only the hash is saved, never the raw points.
					PreferenceUtils.put(this, localUserId + "gesturePwds", Md5Utils
							.md5(gestureToString(firstGesture), "UTF-8"));
					PreferenceUtils.put(this, localUserId + "haveGesturePwd", true);

					isFirstStep = true;
					firstGesture = null;
					tipMessage.setVisibility(View.INVISIBLE);
					finish();
				} else {
					tipMessage.setVisibility(View.VISIBLE);
					tipMessage.setText("与第一次手势密码不一致，请重试");
					Animation shakeAnimation = AnimationUtils.loadAnimation(this,
							R.anim.shake);
					tipMessage.startAnimation(shakeAnimation);
				}
			}
			// Any accepted gesture of four or more points makes the next one count as the
			// confirmation.
			isFirstStep = false;
		}
	}

	@Override
	public void onUnmatchedExceedBoundary() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.text_tipmsg_bottom:
			// Resets the state to step one, so the next gesture is taken as a new first gesture.
			isFirstStep = true;
			firstGesture = null;
			tipMessageBottom.setVisibility(View.INVISIBLE);
			tipMessage.setVisibility(View.INVISIBLE);
			tipText.setText("请设置手势密码");
			break;
		}
	}
}
