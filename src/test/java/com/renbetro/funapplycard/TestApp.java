/*
 * Shared helpers for the Robolectric tests. startBackend gives each test a new StubBackend, sets
 * the system properties that carry the server addresses, and resets static state an earlier test
 * left behind, so it must run before smsCode, login or beforeAnswers. waitFor drives the main
 * looper by hand while OkHttp answers arrive on other threads, and login waits on it until the
 * presenter reports success. click and next let a test go through screens the way a user does.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.iview.ILogin;
import com.renbetro.funapplycard.presenter.LoginPresenter;
import com.renbetro.funapplycard.utils.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubBackend;
import butterknife.internal.DebouncingOnClickListener;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a fresh stand-in backend for each test with Config pointed at it, a wait that
 * lets the app's requests answer on the main looper, and a login through LoginPresenter.
 */
public final class TestApp {

    /**
     * Backend of the running test; beforeAnswers locks on it and smsCode reads codes from it, so
     * both fail with a NullPointerException until startBackend has run.
     */
    private static StubBackend backend;

    private TestApp() {
    }

    /** Starts a fresh backend (stopping the last one) and points Config at it. */
    public static StubBackend startBackend() throws Exception {
        // Stopped before the only reference to it is replaced, so no earlier server is left
        // running.
        if (backend != null) {
            backend.stop();
        }
        // The port is read back with getPort below rather than assumed.
        backend = new StubBackend().start(0);
        // Ends in "/", so paths such as "welcome/sendMobileSms" are appended directly.
        String base = "http://localhost:" + backend.getPort() + "/";
        System.setProperty("funapplycard.serverUrl", base);
        System.setProperty("funapplycard.validCodeUrl", base + "gateway/");
        // Drops the user a previous test logged in, so each test starts logged out.
        Config.get().setUserInfo(null);
        // FileProvider caches its roots statically, but each test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // ButterKnife drops clicks until a runnable it posts turns them back on; a test that ended
        // right after a click took that runnable with its looper, so turn them on here.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // The target is null because the field is static; true lets this test's first click
        // through.
        clicks.setBoolean(null, true);
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline, because the HTTP threads run in real time while the looper only
        // advances when idled here.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling comes first, so answers already posted to the main looper are handled before
            // the check, and the condition is checked at least once even after the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // Gives background threads time between looper runs; an interrupt becomes a test
                // failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the action before the backend answers what it asks: the backend answers under its own lock. */
    public static void beforeAnswers(Runnable action) {
        // Example: answersAfterTheMainScreenIsGoneAreDropped destroys MainActivity inside the
        // action, so its requests are answered only after the screen is gone.
        synchronized (backend) {
            action.run();
        }
    }

    /** Asks the backend for an SMS code for this mobile, as the app's code button does, and returns it. */
    public static String smsCode(String mobile) throws Exception {
        // Synchronous POST whose response is closed unread; the code comes from the backend's
        // record rather than from the answer.
        new OkHttpClient().newCall(new Request.Builder().url(Config.get().getServerUrl() + "welcome/sendMobileSms")
                .post(new FormBody.Builder().add("mobile", mobile).build()).build()).execute().close();
        return backend.lastSmsCode(mobile);
    }

    /** Logs in through LoginPresenter (session stored, user and wallet in Config). */
    public static UserInfo login(String mobile) throws Exception {
        // One-element array, because the anonymous callback can only change an effectively final
        // local.
        final boolean[] done = new boolean[1];
        new LoginPresenter(RuntimeEnvironment.getApplication(), new ILogin() {
            @Override
            public void loginSuccess() {
                done[0] = true;
            }

            @Override
            public void loginFaild() {
            }
        }, LoginPresenter.LOGIN_VALID).login(mobile, smsCode(mobile), false);
        waitFor(() -> done[0]);
        return Config.get().getUserInfo();
    }

    /** Clicks as a person does: ButterKnife takes the next click only once the main looper ran. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Without this idle, a second click in the same test would be dropped by the debounce.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        // toString turns the view's CharSequence into a String that assertEquals can compare with
        // a literal.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call removes the intent it returns, so a second call sees the next started activity
        // or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // setup takes the activity through create, start and resume with the started intent, so
        // its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
