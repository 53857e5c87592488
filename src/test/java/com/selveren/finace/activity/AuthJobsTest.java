/*
 * Covers log-in, registration, password reset and the gesture password screens, each run through
 * the AppDriver rule against its test server. Tests type into fields, click, and read back toasts
 * and field texts, then check what the server or UserSession holds afterwards. SMS codes are read
 * from the server with lastSmsCode instead of being guessed. Gesture tests either log in through
 * signIn or write the gesture and its flag straight into preferences with saveGesture, under keys
 * starting with the user id 10001.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.github.barteksc.pdfviewer.PDFView;
import com.selveren.finace.AppDriver;
import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.services.AutoTenderManager;
import com.selveren.finace.services.SocialAccountManager;
import com.selveren.finace.utils.Md5Utils;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    @Rule
    public final AppDriver app = new AppDriver();

    /** Logs the seed investor in and runs through every screen that starts. */
    private void signIn() {
        // The loop ends once follow returns null, so app.current is the last screen started from
        // the log-in.
        app.logIn("13800000001", "abc12345");
        while (app.follow() != null) {
        }
    }

    private Object pref(String key, Object def) {
        // Reads through the application context; def comes back when the key was never stored.
        return PreferenceUtils.get(RuntimeEnvironment.getApplication(), key, def);
    }

    /** Types into the open password dialog and confirms it. */
    private void confirmWithPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etMessage)).setText(password);
        // The dialog's OK button sends the typed password for checking.
        app.pressDialog(R.id.ok_btn);
    }

    private void saveGesture(String pattern) {
        // Stored as the MD5 of the pattern's point numbers; for example, points 1, 4, 7, 8, 9 give
        // "14789", the same form gestureEditDrawsTwice reads back.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "10001gesturePwds", Md5Utils.md5(pattern, "UTF-8"));
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "10001haveGesturePwd", true);
    }

    @Test
    public void logInLoadsTheSessionAndOpensTheMainScreen() {
        // Slot 0 records that the social account listener fired, slot 1 whether the loaded
        // auto-tender setting is active.
        final boolean[] loaded = new boolean[2];
        SocialAccountManager.SocialAccountListener social = u -> loaded[0] = true;
        AutoTenderManager.TenderSettingLoadListener tender = (bean, a, c) -> loaded[1] = bean.isActive();
        // Listeners go on before the log-in so its loads reach them, and come off right after so
        // the singletons keep nothing into later tests.
        SocialAccountManager.getInstance().addListener(social);
        AutoTenderManager.getInstance().addLoadListener(tender);
        app.launch(ZRQLoginActivity.class);
        app.submitLogIn("13800000001", "abc12345");
        SocialAccountManager.getInstance().removeListener(social);
        AutoTenderManager.getInstance().removeLoadListener(tender);
        assertEquals("登录成功", app.toast());
        assertEquals("张三", UserSession.user.getName());
        assertEquals("PASSWORDED", UserSession.rockPayAccount.getStatus());
        // Compared within 0.001 because the total is a double.
        assertEquals(103933.33, UserSession.statistics.getTotalAmount(), 0.001);
        assertEquals("ZS1001", UserSession.inviteCode);
        assertTrue(loaded[0] && loaded[1]);
        assertEquals("10001", pref("user_id", ""));
        assertTrue(app.current.isFinishing());
        assertTrue(app.follow() instanceof MainActivity);
    }

    @Test
    public void logInChecksAndWrongPassword() {
        app.launch(ZRQLoginActivity.class);
        // The checks run in order: an empty phone is reported first, then an empty password, and
        // only a filled pair reaches the server.
        app.submitLogIn("", "");
        assertEquals("请输入手机号/用户名", app.text(R.id.login_tipmsg_top));
        app.submitLogIn("13800000001", "");
        assertEquals("请输入密码", app.text(R.id.login_tipmsg_top));
        app.submitLogIn("13800000001", "wrong123");
        assertEquals("输入用户名或密码错误", app.toast());
        // A wrong password leaves no user in the session and keeps the log-in screen open.
        assertNull(UserSession.user);
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void backOnTheLogInAskedForInsideTheAppLeavesItForTheMainScreen() {
        // The "is_inner_to_login" extra marks a log-in asked for from inside the app, where back
        // goes to the main screen.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ZRQLoginActivity.class).putExtra("is_inner_to_login", true));
        app.current.onBackPressed();
        assertTrue(app.current.isFinishing());
        assertTrue(app.follow() instanceof MainActivity);
    }

    @Test
    public void registerWithTheSmsCode() {
        app.launch(ZRQRegistPhoneActivity.class);
        app.type(R.id.etPhone, "13900000009");
        // Typed digits are grouped 3, 4 and 4 with a trailing space, and a full number enables the
        // button.
        assertEquals("139 0000 0009 ", app.text(R.id.etPhone));
        assertTrue(app.find(R.id.btnRegist).isEnabled());
        app.click(R.id.btnRegist);
        app.follow();
        assertEquals("验证码已发送到您的手机", app.toast());
        assertEquals("已向手机139******0009发送验证码，请注意查收", app.text(R.id.tvPhoneMessage));
        assertTrue(app.text(R.id.tvResend).endsWith("秒后重发"));
        assertFalse(app.find(R.id.tvResend).isEnabled());
        // Advances the main looper's clock 61 seconds, enough for the resend countdown to run out
        // and the button text to change back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", app.text(R.id.tvResend));
        // follow moves app.current to the agreement screen, so the code screen is kept here and
        // restored after the PDF check.
        Activity input = app.current;
        app.click(R.id.xieyi_text);
        app.follow();
        assertTrue(((PDFView) app.find(R.id.pdfView)).getPageCount() > 0);
        app.current = input;
        app.click(R.id.tvResend);
        // The code is read from the server after the resend, so it is the latest one sent.
        String code = app.server.lastSmsCode("13900000009");
        app.type(R.id.etInputCode, code);
        app.type(R.id.etPassword, "pass1234");
        app.click(R.id.btnFinish);
        // The server holds the password exactly as typed.
        assertEquals("pass1234", app.server.user("13900000009").getString("password"));
        assertEquals("13900000009", UserSession.user.getMobile());
        assertTrue(app.follow() instanceof ZRQRegistSuccessfulActivity);
        app.click(R.id.regist_successful_kaitong_msg);
        assertTrue(app.follow() instanceof MainActivity);
    }

    @Test
    public void registerChecksInTheirOrder() {
        app.launch(ZRQRegistPhoneActivity.class);
        assertFalse(app.find(R.id.btnRegist).isEnabled());
        app.click(R.id.btnRegist);
        assertEquals("请输入电话号码", app.toast());
        // The code screen is launched straight with the phone in "phoneKey"; an already registered
        // number is rejected at once.
        app.launch(new Intent(app.current, ZRQRegistInputCodeActivity.class).putExtra("phoneKey", "13800000001"));
        assertEquals("该手机号已注册", app.toast());
        app.launch(new Intent(app.current, ZRQRegistInputCodeActivity.class).putExtra("phoneKey", "13900000009"));
        String code = app.server.lastSmsCode("13900000009");
        // Each row is code, password, expected toast. A seven-digit code trips the length check;
        // "pass123" has 7 characters and "pass12345678901234" has 18, both outside 8 to 16. The
        // last row picks a code that differs from the one sent.
        String[][] cases = {{"", "", "验证码不能为空"}, {code, "", "密码不能为空"}, {"1234567", "pass1234", "请输入正确位数的验证码"},
                {code, "pass123", "密码长度为8-16位"}, {code, "pass12345678901234", "密码长度为8-16位"},
                {code, "password", "密码必须包含数字及字母"}, {code.equals("000000") ? "111111" : "000000", "pass1234", "手机验证码无效"}};
        for (String[] c : cases) {
            app.type(R.id.etInputCode, c[0]);
            app.type(R.id.etPassword, c[1]);
            app.click(R.id.btnFinish);
            assertEquals(c[2], app.toast());
        }
        // No check in the list creates the user or starts another screen.
        assertNull(app.server.user("13900000009"));
        assertNull(app.follow());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        app.launch(ZRQRetrievePasswordActivity.class);
        app.type(R.id.retreve_pwd_phonenum_edit, "13800000001");
        app.click(R.id.retreve_pwd_sendcode_text);
        assertTrue(app.text(R.id.retreve_pwd_sendcode_text).endsWith("秒后重发"));
        assertFalse(app.find(R.id.retreve_pwd_sendcode_text).isEnabled());
        // The code comes from the server for the number typed above.
        app.type(R.id.retreve_pwd_verification_code_edit, app.server.lastSmsCode("13800000001"));
        app.type(R.id.retreve_pwd_password_edit, "new12345");
        assertTrue(app.find(R.id.retreve_pwd_button).isEnabled());
        app.click(R.id.retreve_pwd_button);
        assertEquals("成功找回密码", app.toast());
        assertTrue(app.follow() instanceof ZRQLoginActivity);
        app.submitLogIn("13800000001", "abc12345");
        // After the reset only the new password logs in.
        assertEquals("输入用户名或密码错误", app.toast());
        app.submitLogIn("13800000001", "new12345");
        assertEquals("登录成功", app.toast());
        assertEquals("10001", UserSession.user.getId());
    }

    @Test
    public void resetPasswordChecks() {
        app.launch(ZRQRetrievePasswordActivity.class);
        // Each row is phone, expected toast; "1380000000" has ten digits, and the third number is
        // not registered.
        String[][] sends = {{"", "请输入手机号码"}, {"1380000000", "手机号码最少11位"}, {"13600000006", "该手机号未注册"}};
        for (String[] c : sends) {
            app.type(R.id.retreve_pwd_phonenum_edit, c[0]);
            app.click(R.id.retreve_pwd_sendcode_text);
            assertEquals(c[1], app.toast());
        }
        // Failed sends leave the button enabled.
        assertTrue(app.find(R.id.retreve_pwd_sendcode_text).isEnabled());
        app.type(R.id.retreve_pwd_phonenum_edit, "13800000001");
        app.click(R.id.retreve_pwd_sendcode_text);
        String code = app.server.lastSmsCode("13800000001");
        app.type(R.id.retreve_pwd_verification_code_edit, code);
        app.type(R.id.retreve_pwd_password_edit, "new1234");
        // A seven-character password keeps the submit button disabled.
        assertFalse(app.find(R.id.retreve_pwd_button).isEnabled());
        app.type(R.id.retreve_pwd_password_edit, "newpassword");
        app.click(R.id.retreve_pwd_button);
        // "newpassword" is long enough to enable the button but has no digit, so one combined
        // message comes back.
        assertEquals("密码长度为8-16位，密码必须包含数字及字母", app.toast());
        app.type(R.id.retreve_pwd_verification_code_edit, code.equals("000000") ? "111111" : "000000");
        app.type(R.id.retreve_pwd_password_edit, "new12345");
        app.click(R.id.retreve_pwd_button);
        assertEquals("手机验证码无效", app.toast());
        // None of the failed tries changed the stored password.
        assertEquals("abc12345", app.server.user("13800000001").getString("password"));
    }

    @Test
    public void gestureEditDrawsTwice() {
        signIn();
        app.launch(ZRQGestureEditActivity.class);
        // Three points are refused, and the prompt stays on the first draw.
        app.drawGesture(1, 2, 3);
        assertEquals("至少连接4个点", app.text(R.id.text_tipmsg));
        assertEquals("请设置手势密码", app.text(R.id.text_tip));
        app.drawGesture(1, 2, 3, 5, 7);
        assertEquals("请确认手势密码", app.text(R.id.text_tip));
        // A second draw that differs is refused, and nothing is stored yet.
        app.drawGesture(1, 2, 3, 6, 9);
        assertEquals("与第一次手势密码不一致，请重试", app.text(R.id.text_tipmsg));
        assertFalse((Boolean) pref("10001haveGesturePwd", false));
        // Drawing the first pattern again now succeeds, so the first draw was kept through the
        // mismatch.
        app.drawGesture(1, 2, 3, 5, 7);
        assertEquals("手势密码设置成功！", app.toast());
        assertTrue((Boolean) pref("10001haveGesturePwd", false));
        // Points 1, 2, 3, 5, 7 are stored as the MD5 of "12357".
        assertEquals(Md5Utils.md5("12357", "UTF-8"), pref("10001gesturePwds", ""));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void gestureVerifySignsInWithApiSignin() {
        signIn();
        saveGesture("14789");
        // Clearing the session user with a gesture saved makes the main screen ask for the
        // gesture.
        UserSession.user = null;
        Activity main = app.launch(new Intent(app.current, MainActivity.class).putExtra("type", "toMine"));
        // peek leaves the intent queued so follow still opens it; it is kept to hand the result
        // back to main later.
        Intent verify = shadowOf(main).peekNextStartedActivity();
        assertTrue(app.follow() instanceof ZRQGestureVerifyActivity);
        assertEquals("欢迎，138****0001", app.text(R.id.text_username));
        app.drawGesture(1, 2, 3, 6);
        // A wrong gesture counts one of five tries and logs no one in.
        assertEquals("错误1次，您还可以重试4次", app.text(R.id.text_tipmsg));
        assertNull(UserSession.user);
        app.drawGesture(1, 4, 7, 8, 9);
        assertEquals("张三", UserSession.user.getName());
        assertEquals(201, shadowOf(app.current).getResultCode());
        assertTrue(app.current.isFinishing());
        // The 201 result is passed to main by hand, which then shows the mine tab with the user's
        // data.
        shadowOf(main).receiveResult(verify, 201, null);
        app.current = main;
        app.settle();
        assertTrue(((RadioButton) app.find(R.id.main_tab_mine)).isChecked());
        assertTrue(app.texts().contains("张三"));
    }

    @Test
    public void gestureVerifyCountsDownFiveTries() {
        // Only the stored user id is set, with no log-in, so the verify screen has a user to check
        // against.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "user_id", "10001");
        saveGesture("14789");
        app.launch(ZRQGestureVerifyActivity.class);
        for (int i = 1; i <= 5; i++) {
            // For try i the message gives i errors and 5 - i left; for example i = 3 reads 3
            // errors and 2 left.
            app.drawGesture(1, 2, 3, 6);
            assertEquals("错误" + i + "次，您还可以重试" + (5 - i) + "次", app.text(R.id.text_tipmsg));
        }
        // After five failures even the correct gesture is refused.
        app.drawGesture(1, 4, 7, 8, 9);
        assertEquals("失败次数超过5次", app.text(R.id.text_tipmsg));
        assertNull(UserSession.user);
        app.click(R.id.text_forget_account);
        assertTrue(app.follow() instanceof ZRQLoginActivity);
    }

    @Test
    public void gestureManagerAsksTheLoginPassword() {
        signIn();
        saveGesture("14789");
        app.launch(ZRQGestureManagerActivity.class);
        View change = app.find(R.id.chang_gesture_pwd_layout);
        // The toggle's right image is selected while a gesture is set.
        View toggle = app.find(R.id.switch_gesture_pwd_layout).findViewById(R.id.right_image);
        assertEquals(View.VISIBLE, change.getVisibility());
        assertTrue(toggle.isSelected());
        change.performClick();
        // Each tap opens the password dialog again; an empty or wrong password starts nothing.
        confirmWithPassword("");
        assertEquals("输入的密码不能为空", app.toast());
        change.performClick();
        confirmWithPassword("wrong123");
        assertEquals("密码错误", app.toast());
        assertNull(shadowOf(app.current).getNextStartedActivity());
        change.performClick();
        confirmWithPassword("abc12345");
        assertEquals(ZRQGestureEditActivity.class.getName(), shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
        // Turning the toggle off also needs the log-in password.
        toggle.performClick();
        confirmWithPassword("abc12345");
        assertFalse((Boolean) pref("10001haveGesturePwd", true));
        assertEquals(View.GONE, change.getVisibility());
        assertFalse(toggle.isSelected());
        // The default "x" tells an emptied stored gesture apart from one that was never stored.
        assertEquals("", pref("10001gesturePwds", "x"));
        assertNotNull(UserSession.user);
    }
}
