/*
 * Runs real activities and custom views under Robolectric through the AppDriver rule, which
 * launches screens, finds views by id, draws gestures, sends touches and polls with eventually,
 * which reports whether a condition came true. Checks that depend on background work, such as
 * login or a list refresh, go through eventually rather than being asserted at once. Views built
 * with new get their attributes from a hand-made AttributeSet and a direct onFinishInflate call.
 */
package com.selveren.finace.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The gesture pad's four-point rule, the pull that refreshes a list, views made in code, text sizes and popups. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    /**
     * JUnit builds a new test instance, and with it a new AppDriver, for every test method.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void gestureOfFewerThanFourPointsIsRejected() {
        app.launch(ZRQGestureEditActivity.class);
        TextView tip = (TextView) app.find(R.id.text_tip), message = (TextView) app.find(R.id.text_tipmsg);
        // Four points pass the rule, so the pad moves on to asking for confirmation and the error
        // line stays hidden.
        app.drawGesture(1, 2, 3, 6);
        assertEquals("请确认手势密码", tip.getText().toString());
        assertEquals(View.INVISIBLE, message.getVisibility());
        // A three-point gesture at the confirm step shows the at-least-4-points error, keeps the
        // tip on the confirm step and does not finish the activity.
        app.drawGesture(1, 2, 3);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("至少连接4个点", message.getText().toString());
        assertEquals("请确认手势密码", tip.getText().toString());
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void pullDownReloadsTheMineTab() {
        // The Mine tab needs a signed-in user, so the test waits until UserSession.user is set
        // before launching it.
        LoginManager.getInstance().login("10001", RuntimeEnvironment.getApplication(), "application");
        assertTrue(app.eventually(() -> UserSession.user != null));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "toMine"));
        TextView available = (TextView) app.find(R.id.home_experts_center_amount_text);
        // The balance is shown with grouping and two decimals, as in 50,000.00.
        assertTrue(app.eventually(() -> "50,000.00".equals(available.getText().toString())));
        PullToRefreshListView list = (PullToRefreshListView) app.find(R.id.lvPersonal);
        // the balance changes on the server (a top-up done elsewhere); a second pull comes after the list was laid out anew
        String[][] balances = {{"61234.5", "61,234.50"}, {"72000", "72,000.00"}};
        for (String[] balance : balances) {
            // Only the server value changes here, so the new text can come only from the request
            // the pull starts.
            app.server.user("13800000001").put("availableAmount", Double.parseDouble(balance[0]));
            // x keeps the drag at the list's middle; steps are given in dp and turned into px with
            // the density, so the pull length is the same on any screen.
            float x = list.getWidth() / 2f, density = list.getResources().getDisplayMetrics().density;
            long t = SystemClock.uptimeMillis();
            // The drag starts 10 px from the top and moves down in ten steps of 30 dp, 300 dp in
            // all, far enough that the list is refreshing right after ACTION_UP.
            AppDriver.touch(list, t, MotionEvent.ACTION_DOWN, x, 10);
            for (int i = 1; i <= 10; i++) {
                AppDriver.touch(list, t, MotionEvent.ACTION_MOVE, x, 10 + i * 30 * density);
            }
            AppDriver.touch(list, t, MotionEvent.ACTION_UP, x, 10 + 300 * density);
            assertTrue(list.isRefreshing());
            // After the refresh ends the label must show the new balance, for example 61234.5
            // becomes 61,234.50.
            assertTrue(app.eventually(() -> !list.isRefreshing()));
            assertEquals(balance[1], available.getText().toString());
        }
    }

    @Test
    public void viewsMadeInCodeBindTheirChildren() {
        Context c = RuntimeEnvironment.getApplication();
        ProgressWebView web = new ProgressWebView(c);
        // Scrolling 40 px down puts the first child's AbsoluteLayout y at 40, so the child moves
        // with the scroll and stays at the top of the visible area.
        web.scrollTo(0, 40);
        assertEquals(40, ((AbsoluteLayout.LayoutParams) web.getChildAt(0).getLayoutParams()).y);
        MyAppTitle title = new MyAppTitle(c);
        title.setCenterText("系统设置");
        assertEquals("系统设置", ((TextView) title.findViewById(R.id.tvCenterTitle)).getText().toString());
        SettingItemView item = new SettingItemView(c);
        item.setRightText("v1.0");
        assertEquals("v1.0", ((TextView) item.findViewById(R.id.right_text)).getText().toString());
        MenuView menu = new MenuView(c, null, 0);
        ViewGroup cells = (ViewGroup) menu.findViewById(R.id.content_layout);
        // setItems replaces the cells: two items give two children, and an empty list then leaves
        // none.
        menu.setItems(Arrays.asList(new MenuItem(), new MenuItem()));
        assertEquals(2, cells.getChildCount());
        menu.setItems(new ArrayList<MenuItem>());
        assertEquals(0, cells.getChildCount());
    }

    /** A size given in a layout is applied once on a dense screen (2 px a dp here); the defaults stay. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizesFromLayoutsAreScaledOnce() {
        Context c = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.centerTextSize, "20sp")
                .addAttribute(R.attr.leftTextSize, "20sp").addAttribute(R.attr.menu_titleSize, "20sp").build();
        MyAppTitle title = new MyAppTitle(c, attrs);
        // No inflater runs for a view built with new, so onFinishInflate is called by hand before
        // the size is read.
        title.onFinishInflate();
        // 20sp at xhdpi, density 2 with font scale 1, gives 40 px; scaling twice would give 80.
        assertEquals(40f, ((TextView) title.findViewById(R.id.tvCenterTitle)).getTextSize(), 0.01f);
        // Without the attribute the default stays: 32 px here, that is 16 sp.
        assertEquals(32f, ((TextView) new MyAppTitle(c).findViewById(R.id.tvCenterTitle)).getTextSize(), 0.01f);
        SettingItemView item = new SettingItemView(c, attrs);
        item.onFinishInflate();
        assertEquals(40f, ((TextView) item.findViewById(R.id.left_text)).getTextSize(), 0.01f);
        assertEquals(28f, ((TextView) new SettingItemView(c).findViewById(R.id.left_text)).getTextSize(), 0.01f);
        MenuItemView cell = new MenuItemView(c, attrs);
        cell.onFinishInflate();
        assertEquals(40f, ((TextView) cell.findViewById(R.id.title_text)).getTextSize(), 0.01f);
    }

    @Test
    public void graceTipShownAgainClosesTheOneShowing() {
        Activity a = app.launch(ZRQGestureEditActivity.class);
        ProductGracePeriodPopupWindow tip = ProductGracePeriodPopupWindow.getInstance();
        tip.showMsgPopMenu(a);
        // Anchoring under the tip view makes this popup the application's latest one, which the
        // shadow returns next.
        tip.showAsDropDown(app.find(R.id.text_tip));
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        // A second show on the same instance must close the first popup, so two never stay open at
        // once.
        tip.showMsgPopMenu(a);
        assertFalse(first.isShowing());
    }
}
