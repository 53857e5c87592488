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

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gesture pad's four-point rule and the pull that refreshes a list. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        UserSession.user = null;
        UserSession.rockPayAccount = null;
        UserSession.statistics = null;
        UserSession.tokenErrorShown = false;
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void gestureOfFewerThanFourPointsIsRejected() {
        app.launch(ZRQGestureEditActivity.class);
        TextView tip = (TextView) app.find(R.id.text_tip), message = (TextView) app.find(R.id.text_tipmsg);
        draw(1, 2, 3, 6);
        assertEquals("请确认手势密码", tip.getText().toString());
        assertEquals(View.INVISIBLE, message.getVisibility());
        draw(1, 2, 3);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("至少连接4个点", message.getText().toString());
        assertEquals("请确认手势密码", tip.getText().toString());
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void pullDownReloadsTheMineTab() {
        LoginManager.getInstance().login("10001", RuntimeEnvironment.getApplication(), "application");
        assertTrue(eventually(() -> UserSession.user != null));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "toMine"));
        TextView available = (TextView) app.find(R.id.home_experts_center_amount_text);
        assertTrue(eventually(() -> "50,000.00".equals(available.getText().toString())));
        // the balance changes on the server (a top-up done elsewhere)
        app.server.user("13800000001").put("availableAmount", 61234.5);
        PullToRefreshListView list = (PullToRefreshListView) app.find(R.id.lvPersonal);
        float x = list.getWidth() / 2f, density = list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, 10);
        for (int i = 1; i <= 10; i++) {
            touch(list, t, MotionEvent.ACTION_MOVE, x, 10 + i * 30 * density);
        }
        touch(list, t, MotionEvent.ACTION_UP, x, 10 + 300 * density);
        assertTrue(list.isRefreshing());
        assertTrue(eventually(() -> !list.isRefreshing()));
        assertEquals("61,234.50", available.getText().toString());
    }

    private void draw(int... points) {
        View pad = app.find(R.id.id_gestureLockViewGroup);
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int id = points[Math.min(i, points.length - 1)];
            float x = (pad.getWidth() - 3 * cell) / 2 + ((id - 1) % 3 + 0.5f) * cell;
            float y = (pad.getHeight() - 3 * cell) / 2 + ((id - 1) / 3 + 0.5f) * cell;
            touch(pad, t, i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y);
        }
        app.settle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the app run until the condition holds (a first request in a fresh JVM may take longer). */
    private boolean eventually(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            app.settle();
        }
        return condition.getAsBoolean();
    }
}
