/*
 * Robolectric tests of the wallet: MainActivity's money tab with its paged record list and pull
 * gestures, the membership and authentication gates on the withdraw buttons, and
 * WithdrawActivity's amount rules and bank card handling. Each test logs in a mobile number that
 * selects which user's wallet the backend serves. The tests then wait for the app's OkHttp calls
 * to finish, through answerAll or TestApp.waitFor, before reading views. Requests left unanswered
 * would otherwise land partway through a test and change the list or the balance.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetro.funapplycard.ui.AddBankCardActivity;
import com.renbetro.funapplycard.ui.AuthActivity;
import com.renbetro.funapplycard.ui.MainActivity;
import com.renbetro.funapplycard.ui.WithdrawActivity;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.network.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.renbetro.funapplycard.TestApp.click;
import static com.renbetro.funapplycard.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws Exception {
        // A new backend for every test, so money moved by one withdraw test does not show up in
        // another.
        TestApp.startBackend();
    }

    /**
     * Logs in, opens the main screen, taps the money tab and takes in every answer to the tab's
     * first requests (RadioGroup.check runs the tab listener twice, so page 1 is asked for twice).
     */
    private Activity moneyTab(String mobile) throws Exception {
        TestApp.login(mobile);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_money).performClick();
        // The balance view exists only once the money tab's content is in place, so its presence
        // shows the tab is open.
        TestApp.waitFor(() -> main.findViewById(R.id.tv_balance) != null);
        // Both page-1 answers are taken in here, so a late one cannot reset the list after a test
        // has begun paging.
        answerAll();
        return main;
    }

    /** Waits until the app's requests have all answered, then takes in their answers. */
    private static void answerAll() throws Exception {
        // Reflection reaches the private OkHttpClient of the HttpUtil instance; its dispatcher
        // counts the calls in flight.
        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher http = ((OkHttpClient) field.get(HttpUtil.getInstance())).dispatcher();
        // OkHttp counts an async call as running until its callback returns, and that callback may
        // post to the main looper after waitFor's last idle; the idle below handles such posts.
        TestApp.waitFor(() -> http.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersAfterTheMainScreenIsGoneAreDropped() throws Exception {
        TestApp.login("13800000001");
        // The tab's requests go out under the backend's lock but are answered only after the
        // activity is destroyed; the test passes if taking those answers in throws nothing.
        TestApp.beforeAnswers(() -> {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.rb_money).performClick();
            main.pause().stop().destroy();
        });
        answerAll();
    }

    /** A finger drag of 80dp over the refresh layout: down (dy > 0) pulls to refresh, up loads more. */
    private static void drag(View layout, int dy) {
        // A pull down starts 1 px below the top and a pull up 1 px above the bottom, both at
        // mid-width, so the whole drag stays inside the layout.
        float y = dy > 0 ? 1 : layout.getHeight() - 1, x = layout.getWidth() / 2f;
        // Converts dp to px: at density 1.5, 80 dp is 120 px, negative for a pull up.
        float d = dy * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // y moves by 0, d/2, d, d for DOWN, MOVE, MOVE, UP; the first move passes the touch
            // slop so the layout intercepts, and the UP lands the full 80 dp away, past the
            // layout's 50 dp threshold.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, y + d * Math.min(i, 2) / 2, 0);
            layout.dispatchTouchEvent(e);
            // The event goes back to the MotionEvent pool once it has been dispatched.
            e.recycle();
        }
    }

    @Test
    public void moneyTabShowsAmountsRecordsAndOpensWithdraw() throws Exception {
        Activity main = moneyTab("13800000001");
        ListView list = main.findViewById(R.id.lv_accountDetail);
        // A full first page holds 10 records.
        TestApp.waitFor(() -> list.getCount() == 10);
        assertEquals("¥570.00", text(main, R.id.tv_sumIncome));
        assertEquals("150.00", text(main, R.id.tv_payMoney));
        assertEquals("420.00", text(main, R.id.tv_balance));
        main.findViewById(R.id.rb_withdraw).performClick();
        // The withdraw filter reloads the list with only this user's 2 withdrawal records, the
        // first shown as the signed amount -100.00.
        TestApp.waitFor(() -> list.getCount() == 2);
        assertEquals("-100.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_detailMoney)).getText());
        click(main, R.id.btn_simple_withdraw);
        // Only the started intent is checked; the withdraw screen itself is not built.
        assertEquals(WithdrawActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagingLoadsNextPagesStopsAtTheEndAndRefreshResets() throws Exception {
        Activity main = moneyTab("13800000001");
        ListView list = main.findViewById(R.id.lv_accountDetail);
        View refresh = main.findViewById(R.id.refreshLayout);
        TestApp.waitFor(() -> list.getCount() == 10);
        // Counts the answers the list is given, empty ones too.
        int[] answers = new int[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        pullUp(list, refresh);
        // Page 2 adds 2 records: 10 + 2 = 12.
        TestApp.waitFor(() -> list.getCount() == 12);
        // Page 3 is past the end: it comes back empty and ends loading with no more data, so a
        // further pull asks for nothing and the refresh is the only answer that follows.
        pullUp(list, refresh);
        // Two answers so far: page 2 and the empty page 3.
        TestApp.waitFor(() -> answers[0] == 2);
        // Ignored because the layout has no more data; had it asked, the count checked below would
        // be 4, not 3.
        pullUp(list, refresh);
        list.setSelection(0);
        // The list must be at its top, or the layout will not treat the drag as a pull to refresh.
        TestApp.waitFor(() -> !list.canScrollVertically(-1));
        drag(refresh, 80);
        TestApp.waitFor(() -> list.getCount() == 10);
        // 3 = page 2, page 3, then the refresh, which brought the list back to page 1 with 10
        // records.
        assertEquals(3, answers[0]);
        pullUp(list, refresh);
        // The refresh cleared the no-more-data state, so paging works again.
        TestApp.waitFor(() -> list.getCount() == 12);
    }

    private static void pullUp(ListView list, View refresh) {
        list.setSelection(list.getCount() - 1);
        // The layout loads more only when the list cannot scroll down any further, so this waits
        // for the selection to settle first.
        TestApp.waitFor(() -> !list.canScrollVertically(1));
        drag(refresh, -80);
    }

    @Test
    public void withdrawButtonsAskForMembershipAndAuthentication() throws Exception {
        // Judging by the toasts below, this user is neither a member nor authenticated.
        Activity main = moneyTab("13700000009");
        // Quick withdraw checks membership first and starts nothing when that check fails.
        click(main, R.id.btn_quick_withdraw);
        assertEquals("您还不是会员哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Simple withdraw needs authentication only and sends the user to AuthActivity.
        click(main, R.id.btn_simple_withdraw);
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second login replaces the user in Config; this member is not authenticated either, so
        // quick withdraw now goes straight to AuthActivity.
        Activity member = moneyTab("13800000002");
        click(member, R.id.btn_quick_withdraw);
        assertEquals(AuthActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawToTheBoundCardMovesTheBalance() throws Exception {
        Activity main = moneyTab("13800000001");
        click(main, R.id.btn_quick_withdraw);
        WithdrawActivity withdraw = TestApp.next(main, WithdrawActivity.class);
        // The balance arrives asynchronously and matches the money tab's 420.00.
        TestApp.waitFor(() -> text(withdraw, R.id.tv_availibleWithdraw).equals("¥420.00"));
        assertEquals("工商银行(0123)", text(withdraw, R.id.tv_bankName));
        click(withdraw, R.id.btn_selectBank);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView cards = dialog.findViewById(R.id.mlv_card);
        // One bound card and, judging by row 1's action below, an add-card row after it.
        assertEquals(2, cards.getCount());
        cards.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        // The dialog is already hidden, but the list still handles the click and opens
        // AddBankCardActivity.
        cards.performItemClick(null, 1, 1);
        assertEquals(AddBankCardActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
        ((EditText) withdraw.findViewById(R.id.et_withdraw)).setText("100");
        click(withdraw, R.id.btn_withdraw);
        TestApp.waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // 420.00 - 100.00 = 320.00 available.
        assertEquals("320.00", Config.get().getUserInfo().getMoneyPackage().getMoney_available());
        // The 150.00 already withdrawn + 100.00 = 250.00.
        assertEquals("250.00", Config.get().getUserInfo().getMoneyPackage().getMoney_withdraw());
    }

    @Test
    public void withdrawAmountIsClampedToTheBalanceAndHasAMinimum() throws Exception {
        TestApp.login("13800000001");
        // Typed before the balance has come: nothing to clamp to yet.
        TestApp.beforeAnswers(() -> {
            // Built under the lock, so this screen's balance request cannot be answered while the
            // text is set.
            EditText early = Robolectric.buildActivity(WithdrawActivity.class).setup().get().findViewById(R.id.et_withdraw);
            early.setText("500");
            assertEquals("500", early.getText().toString());
        });
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        EditText amount = withdraw.findViewById(R.id.et_withdraw);
        TestApp.waitFor(() -> text(withdraw, R.id.tv_availibleWithdraw).equals("¥420.00"));
        // A lone "." counts as no amount, the same as an empty field.
        amount.setText(".");
        click(withdraw, R.id.btn_withdraw);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        click(withdraw, R.id.btn_withdraw);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("420.01");
        // 420.01 is over the 420.00 balance, so the field is rewritten to the balance.
        assertEquals("420.00", amount.getText().toString());
        amount.setText("420");
        // An amount equal to the balance stays exactly as typed.
        assertEquals("420", amount.getText().toString());
        // Refused on the spot: no answer from the server is taken in before the toast is read.
        amount.setText("9.99");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // 9.99 is below the 10.00 minimum.
        assertEquals("最少提现10.00元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutACardWithdrawAsksForOne() throws Exception {
        TestApp.login("13800000002");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // This user has 30.00 and no bound card.
        TestApp.waitFor(() -> text(withdraw, R.id.tv_availibleWithdraw).equals("¥30.00"));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.btn_addCard).getVisibility());
        ((EditText) withdraw.findViewById(R.id.et_withdraw)).setText("10");
        click(withdraw, R.id.btn_withdraw);
        assertEquals("请先添加银行卡", ShadowToast.getTextOfLatestToast());

        // A backend that leaves the card array out for such a user.
        MockWebServer server = new MockWebServer();
        // Answer code "00000" with wallet data that has no bank card array.
        server.enqueue(new MockResponse().setBody("{\"code\":\"00000\",\"data\":{\"moneyAvailable\":\"30.00\","
                + "\"userMoneyWithdrawMix\":\"10.00\",\"maxBindBankCount\":3}}"));
        // Only activities built after this line are meant to reach the mock server, which holds a
        // single queued answer.
        System.setProperty("funapplycard.serverUrl", server.url("/").toString());
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        TestApp.waitFor(() -> text(again, R.id.tv_availibleWithdraw).equals("¥30.00"));
        // A missing card array is handled like an empty one: the add-card button shows.
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_addCard).getVisibility());
        // The property keeps pointing at this server until the next startBackend overwrites it.
        server.shutdown();
    }
}
