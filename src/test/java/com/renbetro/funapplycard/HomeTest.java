/*
 * Checks the home tab of MainActivity for a member, for a non-member, and for a home payload
 * served by a MockWebServer. Each test logs in, builds MainActivity through startMain, and reads
 * views with view(). Clicks go through click(), which idles the main looper after each one. next()
 * reads started activities from the application, because fragments start them as well as the
 * activity. Asynchronous content is awaited with TestApp.waitFor before it is asserted. The third
 * test points the app at its own server through a system property, so only the response enqueued
 * there feeds the home screen.
 */
package com.renbetro.funapplycard;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renbetro.funapplycard.ui.ApplyCardActivity;
import com.renbetro.funapplycard.ui.AuthActivity;
import com.renbetro.funapplycard.ui.InviteActivity;
import com.renbetro.funapplycard.ui.MainActivity;
import com.renbetro.funapplycard.ui.PayActivity;
import com.renbetro.funapplycard.ui.SystemNoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set by startMain; view and click act on whichever MainActivity was built last.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Only started here; logins go through TestApp, so the handle is not kept.
        TestApp.startBackend();
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** Clicks as a person does, letting ButterKnife's click debounce reset. */
    private void click(int id) {
        view(id).performClick();
        // Running the main looper lets the posted debounce reset fire; without it a second click
        // in the same test would be dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the activity started last, by the activity or one of its fragments. */
    private Intent next() {
        // Consumes the intent; starts from fragments do not reach the activity's own shadow, which
        // is why the application's is read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void agentSeesNoticesButtonsAndIncome() throws Exception {
        TestApp.login("13800000001");
        startMain();
        ViewFlipper flipper = view(R.id.viewFlipper);
        TextView income = view(R.id.tv_totalIncome);
        // Both the notices and the income come back asynchronously, so the wait covers both; four
        // notices are expected.
        TestApp.waitFor(() -> flipper.getChildCount() == 4 && income.getText().length() > 0);
        assertEquals("系统升级通知", ((TextView) flipper.getChildAt(0)).getText().toString());
        assertEquals("¥570.00", income.getText().toString());
        // Robolectric never reports the window shown; tell its views, as the window manager would.
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // After three seconds of main-looper time the flipper must have moved from the first
        // notice to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("小李", ((TextView) view(R.id.tv_nickname)).getText().toString());
        // An authenticated member: the mobile line is hidden, the auth badge and icon border show,
        // and the quick-join link is gone.
        assertEquals(View.GONE, view(R.id.tv_mobile).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.img_auth).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.img_iconBorder).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_quickJoin).getVisibility());

        // Two finance buttons: the two images stand in for the grid.
        assertEquals(View.VISIBLE, view(R.id.financeTwoLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.financeGridView).getVisibility());
        // The first finance image starts ApplyCardActivity; the second opens a dialog holding
        // btn_see rather than an activity.
        click(R.id.img_applyCard);
        assertEquals(ApplyCardActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.img_finance2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_see));

        GridView life = view(R.id.lifeGridView);
        GridView search = view(R.id.searchGridView);
        assertEquals(2, life.getAdapter().getCount());
        assertEquals(2, search.getAdapter().getCount());
        // Item clicks pass no view or id; each group's first item starts a page whose url extra
        // ends with that group's path.
        life.performItemClick(null, 0, 0);
        assertTrue(next().getStringExtra("url").endsWith("/page/repay"));
        search.performItemClick(null, 0, 0);
        assertTrue(next().getStringExtra("url").endsWith("/page/credit"));

        // The flipper itself opens the notice list.
        flipper.performClick();
        assertEquals(SystemNoticeActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.img_inviteBan);
        Intent invite = next();
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        // The invite banner passes shareFlag 2; the default of 0 makes a missing extra fail.
        assertEquals(2, invite.getIntExtra("shareFlag", 0));
        click(R.id.totalIncomeLayout);
        // The income area switches MainActivity to the money tab instead of starting an activity.
        assertTrue(((RadioButton) view(R.id.rb_money)).isChecked());
    }

    @Test
    public void nonMemberIsAskedToJoinAndAuthenticate() throws Exception {
        TestApp.login("13700000009");
        startMain();
        // A non-member sees a join prompt in place of a nickname and no income area.
        assertEquals("加入趣办卡", ((TextView) view(R.id.tv_nickname)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.img_please).getVisibility());
        assertEquals(View.GONE, view(R.id.totalIncomeLayout).getVisibility());
        click(R.id.tv_quickJoin);
        assertEquals(PayActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.userLayout);
        assertEquals(AuthActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void emptyGroupsHideAndOtherFinanceCountsUseTheGrid() throws Exception {
        TestApp.login("13700000009");
        MockWebServer server = new MockWebServer();
        // Empty message and life lists with three finance entries; a count other than two makes
        // the home use the grid instead of the two images.
        server.enqueue(new MockResponse().setBody("{\"code\":\"00000\",\"data\":{\"message\":[],\"life\":[],"
                + "\"finance\":[{\"type\":\"creditCard\"},{\"type\":\"pos\"},{\"type\":\"creditCard\"}]}}"));
        server.start();
        // Set before startMain so the home request goes to this server; takeRequest below confirms
        // the path it hit.
        System.setProperty("funapplycard.serverUrl", server.url("/").toString());
        try {
            startMain();
            GridView finance = view(R.id.financeGridView);
            TestApp.waitFor(() -> finance.getAdapter().getCount() == 3);
            assertEquals(View.VISIBLE, finance.getVisibility());
            assertEquals(View.GONE, view(R.id.financeTwoLayout).getVisibility());
            assertEquals(View.GONE, view(R.id.lifeLayout).getVisibility());
            assertEquals(View.GONE, view(R.id.searchLayout).getVisibility());
            // takeRequest returns the first request the server recorded, which must be the home
            // data request.
            assertEquals("/welcome/index", server.takeRequest().getPath());
        } finally {
            // In finally so a failed assertion does not leave the server running for later tests.
            server.shutdown();
        }
    }
}
