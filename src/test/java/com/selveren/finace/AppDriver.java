package com.selveren.finace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selveren.finace.activity.ZRQLoginActivity;
import com.selveren.finace.server.FinaceServer;
import com.selveren.finace.utils.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric the way the system would: starts the activities it asks for, runs its looper. */
public final class AppDriver {
    public final FinaceServer server;
    public Activity current;

    public AppDriver() throws Exception {
        resetAppState();
        server = FinaceServer.start(Integer.getInteger("finace.port", 0));
        System.setProperty("finace.server", server.baseUrl());
    }

    /** The app keeps its session and its services' listeners in statics, which outlive one test in Robolectric. */
    private static void resetAppState() throws Exception {
        for (Field field : UserSession.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null);
            }
        }
        for (String name : ("AppUpdateManager AppointmentManager AutoTenderManager BankCardLimitManager BookingRecordManager "
                + "CreditAssignManager EventManager FinanceApi FundAccountManager InviteManager LoginManager PageIndexManager "
                + "PageLifecycleManager ProfileRefreshManager ProfileSyncService RefreshManager RockPayAccountManager "
                + "RockPayService SessionManager SocialAccountManager SocialAccountService StatisticsManager").split(" ")) {
            Field instance = Class.forName("com.selveren.finace.services." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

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
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the log-in screen as a user would, then runs to the screen it leads to. */
    public void logIn(String mobile, String password) {
        launch(ZRQLoginActivity.class);
        type(R.id.login_phonenum_edit, mobile);
        type(R.id.login_password_edit, password);
        click(R.id.login_login_button);
        follow();
    }

    /** Lets the app run until the condition holds (a first request in a fresh JVM may take longer). */
    public boolean eventually(BooleanSupplier condition) {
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

    /** Every shown text of the current window, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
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
