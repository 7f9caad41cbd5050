/*
 * Checks that a reply carrying code 00422, and a request whose connection is dropped or refused,
 * end in a toast and reach none of the view callbacks, and checks NumberUtil's phone and bank card
 * tests on fixed inputs. The test class is itself the ILogin and IGetValidCode view, so every
 * callback bumps calls and each network test ends by asserting it stayed 0. setUp starts a
 * MockWebServer and points the funapplycard.serverUrl and funapplycard.validCodeUrl properties at
 * it before building the LoginActivity that the presenters use as their context.
 */
package com.renbetro.funapplycard;

import com.renbetro.funapplycard.iview.IGetValidCode;
import com.renbetro.funapplycard.iview.ILogin;
import com.renbetro.funapplycard.presenter.GetValidCodePresenter;
import com.renbetro.funapplycard.presenter.LoginPresenter;
import com.renbetro.funapplycard.ui.LoginActivity;
import com.renbetro.funapplycard.utils.NumberUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BasePresenter's answers to 00422 and to a failed request (replies the backend would not give,
 * so from MockWebServer), and NumberUtil's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest implements ILogin, IGetValidCode {

    /**
     * JUnit builds a new instance for each test, so each test starts with its own unstarted
     * server.
     */
    private final MockWebServer server = new MockWebServer();
    private LoginActivity activity;
    /**
     * Number of callbacks received; any value above 0 means a reply got past the toast.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Both properties are set before the activity is built, and both point at this one server,
        // so queued replies are served in order whichever path asks.
        System.setProperty("funapplycard.serverUrl", server.url("/").toString());
        System.setProperty("funapplycard.validCodeUrl", server.url("/gateway/").toString());
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void code00422IsToastedAndGoesNoFurther() {
        // The login reply carries code and message keys, while the gateway reply below carries
        // status and info; in both cases the toast must show the text that came with 00422.
        server.enqueue(new MockResponse().setBody("{\"code\":\"00422\",\"message\":\"登录已失效\"}"));
        new LoginPresenter(activity, this, LoginPresenter.LOGIN_SESSION).autoLogin();
        TestApp.waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));

        server.enqueue(new MockResponse().setBody("{\"status\":\"00422\",\"info\":\"通道维护中\"}"));
        new GetValidCodePresenter(activity, this).getSearchValidCode("900", "13800000001", "110101199001011234", "1234", "app", "李明", "abc");
        TestApp.waitFor(() -> "通道维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the login callbacks nor the valid-code callbacks fired for either 00422 reply.
        assertEquals(0, calls);
    }

    @Test
    public void failedRequestIsToasted() throws Exception {
        // The connection is dropped, then refused.
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // With fail-fast set, every request gets the disconnect response rather than waiting on an
        // empty queue.
        new LoginPresenter(activity, this, LoginPresenter.LOGIN_SESSION).autoLogin();
        // Both failures show the same text, so the toast count, not the text, shows that this
        // toast is new.
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("服务器眯一会，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Once the server is shut down, the next connection is refused rather than dropped.
        server.shutdown();
        new LoginPresenter(activity, this, LoginPresenter.LOGIN_SESSION).autoLogin();
        TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("服务器眯一会，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls);
    }

    @Test
    public void checkPhoneREX() {
        for (String ok : new String[]{"13800000001", "15912345678", "19999999999"}) {
            // The input is the assertion message, so a failure names the number that was wrongly
            // judged.
            assertTrue(ok, NumberUtil.checkPhoneREX(ok));
        }
        // Rejected in turn: a 12 prefix, a leading 2, 10 digits, 12 digits, a letter, a leading
        // space, empty, and null.
        for (String bad : new String[]{"12800000001", "23800000001", "1380000000", "138000000011", "1380000000a", " 13800000001", "", null}) {
            assertFalse(bad, NumberUtil.checkPhoneREX(bad));
        }
    }

    @Test
    public void checkBankCardLuhn() {
        // The Luhn sum for 4111111111111111 is 8 (undoubled ones), plus 14 (seven doubled ones),
        // plus 8 (the doubled leading 4), which gives 30. That is a multiple of 10, so the number
        // passes. Lengths 12, 16 and 19 are accepted.
        for (String ok : new String[]{"123456789015", "4111111111111111", "6222020200112233446"}) {
            assertTrue(ok, NumberUtil.checkBankCard(ok));
        }
        // A wrong check digit; Luhn-valid but 11 and 20 digits; not only digits.
        for (String bad : new String[]{"6222020200112233445", "79927398713", "62220202001122334454", "4111 1111 1111 1111", "", null}) {
            // The first bad number differs from the accepted 19-digit one only in its last digit.
            assertFalse(bad, NumberUtil.checkBankCard(bad));
        }
    }

    /**
     * All five callbacks only increment calls, so any callback reaching the test shows up in the
     * assertions.
     */
    @Override
    public void loginSuccess() {
        calls++;
    }

    @Override
    public void loginFaild() {
        calls++;
    }

    @Override
    public void onGetValidProgress(long millisUntilFinished) {
        calls++;
    }

    @Override
    public void onGetValidCountDownFinish() {
        calls++;
    }

    @Override
    public void onGetValidFaild() {
        calls++;
    }
}
