/*
 * Checks rules every screen shares through ZRQBaseActivity, using the change-mobile second step as
 * the screen under test. A user is logged in before each test, then a request with a wrong code, a
 * forced log-out, or a faked time of the last request drives each rule.
 */
package com.selveren.finace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selveren.finace.AppDriver;
import com.selveren.finace.R;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Rules of ZRQBaseActivity: error texts, forced log-out, the ten-minute session. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    /**
     * Ten minutes in milliseconds, 600000.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;

    @Rule
    public final AppDriver app = new AppDriver();

    @Before
    public void logIn() {
        // logged in the way the log-in screen finishes: the app's LoginManager loads the user and the depository account
        LoginManager.getInstance().login("10001", RuntimeEnvironment.getApplication(), "application");
        // Both the user and the depository account load on background replies, so this polls until
        // both are in the session.
        assertTrue(app.eventually(() -> UserSession.user != null && UserSession.rockPayAccount != null));
        assertEquals("13800000001", UserSession.user.getMobile());
    }

    @Test
    public void errorMessageIsTheLastEntryMapped() {
        ZRQModifyPlatformMobileStep2Activity a = changeMobileWithWrongCode();
        assertEquals("手机验证码无效", app.toast());
        assertEquals("13800000001", app.server.user("13800000001").getString("mobile"));
        // Only the last error entry is mapped: here "idNumber is invalid" gives the ID text, while
        // in the next case the last entry is already plain text and is returned as it stands.
        assertEquals("身份证信息无效", a.getErrorMessage("{\"success\":false,\"error\":[{\"type\":\"business\",\"message\":\"余额不足\"},"
                + "{\"type\":\"business\",\"message\":\"idNumber is invalid\"}]}"));
        assertEquals("余额不足", a.getErrorMessage("{\"success\":false,\"error\":[{\"type\":\"business\",\"message\":\"MOBILE_CAPTCHA_INVALID\"},"
                + "{\"type\":\"business\",\"message\":\"余额不足\"}]}"));
        // An empty error list, or an entry without a message, gives the general request-error
        // text.
        assertEquals("数据请求出错", a.getErrorMessage("{\"success\":false,\"error\":[]}"));
        assertEquals("数据请求出错", a.getErrorMessage("{\"success\":false,\"error\":[{\"type\":\"business\"}]}"));
    }

    @Test
    public void tokenInvalidForcesLogOut() {
        // the server no longer knows the session's user (logged in elsewhere)
        app.server.user("13800000001").put("id", "10001-elsewhere");
        ZRQModifyPlatformMobileStep2Activity a = changeMobileWithWrongCode();
        // The dialog appears while the user is still in the session; the session is cleared only
        // when OK is pressed.
        assertEquals("您的账户已在另一台设备登录或者状态已过期您已被强制下线", app.dialogMessage());
        assertNotNull(UserSession.user);
        app.pressDialog(R.id.ok_btn);
        assertNull(UserSession.user);
        assertNull(UserSession.rockPayAccount);
        assertEquals(false, PreferenceUtils.get(a, "user_logined", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sessionDropsTenMinutesAfterTheLastRequest() {
        ActivityController<ZRQModifyPlatformMobileStep2Activity> c = Robolectric.buildActivity(ZRQModifyPlatformMobileStep2Activity.class).setup();
        assertNotNull(UserSession.rockPayAccount);
        // The last request is set 5 seconds inside the ten-minute limit, so resuming keeps the
        // session.
        PreferenceUtils.put(c.get(), "app_run_in_background_shared_key", System.currentTimeMillis() - TEN_MINUTES + 5000);
        c.pause().resume();
        assertNotNull(UserSession.user);
        assertNotNull(UserSession.rockPayAccount);
        // Now 5 seconds past the limit, so resuming clears the user, the account and the logged-in
        // flag.
        PreferenceUtils.put(c.get(), "app_run_in_background_shared_key", System.currentTimeMillis() - TEN_MINUTES - 5000);
        c.pause().resume();
        assertNull(UserSession.user);
        assertNull(UserSession.rockPayAccount);
        assertFalse((Boolean) PreferenceUtils.get(c.get(), "user_logined", true));
    }

    private ZRQModifyPlatformMobileStep2Activity changeMobileWithWrongCode() {
        // Types a new number and a code without asking for one first, then submits.
        ZRQModifyPlatformMobileStep2Activity a = app.launch(ZRQModifyPlatformMobileStep2Activity.class);
        app.type(R.id.mobile_edit, "13600000009");
        app.type(R.id.code_body_text, "000000");
        app.click(R.id.modify_button);
        return a;
    }
}
