/*
 * Drives the splash, guide and main screens under Robolectric against the test server held by the
 * AppDriver rule. Tests either go through the rule's launch, click, follow and settle, which track
 * the current screen in app.current, or build an ActivityController directly when a screen must be
 * paused, resumed or destroyed. Expected texts are mostly read back from the server with ask, so
 * each check follows the server's data instead of repeating it here. Some cases wait on real time,
 * because the guide pager's timer and the product countdown run off the main looper.
 */
package com.selveren.finace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.selveren.finace.activity.ZRQGuideActivity;
import com.selveren.finace.adapter.RecommendedProductAdapter;
import com.selveren.finace.activity.ZRQJsBridgeWebviewActivity;
import com.selveren.finace.activity.ZRQLoginActivity;
import com.selveren.finace.activity.ZRQProjectInfoActivity;
import com.selveren.finace.activity.ZRQRegistPhoneActivity;
import com.selveren.finace.activity.ZRQStartActivity;
import com.selveren.finace.fragment.NewPersonalCenterFragment;
import com.selveren.finace.model.ProductListBean;
import com.selveren.finace.services.LoginManager;
import com.selveren.finace.services.RockPayAccountManager;
import com.selveren.finace.services.SocialAccountManager;
import com.selveren.finace.services.StatisticsManager;
import com.selveren.finace.utils.DialogUtils;
import com.selveren.finace.utils.PreferenceUtils;
import com.selveren.finace.utils.UserSession;
import com.selveren.finace.view.listview.pulltorefresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** A1 splash and guide, A2 the main tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class MainJobsTest {
    /**
     * The rule owns the test server, the current screen and the helpers every test here goes
     * through.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void splashGuideThenMain() throws Exception {
        // Launching the start screen must finish it at once; the screen it hands over to is picked
        // up with follow.
        Activity start = app.launch(ZRQStartActivity.class);
        assertTrue(start.isFinishing());
        Activity guide = app.follow();
        assertTrue(guide instanceof ZRQGuideActivity);
        // Default true, so this passes only if the first-use flag was really stored as false on
        // this first run.
        assertEquals(false, PreferenceUtils.get(guide, "is_first_use_app_shared_key", true));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.llLight)).getChildCount());
        // the guide moves on by itself every four seconds (a java.util.Timer, so real time)
        for (long end = System.currentTimeMillis() + 8000; pager.getCurrentItem() == 0 && System.currentTimeMillis() < end; ) {
            app.settle();
        }
        assertEquals(1, pager.getCurrentItem());
        // assertStarts acts on app.current, so the guide is launched again before each further
        // button.
        assertStarts(R.id.btnLogin, ZRQLoginActivity.class);
        app.launch(ZRQGuideActivity.class);
        assertStarts(R.id.btnRegist, ZRQRegistPhoneActivity.class);
        app.launch(ZRQGuideActivity.class);
        app.click(R.id.intoButton);
        assertTrue(app.follow() instanceof MainActivity);
        // a later run goes straight to the main screen
        app.launch(ZRQStartActivity.class);
        assertTrue(app.follow() instanceof MainActivity);
    }

    @Test
    public void guideLeftStopsMovingOn() throws Exception {
        ActivityController<ZRQGuideActivity> guide = Robolectric.buildActivity(ZRQGuideActivity.class).setup();
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.vpGuide);
        guide.get().findViewById(R.id.intoButton).performClick();
        guide.pause().stop().destroy();
        // the guide moved on every four seconds (a java.util.Timer, so real time)
        Thread.sleep(4500);
        app.settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void mainTabsShowServerData() throws Exception {
        // The "toMine" extra asks for the mine tab, but while logged out the home tab stays
        // checked and a log-in screen is started instead.
        MainActivity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "toMine"));
        // home: statistics, booking plan, recommended products and banners from the server
        assertTrue(tab(main, R.id.main_tab_home));
        JSONObject stats = app.ask("get_platform_statistics").getJSONObject("data");
        // The two amounts are formatted exactly as the screen joins them, spaces included, so both
        // must match one displayed string.
        assertTrue(shows("累计收益 " + DialogUtils.formatAmount(stats.getDoubleValue("interest")) + "元    累计成交 "
                + DialogUtils.formatAmount(stats.getDoubleValue("totalAmount")) + "元", first("get_booking_plan_list", "data", "title"), "稳盈半年宝B1002"));
        // The cycle view's content holds the banner pager as its first child.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_cycle_viewpager_content)).getChildAt(0);
        // The banner count must equal the totalSize the server reports for the same category and
        // name.
        assertEquals(app.ask("get_article_list", "category", "HOMEPAGE", "name", "banner_Android_Max").getIntValue("totalSize"), banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ZRQJsBridgeWebviewActivity.class.getName(), web.getComponent().getClassName());
        // The first banner opens the url of the first article in the same list.
        assertEquals(first("get_article_list", "results", "url", "category", "HOMEPAGE", "name", "banner_Android_Max"), web.getStringExtra("url"));

        // mine while logged out asks for the log-in first, then opens with the user's figures
        Activity login = app.follow();
        assertTrue(login instanceof ZRQLoginActivity);
        app.submitLogIn("13800000001", "abc12345");
        // Log-in finishes on a background reply, so this polls until the screen is finishing.
        assertTrue(app.eventually(login::isFinishing));
        assertEquals(201, shadowOf(login).getResultCode());
        // Pointing app.current back at main makes later clicks and text reads act on it;
        // receiveResult then hands main the 201 result by hand.
        app.current = main;
        shadowOf(main).receiveResult(login.getIntent(), 201, null);
        assertTrue(tab(main, R.id.main_tab_mine));
        JSONObject sum = app.ask("get_my_account_summary", "userId", "10001").getJSONObject("data");
        assertTrue(shows("张三", DialogUtils.formatAmount(sum.getDoubleValue("totalAmount")),
                DialogUtils.formatAmount(sum.getDoubleValue("availableAmount")), "有奖券未使用"));

        // products: the regular list, then the transfer list
        app.click(R.id.main_tab_product);
        // Extra arguments to first are name and value pairs, so this asks for page 1 with 20
        // entries.
        assertTrue(shows(first("get_financing_list", "results", "title", "pageNumber", "1", "pageSize", "20")));
        app.click(R.id.rbTransfer);
        assertTrue(shows(first("creditassign_financing_list", "results", "title", "status", "OPEN")));

        // discover: the announcement ticker and the news list
        app.click(R.id.main_tab_find);
        assertTrue(shows(first("get_article_list", "results", "title", "category", "PUBLICATION", "name", "还款公告"),
                first("get_article_list", "results", "title", "category", "COVERAGE", "name", "小邦讲堂M,新闻中心M")));

        // the intent's type picks the tab
        main.onNewIntent(new Intent().putExtra("type", "investment"));
        assertTrue(tab(main, R.id.main_tab_product));
        main.onNewIntent(new Intent().putExtra("type", "login"));
        assertTrue(tab(main, R.id.main_tab_home));

        // back twice leaves
        main.onBackPressed();
        // The first back press only shows the toast and keeps the screen; the second, right after,
        // finishes it.
        assertEquals("再按一次退出程序", app.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedOutHomeProductTapLogsInThenOpensTheDetail() {
        // Launched without the "toMine" extra, so the home tab opens and no log-in is asked for
        // yet.
        MainActivity main = app.launch(MainActivity.class);
        ListView products = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
        // The list must hold at least three rows so that position 2 exists for the click.
        assertTrue(app.eventually(() -> products.getCount() > 2));
        products.performItemClick(null, 2, 0);
        Activity login = app.follow();
        assertTrue(login instanceof ZRQLoginActivity);
        app.submitLogIn("13800000001", "abc12345");
        // The log-in's own result code is passed back, and the tap that asked for it then goes on
        // to the detail screen.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ZRQProjectInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The loan id of the tapped row travels as the "loanRequestId" extra.
        assertEquals(((ProductListBean) products.getItemAtPosition(2)).getLoanId(), detail.getStringExtra("loanRequestId"));
    }

    @Test
    public void discoverNewsErrorReplyEndsTheLoading() throws Exception {
        // The failing server comes up before the main screen, and the property is set only after
        // launch, so the home tab's requests still reach the normal server and only the discover
        // tab's go to the failing one.
        HttpServer failing = AppDriver.busyServer();
        app.launch(MainActivity.class);
        System.setProperty("finace.server", "http://127.0.0.1:" + failing.getAddress().getPort());
        app.click(R.id.main_tab_find);
        // Stopped with no delay once the click has sent its requests.
        failing.stop(0);
        assertEquals("系统繁忙", app.toast());
        // The error reply must close the loading dialog as well as showing the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void productCountdownEndsWithTheHomeScreenAndRunsAgainForALateReply() throws Exception {
        MainActivity main = app.launch(MainActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
        RecommendedProductAdapter products = (RecommendedProductAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The adapter's countdown thread is read by reflection; it must be running while the
        // screen is open.
        Thread countdown = ReflectionHelpers.getField(products, "countdownThread");
        assertTrue(countdown.isAlive());
        // a pull reloads the products; the screen is closed before the reply, which comes after the countdown ended
        float x = list.getWidth() / 2f, step = 30 * list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        AppDriver.touch(list, t, MotionEvent.ACTION_DOWN, x, 10);
        for (int i = 1; i <= 10; i++) {
            AppDriver.touch(list, t, MotionEvent.ACTION_MOVE, x, 10 + i * step);
        }
        AppDriver.touch(list, t, MotionEvent.ACTION_UP, x, 10 + 10 * step);
        assertTrue(list.isRefreshing());
        // The screen closes while the pull's reload is still pending.
        main.finish();
        // Waits up to 5 seconds for the countdown to end after the screen closed.
        countdown.join(5000);
        assertFalse(countdown.isAlive());
        // settle lets the late reply arrive; it must still end the refresh.
        app.settle();
        assertFalse(list.isRefreshing());
        // The late reply left a new countdown thread in the field, and that one must end too.
        Thread again = ReflectionHelpers.getField(products, "countdownThread");
        again.join(5000);
        assertFalse(again.isAlive());
    }

    @Test
    public void tabsLeftBeforeTheirRepliesCome() {
        app.launch(ZRQLoginActivity.class);
        app.submitLogIn("13800000001", "abc12345");
        Object mine;
        // the server answers once the main screen is closed
        synchronized (ReflectionHelpers.getField(app.server, "state")) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "toMine")).setup();
            // With "toMine" and a logged-in user, the container holds the mine fragment; it is
            // kept to look for it later.
            mine = main.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
            main.get().findViewById(R.id.main_tab_find).performClick();
            // Commits the switch to the discover tab before the screen is torn down.
            main.get().getSupportFragmentManager().executePendingTransactions();
            main.pause().stop().destroy();
        }
        assertTrue(mine instanceof NewPersonalCenterFragment);
        app.settle();
        // the replies found the tabs gone; the managers no longer hold the closed screen's mine tab
        for (Object manager : Arrays.asList(SocialAccountManager.getInstance(), StatisticsManager.getInstance(),
                RockPayAccountManager.getInstance(), LoginManager.getInstance())) {
            // The manager's simple name is the failure message, so a failure names the manager
            // that still holds the tab.
            assertFalse(manager.getClass().getSimpleName(), ((List<?>) ReflectionHelpers.getField(manager, "listeners")).contains(mine));
        }
    }

    @Test
    public void mineInviteRowAfterTheSessionLapsedAsksForLogIn() {
        app.launch(ZRQLoginActivity.class);
        app.submitLogIn("13800000001", "abc12345");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "toMine")).setup();
        MainActivity main = controller.get();
        app.current = main;
        app.settle();
        // Empties the application's queue of started screens so follow below sees only what the
        // row tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // back after more than ten minutes away
        PreferenceUtils.put(main, "app_run_in_background_shared_key", System.currentTimeMillis() - 11 * 60 * 1000L);
        controller.pause().resume();
        assertEquals(null, UserSession.user);
        ((PullToRefreshListView) main.findViewById(R.id.lvPersonal)).getRefreshableView().performItemClick(null, 9, 0);
        assertTrue(app.follow() instanceof ZRQLoginActivity);
    }

    @Test
    public void productTabTapAfterADragThatSettledBackTurnsThePage() {
        // The "investment" extra opens the product tab.
        MainActivity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "investment"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The transfer button turns the pager to page 1.
        app.click(R.id.rbTransfer);
        assertEquals(1, pager.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        // A drag from x 180 to x 100 that lifts there; after settle the pager has gone back to
        // page 1.
        AppDriver.touch(pager, t, MotionEvent.ACTION_DOWN, 180, 300);
        AppDriver.touch(pager, t, MotionEvent.ACTION_MOVE, 140, 300);
        AppDriver.touch(pager, t, MotionEvent.ACTION_MOVE, 100, 300);
        AppDriver.touch(pager, t, MotionEvent.ACTION_UP, 100, 300);
        app.settle();
        assertEquals(1, pager.getCurrentItem());
        // The regular button must still turn the pager after that drag.
        app.click(R.id.rbRegular);
        assertEquals(0, pager.getCurrentItem());
    }

    private void assertStarts(int button, Class<? extends Activity> next) {
        // Acts on whichever screen app.current holds, which must be the guide.
        Activity guide = app.current;
        guide.findViewById(button).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(next.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean tab(Activity main, int id) {
        // A tab counts as shown when its radio button is checked.
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    /** A field of the first entry of a list the server answers. */
    private String first(String command, String list, String field, String... params) throws Exception {
        // Parameters go to ask as name and value pairs; an empty list makes getJSONObject(0)
        // throw, which fails the test.
        return app.ask(command, params).getJSONArray(list).getJSONObject(0).getString(field);
    }

    private boolean shows(String... texts) {
        // Passes only when every text is on screen at once; eventually polls until then or gives
        // up and returns false.
        return app.eventually(() -> app.texts().containsAll(Arrays.asList(texts)));
    }
}
