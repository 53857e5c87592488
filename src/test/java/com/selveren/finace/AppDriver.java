package com.selveren.finace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selveren.finace.activity.ZRQLoginActivity;
import com.selveren.finace.server.FinaceServer;
import com.selveren.finace.utils.UserSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric the way the system would: starts the activities it asks for, runs its looper.
 * As a rule ({@code @Rule public final AppDriver app = new AppDriver();}) it serves one test and stops after it.
 */
public final class AppDriver extends ExternalResource {
    public final FinaceServer server;
    public Activity current;

    /**
     * App statics are cleared before the server starts.
     */
    public AppDriver() {
        try {
            resetAppState();
            // Port 0 lets the OS choose a free port unless finace.port is set.
            server = FinaceServer.start(Integer.getInteger("finace.port", 0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Tests point the app elsewhere by changing this property and restore it afterwards.
        System.setProperty("finace.server", server.baseUrl());
    }

    @Override
    protected void after() {
        stop();
    }

    /** The app keeps its session and its services' listeners in statics, which outlive one test in Robolectric. */
    private static void resetAppState() throws Exception {
        // Non-final statics get false, 0 or null. A static of another primitive type would make
        // set(null) throw and fail the constructor.
        for (Field field : UserSession.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null);
            }
        }
        // Each listed class needs a static field named "instance"; a missing class or field fails
        // the constructor.
        for (String name : ("AppUpdateManager AppointmentManager AutoTenderManager BankCardLimitManager BookingRecordManager "
                + "CreditAssignManager EventManager FinanceApi FundAccountManager InviteManager LoginManager PageIndexManager "
                + "TopupWithdrawManager BuyTransferManager TenderSignManager RefreshManager RockPayAccountManager "
                + "RockPayService BuyUnderlyingManager SocialAccountManager SocialAccountService StatisticsManager").split(" ")) {
            Field instance = Class.forName("com.selveren.finace.services." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * after() calls this when used as a rule; other users must call it themselves.
     */
    public void stop() {
        server.stop();
        System.clearProperty("finace.server");
    }

    /** Creates and resumes an activity from its intent. */
    public <T extends Activity> T launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and makes the window visible.
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        current = controller.get();
        settle();
        @SuppressWarnings("unchecked")
        T activity = (T) current;
        return activity;
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that the current one asked for, if any; returns it or null. */
    public Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** Runs the main looper, with time passing, until the app's requests have answered. */
    public void settle() {
        // 20 rounds give about 1s of looper time and 300ms of real time for background replies to
        // post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever the last sleep let arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server on 127.0.0.1 that answers every request with the error reply "系统繁忙"; the test stops it. */
    public static HttpServer busyServer() throws IOException {
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", x -> {
            byte[] b = "{\"success\":false,\"error\":[{\"type\":\"business\",\"message\":\"系统繁忙\"}]}".getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count.
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        busy.start();
        return busy;
    }

    /**
     * Pulls up once with no server there and once with one answering "系统繁忙", then once with the
     * server replacement; returns the toast that the failing pulls left.
     */
    public String pullUpFailingThenAgain(Runnable pullUp) throws IOException {
        HttpServer busy = busyServer();
        // The first address is expected to refuse the connection; the second gives the error
        // reply.
        for (String failing : new String[]{"http://127.0.0.1:1", "http://127.0.0.1:" + busy.getAddress().getPort()}) {
            System.setProperty("finace.server", failing);
            pullUp.run();
            settle();
        }
        busy.stop(0);
        // Read before the good pull, which may show a toast of its own.
        String shown = toast();
        System.setProperty("finace.server", server.baseUrl());
        pullUp.run();
        settle();
        return shown;
    }

    /** Logs in on the log-in screen as a user would, then runs to the screen it leads to. */
    public void logIn(String mobile, String password) {
        launch(ZRQLoginActivity.class);
        submitLogIn(mobile, password);
        follow();
    }

    /** Types into the log-in screen shown and presses its button; lets the loads it starts answer. */
    public void submitLogIn(String mobile, String password) {
        type(R.id.login_phonenum_edit, mobile);
        type(R.id.login_password_edit, password);
        click(R.id.login_login_button);
        settle();
    }

    /** Lets the app run until the condition holds (a first request in a fresh JVM may take longer). */
    public boolean eventually(BooleanSupplier condition) {
        // At most 20 settles, about 20s of looper time and 6s of real time.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            settle();
        }
        return condition.getAsBoolean();
    }

    public void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    public String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    public View find(int id) {
        return current.findViewById(id);
    }

    public void click(int id) {
        find(id).performClick();
        settle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest dialog ("" when it shows none). */
    public String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(R.id.message_tv);
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    public void pressDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        settle();
    }

    /** Confirms the latest dialog; returns its message. */
    public String confirmDialog() {
        String message = dialogMessage();
        pressDialog(R.id.ok_btn);
        return message;
    }

    /** Draws over the gesture pad's points (1 to 9, row by row) in order, as a finger would. */
    public void drawGesture(int... points) {
        View pad = find(R.id.id_gestureLockViewGroup);
        // The pad's 3x3 grid uses the shorter side and is centred. For a 900x600 pad the cell is
        // 200px and the grid starts 150px from the left. Point 5 is then at (450, 300).
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // One extra step: DOWN on the first point, MOVE on each later one, UP on the last point
        // again. An empty point list throws.
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)] - 1;
            float x = (pad.getWidth() - 3 * cell) / 2 + (p % 3 + 0.5f) * cell;
            float y = (pad.getHeight() - 3 * cell) / 2 + (p / 3 + 0.5f) * cell;
            touch(pad, t, i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y);
        }
        settle();
    }

    public static void touch(View view, long downTime, int action, float x, float y) {
        // Every event of a gesture shares its downTime.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The server's own answer to a command (params: name, value, ...), to compare the screens with. */
    public JSONObject ask(String command, String... params) throws Exception {
        StringBuilder body = new StringBuilder("command=" + command);
        for (int i = 0; i < params.length; i += 2) {
            // Params come in name/value pairs; an odd count throws. Only values are URL-encoded.
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + FinaceServer.API).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error HTTP status instead of returning its body.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Every shown text of the current window, in layout order. */
    public List<String> texts() {
        return texts(current.getWindow().getDecorView());
    }

    /** Every shown text below a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, whatever its children's own
        // visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
