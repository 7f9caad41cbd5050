/*
 * Drives the bank-card and real-name screens under Robolectric against the backend that TestApp
 * starts before each test. That backend records the SMS codes it sends and knows the users each
 * test logs in as. Each test logs in, builds an activity, and types and clicks through TestApp's
 * helpers. It then polls with waitFor until the asynchronous reply shows up as a toast, a list
 * count or a change to the user held in Config. typeSmsCode pairs the code button with the
 * backend's record of the last issued code, so a flow passes the SMS step with no phone. The last
 * test checks bank naming from a card number alone.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetro.funapplycard.ui.AddBankCardActivity;
import com.renbetro.funapplycard.ui.AuthActivity;
import com.renbetro.funapplycard.ui.MyCardActivity;
import com.renbetro.funapplycard.utils.BankInfoBean;
import com.renbetro.funapplycard.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

import static com.renbetro.funapplycard.TestApp.click;
import static com.renbetro.funapplycard.TestApp.text;
import static com.renbetro.funapplycard.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Assigned anew in setUp, so typeSmsCode always reads codes from the backend of the running
     * test.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    /** Taps the code button and types the code the phone receives. */
    private void typeSmsCode(Activity activity, String mobile) {
        click(activity, R.id.tv_getValid);
        // The label turning into a countdown in parentheses is the sign that the backend issued a
        // code; reading lastSmsCode before that could find none.
        TestApp.waitFor(() -> text(activity, R.id.tv_getValid).startsWith("("));
        type(activity, R.id.et_validCode, backend.lastSmsCode(mobile));
    }

    private static String started(Activity activity) {
        // Consumes the recorded intent, so a second call returns the activity started after it;
        // with nothing started, getNextStartedActivity returns null and getComponent throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void authenticationWithTheSmsCodeMarksTheUser() throws Exception {
        TestApp.login("13800000002");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        type(auth, R.id.et_reallyName, "张华");
        type(auth, R.id.et_cardNo, "11010119900101123X");
        type(auth, R.id.et_mobile, "13800000002");
        // A fixed code the backend never sent, so the first submit must be rejected and the user
        // stays unauthenticated.
        type(auth, R.id.et_validCode, "000000");
        click(auth, R.id.btn_auth);
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Config.get().getUserInfo().getIs_auth());
        // Asks for a real code for the same mobile and submits again; waiting for finishing means
        // the success toast and the updated user are already in place.
        typeSmsCode(auth, "13800000002");
        click(auth, R.id.btn_auth);
        TestApp.waitFor(auth::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Config.get().getUserInfo().getIs_auth());
        assertEquals("张华", Config.get().getUserInfo().getName());
    }

    @Test
    public void myCardsListsDeletesAndGatesAdding() throws Exception {
        TestApp.login("13800000001");
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_myCard);
        // The first test user owns exactly one card; waiting on the count covers the asynchronous
        // load of the list.
        TestApp.waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("工商银行", ((TextView) row.findViewById(R.id.tv_bankName)).getText());
        // Only the last four digits of the card number are shown.
        assertEquals("**** **** **** 0123", ((TextView) row.findViewById(R.id.tv_bankNo)).getText());
        click(cards, R.id.btn_addCard);
        assertEquals(AddBankCardActivity.class.getName(), started(cards));
        // The delete control lives in the adapter's row view, so it is clicked there; the confirm
        // dialog repeats the tail digits and the bank name.
        row.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除尾号为0123工商银行的银行卡么", ((TextView) dialog.findViewById(R.id.dialog_content)).getText());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        // The positive button sends the delete; the list empties only after the reply arrives, and
        // by then the dialog has closed.
        TestApp.waitFor(() -> list.getCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Adding a card needs a real-name authentication first.
        TestApp.login("13800000002");
        // Logging in as the second mobile replaces the current user with one that is not
        // authenticated, so the add button toasts and sends the user to authentication instead.
        MyCardActivity unverified = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        click(unverified, R.id.btn_addCard);
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthActivity.class.getName(), started(unverified));
    }

    @Test
    public void boundCardIsNamedFromItsNumberAndAppearsInMyCards() throws Exception {
        TestApp.login("13800000001");
        MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.lv_myCard);
        TestApp.waitFor(() -> list.getCount() == 1);
        click(cards, R.id.btn_addCard);
        // Peeks without consuming, so TestApp.next can still take the same intent; the saved
        // intent is also what receiveResult must match to reach the list screen's result handling.
        Intent request = shadowOf(cards).peekNextStartedActivityForResult().intent;
        AddBankCardActivity add = TestApp.next(cards, AddBankCardActivity.class);
        // The name and mobile fields are filled in from the logged-in user, not typed.
        assertEquals("李明", text(add, R.id.et_reallyName));
        assertEquals("13800000001", text(add, R.id.et_mobile));
        type(add, R.id.et_bankNumber, "6226900123456789011");
        // The bank name updates from the typed number alone, with no click or wait in between.
        assertEquals("中信银行", text(add, R.id.tv_bankName));
        typeSmsCode(add, "13800000001");
        click(add, R.id.btn_add);
        TestApp.waitFor(add::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not return the result on its own; handing it to the list screen makes
        // it reload, and the new card comes second.
        shadowOf(cards).receiveResult(request, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("**** **** **** 9011", ((TextView) row.findViewById(R.id.tv_bankNo)).getText());
        assertEquals("中信银行", ((TextView) row.findViewById(R.id.tv_bankName)).getText());
    }

    @Test
    public void bankNamesComeFromTheCardNumbersBin() {
        // Each name is chosen from the number's leading digits; a prefix with no match gives the
        // fallback name.
        assertEquals("中国工商银行", new BankInfoBean("6222021234567890128").getBankName());
        assertEquals("招商银行", new BankInfoBean("6225880123456789017").getBankName());
        assertEquals("中国建设银行", new BankInfoBean("4367420123456789016").getBankName());
        assertEquals("未知银行", new BankInfoBean("9999990123456789011").getBankName());
    }
}
