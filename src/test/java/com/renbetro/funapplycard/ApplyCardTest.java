/*
 * Exercises the apply-card screens against a StubBackend with a logged-in user, driving each
 * activity through Robolectric and checking both what the lists show and which screen each tap
 * opens. Requests run for real, so each test uses TestApp.waitFor until data arrives before
 * asserting. Started screens are read through started, which consumes each intent, so the asserts
 * follow the order of the taps.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetro.funapplycard.ui.ApplyCardActivity;
import com.renbetro.funapplycard.ui.BankActivity;
import com.renbetro.funapplycard.ui.CreditCardListActivity;
import com.renbetro.funapplycard.ui.InputApplyInfoActivity;
import com.renbetro.funapplycard.ui.MyServiceActivity;
import com.renbetro.funapplycard.ui.ProgressSearchActivity;
import com.renbetro.funapplycard.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

import static com.renbetro.funapplycard.TestApp.click;
import static com.renbetro.funapplycard.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12-15: the apply-card hub, all banks with the filter, a bank's cards, the applicant form.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyCardTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        // A fresh stub backend and login for each test. The prefilled-applicant test relies on
        // this account having saved applicant data.
        backend = TestApp.startBackend();
        TestApp.login("13800000001");
    }

    @Test
    public void hubShowsBanksAndOpensEachPage() {
        ApplyCardActivity a = Robolectric.buildActivity(ApplyCardActivity.class).setup().get();
        AdapterView<?> roll = a.findViewById(R.id.hlv_bank);
        AdapterView<?> grid = a.findViewById(R.id.bankGridView);
        TestApp.waitFor(() -> grid.getCount() > 0);
        assertEquals(6, roll.getAdapter().getCount());
        assertEquals("招商银行", text(roll, 0, R.id.tv_bankName));
        // 9 chosen cards: 8 shown until "more"
        assertEquals(8, grid.getCount());
        assertEquals("招行经典白金卡", text(grid, 0, R.id.tv_bankName));
        click(a, R.id.tv_moreBank);
        assertEquals(9, grid.getCount());

        // Position 0 is the first chosen card; its bank id and card id reach the form as extras.
        grid.performItemClick(null, 0, 0);
        Intent form = started(a, InputApplyInfoActivity.class);
        assertEquals("1", form.getStringExtra("bankId"));
        assertEquals("11", form.getStringExtra("chooseBankId"));
        grid.performItemClick(null, 6, 6); // a card of the closed bank
        assertWaitDialog();
        // The roll opens a bank's card list, except for a bank without one, which goes straight to
        // the form.
        roll.performItemClick(null, 0, 0);
        assertEquals("1", started(a, CreditCardListActivity.class).getStringExtra("bankId"));
        roll.performItemClick(null, 3, 3); // a bank without a card list
        assertEquals("4", started(a, InputApplyInfoActivity.class).getStringExtra("bankId"));
        roll.performItemClick(null, 4, 4); // closed bank
        assertWaitDialog();

        // The sign page is a web page whose address is built from the server base and the current
        // session id.
        click(a, R.id.btn_sign);
        assertEquals(Config.get().getServerUrl() + "SignManager/index?sessionId=" + Config.get().getSessionId(),
                started(a, UrlActivity.class).getStringExtra("url"));
        // Each hub button opens its own screen, checked in tap order.
        click(a, R.id.btn_service);
        started(a, MyServiceActivity.class);
        click(a, R.id.btn_creditCard);
        started(a, BankActivity.class);
        click(a, R.id.btn_progressSearch);
        started(a, ProgressSearchActivity.class);
    }

    @Test
    public void allBanksFilterByNameAndOpenTheTappedOne() {
        BankActivity a = Robolectric.buildActivity(BankActivity.class).setup().get();
        AdapterView<?> grid = a.findViewById(R.id.bankGridView);
        EditText search = a.findViewById(R.id.et_searchBank);
        TestApp.waitFor(() -> grid.getCount() > 0);
        // All six banks appear before any filter text is entered.
        assertEquals(6, grid.getCount());
        // Filtering follows setText at once, so no wait is needed before counting.
        search.setText("发");
        assertEquals(2, grid.getCount());
        // Both names containing the character match, in the order asserted here.
        assertEquals("广发银行", text(grid, 0, R.id.tv_bankName));
        assertEquals("浦发银行", text(grid, 1, R.id.tv_bankName));
        // Positions refer to the filtered list: 0 is the first match, whose bank has a card list,
        // and 1 has none, so it opens the form.
        grid.performItemClick(null, 0, 0);
        assertEquals("3", started(a, CreditCardListActivity.class).getStringExtra("bankId"));
        grid.performItemClick(null, 1, 1);
        assertEquals("4", started(a, InputApplyInfoActivity.class).getStringExtra("bankId"));
        search.setText("光大");
        grid.performItemClick(null, 0, 0);
        assertWaitDialog();
        search.setText("农业");
        assertEquals(0, grid.getCount());
        // A query of only a space counts as no filter and brings back all six banks.
        search.setText(" ");
        assertEquals(6, grid.getCount());
    }

    @Test
    public void cardListShowsThreeIntroLinesAndTagsAndApplies() {
        CreditCardListActivity a = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditCardListActivity.class).putExtra("bankId", "1")).setup().get();
        ListView list = a.findViewById(R.id.lv_cardTypeList);
        TestApp.waitFor(() -> list.getCount() > 0);
        // Bank 1 has two cards.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("招行经典白金卡", ((TextView) row.findViewById(R.id.tv_creditCardName)).getText().toString());
        // Each intro line ends in a newline; the first card shows three lines.
        assertEquals("首年免年费\n积分兑换航空里程\n高端酒店权益\n", ((TextView) row.findViewById(R.id.tv_creditCardDesc)).getText().toString());
        LinearLayout tags = row.findViewById(R.id.tagLayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("高额度", ((TextView) tags.getChildAt(1)).getText().toString());
        // The first tag has no left margin, and each later tag gets dp_30.
        assertEquals(0, ((LinearLayout.LayoutParams) tags.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals((int) a.getResources().getDimension(R.dimen.dp_30),
                ((LinearLayout.LayoutParams) tags.getChildAt(1).getLayoutParams()).leftMargin);
        // the recycled row shows only the second card's lines and tags
        row = list.getAdapter().getView(1, row, list);
        assertEquals("年轻人的第一张信用卡\n刷卡免年费\n", ((TextView) row.findViewById(R.id.tv_creditCardDesc)).getText().toString());
        tags = row.findViewById(R.id.tagLayout);
        // A count of four here would mean the new tags were appended to the recycled row's old
        // ones.
        assertEquals(2, tags.getChildCount());
        assertEquals("青年", ((TextView) tags.getChildAt(0)).getText().toString());
        // Quick apply on the second row carries that card's id, 12, to the form.
        row.findViewById(R.id.tv_quickApply).performClick();
        Intent form = started(a, InputApplyInfoActivity.class);
        assertEquals("1", form.getStringExtra("bankId"));
        assertEquals("12", form.getStringExtra("chooseBankId"));
    }

    @Test
    public void newApplicantChecksTheCodeThenTheBankPageOpens() throws Exception {
        // This number has no saved applicant, so the form opens empty and editable.
        TestApp.login("13700000007");
        InputApplyInfoActivity a = form("2", "21");
        View codeRow = a.findViewById(R.id.validCodeLayout);
        TestApp.waitFor(() -> codeRow.getVisibility() == View.VISIBLE);
        assertTrue(a.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.editLayout).getVisibility());
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_mobile, "13700000008");
        // Seventeen digits fail the ID number check, which shows its toast synchronously on save.
        type(a, R.id.et_cardNo, "11010119900101123");
        click(a, R.id.btn_save);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_cardNo, "110101199001011234");
        click(a, R.id.tv_getValid);
        // Waits until the stub has issued a code to the typed number and the send button is
        // disabled.
        TestApp.waitFor(() -> backend.lastSmsCode("13700000008") != null && !a.findViewById(R.id.tv_getValid).isEnabled());

        // A wrong code yields the error toast and no new screen.
        type(a, R.id.et_validCode, "1");
        click(a, R.id.btn_save);
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());
        // The code the stub actually sent completes the application.
        type(a, R.id.et_validCode, backend.lastSmsCode("13700000008"));
        click(a, R.id.btn_save);
        // peekNextStartedActivity does not consume the intent, so started below still finds it.
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(started(a, UrlActivity.class).getStringExtra("url").contains("bank/apply?orderId="));
        // After the bank page is started, the form finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void prefilledApplicantIsReadOnlyUntilEditAndAppliesWithoutCode() {
        InputApplyInfoActivity a = form("1", "11");
        EditText name = a.findViewById(R.id.et_name);
        // The saved applicant's name appearing shows that the fetch has filled the form.
        TestApp.waitFor(() -> "李明".equals(name.getText().toString()));
        assertEquals("110101199001011234", ((EditText) a.findViewById(R.id.et_cardNo)).getText().toString());
        // Prefilled data opens read-only.
        assertMode(a, false);
        click(a, R.id.tv_edit);
        assertMode(a, true);
        // Cancel puts the fetched values back, so nothing unchecked goes to apply.
        String mobile = TestApp.text(a, R.id.et_mobile);
        type(a, R.id.et_mobile, "13700000099");
        click(a, R.id.tv_cancel);
        assertMode(a, false);
        assertEquals(mobile, TestApp.text(a, R.id.et_mobile));
        // Save in read-only mode needs no code and goes straight to the bank page.
        click(a, R.id.btn_save);
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(started(a, UrlActivity.class).getStringExtra("url").contains("bank/apply?orderId="));
    }

    /**
     * Opens the form for a bank id and a card id, passed as the same extras the hub and card list
     * send.
     */
    static InputApplyInfoActivity form(String bankId, String chooseBankId) {
        return Robolectric.buildActivity(InputApplyInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InputApplyInfoActivity.class).putExtra("bankId", bankId).putExtra("chooseBankId", chooseBankId)).setup().get();
    }

    /** Editing: fields open, code row and cancel/save shown; else locked with the edit link and one save. */
    private static void assertMode(Activity a, boolean editing) {
        assertEquals(editing, a.findViewById(R.id.et_mobile).isEnabled());
        assertEquals(editing, a.findViewById(R.id.validCodeLayout).getVisibility() == View.VISIBLE);
        assertEquals(editing, a.findViewById(R.id.cancelSaveLayout).getVisibility() == View.VISIBLE);
        assertEquals(editing, a.findViewById(R.id.btn_save).getVisibility() == View.GONE);
        assertEquals(editing, a.findViewById(R.id.editLayout).getVisibility() == View.GONE);
    }

    private static String text(AdapterView<?> view, int position, int id) {
        // A row built with a null convertView shows what the adapter binds for that position,
        // whatever is on screen.
        View row = view.getAdapter().getView(position, null, view);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent, so consecutive calls walk through the started
        // screens in order. A missing screen fails here with a null pointer.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A closed bank shows a dialog with btn_see instead of opening a screen; the helper checks for
     * that button and then presses it.
     */
    private static void assertWaitDialog() {
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_see));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_see).performClick();
    }
}
