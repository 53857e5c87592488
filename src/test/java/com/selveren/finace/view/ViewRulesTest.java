package com.selveren.finace.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selveren.finace.AppDriver;
import com.selveren.finace.MainActivity;
import com.selveren.finace.R;
import com.selveren.finace.activity.ZRQGestureEditActivity;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gesture pad's four-point rule and the pull that refreshes a list. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void gestureOfFewerThanFourPointsIsRejected() {
        app.launch(ZRQGestureEditActivity.class);
        TextView tip = (TextView) app.find(R.id.text_tip), message = (TextView) app.find(R.id.text_tipmsg);
        app.drawGesture(1, 2, 3, 6);
        assertEquals("请确认手势密码", tip.getText().toString());
        assertEquals(View.INVISIBLE, message.getVisibility());
        app.drawGesture(1, 2, 3);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("至少连接4个点", message.getText().toString());
        assertEquals("请确认手势密码", tip.getText().toString());
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void pullDownReloadsTheMineTab() {
        LoginManager.getInstance().login("10001", RuntimeEnvironment.getApplication(), "application");
        assertTrue(app.eventually(() -> UserSession.user != null));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "toMine"));
        TextView available = (TextView) app.find(R.id.home_experts_center_amount_text);
        assertTrue(app.eventually(() -> "50,000.00".equals(available.getText().toString())));
        PullToRefreshListView list = (PullToRefreshListView) app.find(R.id.lvPersonal);
        // the balance changes on the server (a top-up done elsewhere); a second pull comes after the list was laid out anew
        String[][] balances = {{"61234.5", "61,234.50"}, {"72000", "72,000.00"}};
        for (String[] balance : balances) {
            app.server.user("13800000001").put("availableAmount", Double.parseDouble(balance[0]));
            float x = list.getWidth() / 2f, density = list.getResources().getDisplayMetrics().density;
            long t = SystemClock.uptimeMillis();
            AppDriver.touch(list, t, MotionEvent.ACTION_DOWN, x, 10);
            for (int i = 1; i <= 10; i++) {
                AppDriver.touch(list, t, MotionEvent.ACTION_MOVE, x, 10 + i * 30 * density);
            }
            AppDriver.touch(list, t, MotionEvent.ACTION_UP, x, 10 + 300 * density);
            assertTrue(list.isRefreshing());
            assertTrue(app.eventually(() -> !list.isRefreshing()));
            assertEquals(balance[1], available.getText().toString());
        }
    }
}
