/*
 * Follows the app from the splash screen through SMS login into MainActivity's tabs, and also
 * covers the double-back exit and the push receiver's manifest entry. Tests that need time advance
 * Robolectric's paused main looper by fixed durations instead of sleeping. nextFromSplash repeats
 * such steps until the splash starts a screen. Login state lives in Config and
 * SharePreferenceUtil, and tests change them directly to set up stored, unknown or half-loaded
 * sessions. Where a scenario needs replies that TestApp's backend would not give, a MockWebServer
 * is put in front through a system property.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renbetro.funapplycard.receiver.MyJPushReceiver;
import com.renbetro.funapplycard.ui.LoginActivity;
import com.renbetro.funapplycard.ui.MainActivity;
import com.renbetro.funapplycard.ui.PayActivity;
import com.renbetro.funapplycard.ui.SplashActivity;
import com.renbetro.funapplycard.ui.fragment.CheatsFragment;
import com.renbetro.funapplycard.ui.fragment.HomeFragment;
import com.renbetro.funapplycard.ui.fragment.MoneyFragment;
import com.renbetro.funapplycard.ui.fragment.PersonalCenterFragment;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import backend.StubBackend;
import cn.jpush.android.api.JPushInterface;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.renbetro.funapplycard.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, SMS code, login, the main tabs and the push receiver, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Kept to read the SMS codes and push registration ids that the backend records.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @Test
    public void startWithoutSessionOpensLoginThatOffersTheUpgrade() {
        // Left with back before its delay ends, the splash opens nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // Backing out before the splash delay ends, then destroying the activity and idling two
        // seconds, gives any pending start time to run; a null next activity proves the delayed
        // start was dropped.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).peekNextStartedActivity());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No login ran in this test, so with no session the splash routes to the login screen.
        assertEquals(LoginActivity.class.getName(), nextFromSplash(splash));

        TestApp.next(splash, LoginActivity.class);
        // The login screen checks for an update asynchronously, so the wait is for the dialog to
        // exist and be showing.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("亲,发现新版本,请及时更新。", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)));
        assertEquals("立即更新", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive)));
    }

    @Test
    public void startWithStoredSessionLogsInAutomatically() throws Exception {
        TestApp.login("13800000001");
        // Clears only the in-memory user and keeps the stored session, so the splash must reload
        // the user, and then the wallet, from the backend.
        Config.get().setUserInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextFromSplash(splash));
        // Consumed so that the next splash's peek cannot see this intent.
        shadowOf(splash).getNextStartedActivity();
        assertEquals("13800000001", Config.get().getUserInfo().getMobile());
        assertNotNull(Config.get().getUserInfo().getMoneyPackage());

        // A session the backend does not know leads to the login screen.
        SharePreferenceUtil.get().set("sessionId", "unknown");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextFromSplash(splash));
        shadowOf(splash).getNextStartedActivity();

        // So does a wallet that the backend refuses after the user came.
        MockWebServer server = new MockWebServer();
        // The first reply gives the user and the second refuses the wallet with a non-success
        // code, so the user load succeeds and the wallet step alone fails.
        server.enqueue(new MockResponse().setBody("{\"code\":\"00000\",\"data\":{\"user\":{\"mobile\":\"13800000001\"}}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"00500\",\"message\":\"钱包暂不可用\"}"));
        System.setProperty("funapplycard.serverUrl", server.url("/").toString());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextFromSplash(splash));
        server.shutdown();
    }

    @Test
    public void smsCodeStartsTheCountdown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getValid = login.findViewById(R.id.tv_getValid);
        ((EditText) login.findViewById(R.id.et_loginMobile)).setText("12800000001");
        click(login, R.id.tv_getValid);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(getValid.isEnabled());

        ((EditText) login.findViewById(R.id.et_loginMobile)).setText("13700000001");
        click(login, R.id.tv_getValid);
        TestApp.waitFor(() -> !getValid.isEnabled());
        // While counting, the label shows the remaining seconds as two digits in parentheses.
        assertTrue(text(getValid).matches("\\(\\d\\d\\)"));
        assertNotNull(backend.lastSmsCode("13700000001"));

        // Sixty seconds of looper time run the countdown out; the label returns to its string
        // resource and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(login.getString(R.string.getValid), text(getValid));
        assertTrue(getValid.isEnabled());
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginMobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_loginCode)).setText(TestApp.smsCode("13800000001"));
        click(login, R.id.btn_login);
        // The login reply is asynchronous, so the wait lasts until an activity has been started.
        TestApp.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(Config.get().getSessionId().isEmpty());
        assertEquals("13800000001", SharePreferenceUtil.get().getString("mobile"));
        assertNotNull(Config.get().getUserInfo().getMoneyPackage());
        // The push registration id reaches the backend after login on its own schedule, so the
        // test polls until the backend holds it for this mobile.
        String id = JPushInterface.getRegistrationID(login);
        TestApp.waitFor(() -> id.equals(backend.registrationId("13800000001")));
    }

    @Test
    public void mainTabsAndTheMemberGate() throws Exception {
        TestApp.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, HomeFragment.class);
        click(main, R.id.rb_money);
        assertShown(main, MoneyFragment.class);
        click(main, R.id.rb_cheats);
        assertShown(main, CheatsFragment.class);
        click(main, R.id.rb_personalCenter);
        assertShown(main, PersonalCenterFragment.class);

        // A non-member is sent to pay the fee and the tab goes back.
        TestApp.login("13700000001");
        // The user is switched while the same MainActivity stays open; moving to the money tab
        // first gives the refused switch a tab to fall back to.
        click(main, R.id.rb_money);
        click(main, R.id.rb_personalCenter);
        assertEquals("请先成为会员", ShadowToast.getTextOfLatestToast());
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the refusal, the radio group is put back on the money tab and its fragment stays
        // shown.
        assertEquals(R.id.rb_money, ((RadioGroup) main.findViewById(R.id.rg)).getCheckedRadioButtonId());
        assertShown(main, MoneyFragment.class);
    }

    @Test
    public void backTwiceExits() throws Exception {
        TestApp.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only toasts and does not finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出" + main.getString(R.string.appName), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press ends the process; the exit is caught here so the test run goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException expected) {
            // The activity is already finishing when exit is called.
            assertTrue(main.isFinishing());
        } finally {
            // Reset in finally so later tests run without the throwing manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void pushReceiverIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // Matches the push message action, using the app's package as both category and target
        // package; the first receiver resolved must be the app's own.
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName());
        assertEquals(MyJPushReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
    }

    /** Moves the splash's clock on until it starts the next screen, and returns that screen's class name. */
    private static String nextFromSplash(Activity splash) {
        // Each poll advances two seconds of looper time, so the splash delay length need not be
        // known; waitFor repeats until the splash has started something.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        // Peeks rather than consumes, so callers can still take the intent with
        // getNextStartedActivity or TestApp.next.
        return shadowOf(splash).peekNextStartedActivity().getComponent().getClassName();
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> type) {
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the app's own fragments count, so fragments from other packages in the manager
            // do not break the check; exactly one may be visible, and it must be the given type.
            if (!f.isHidden() && f.getClass().getName().startsWith("com.renbetro")) {
                assertEquals(type, f.getClass());
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    private static String text(Object view) {
        // Takes Object so dialog lookups, which return View, can be passed without a cast at each
        // call.
        return ((TextView) view).getText().toString();
    }
}
