/*
 * Checks progress search against the StubBackend, from an order's creation to the bank's answer.
 * The first test applies through ApplyCardTest.form, opens the order list, taps the first row,
 * fills the prefilled search form with the image code and SMS code the backend last issued, and
 * reads the answer dialog. The second test builds the search form straight from a Gson-parsed
 * SearchConfig array for order 901 and checks when the get-code button starts and stops its
 * countdown. The third test checks that a user with no orders sees the empty layout.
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

import com.google.gson.Gson;
import com.renbetro.funapplycard.bean.SearchConfig;
import com.renbetro.funapplycard.ui.InputApplyInfoActivity;
import com.renbetro.funapplycard.ui.ProgressSearchActivity;
import com.renbetro.funapplycard.ui.SearchInputInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backend.StubBackend;

import static com.renbetro.funapplycard.TestApp.click;
import static com.renbetro.funapplycard.TestApp.text;
import static com.renbetro.funapplycard.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the orders list, the bank's search form, image code, bank SMS code and the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressSearchTest {

    private static final String MOBILE = "13800000001";

    /**
     * Kept from setUp so the tests can read the image and SMS codes the backend issued.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        // Every test starts logged in as MOBILE; the empty-list test logs in again as another
        // mobile.
        TestApp.login(MOBILE);
    }

    @Test
    public void searchesTheProgressOfAnOrder() {
        // a new order at 兴业银行: the prefilled applicant form applies at once
        InputApplyInfoActivity apply = ApplyCardTest.form("6", "61");
        // The applicant fields fill asynchronously, so the name must arrive before the form is
        // saved.
        TestApp.waitFor(() -> "李明".equals(text(apply, R.id.et_name)));
        click(apply, R.id.btn_save);
        // Saving is complete once the form has started its next screen.
        TestApp.waitFor(() -> shadowOf(apply).getNextStartedActivity() != null);

        ProgressSearchActivity a = Robolectric.buildActivity(ProgressSearchActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        TestApp.waitFor(() -> list.getCount() > 0);
        assertEquals(3, list.getCount());
        // Row 0 is read by asking the adapter for a fresh view of position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("兴业银行", rowText(row, R.id.tv_bankName));
        assertEquals("申请人：李明", rowText(row, R.id.tv_name));
        list.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        SearchInputInfoActivity s = TestApp.next(a, SearchInputInfoActivity.class);
        // searchId is the key under which the backend keeps this order's image code.
        String order = s.getIntent().getStringExtra("searchId");
        assertEquals("李明", text(s, R.id.et_name));
        // The prefilled name is shown but cannot be edited.
        assertFalse(s.findViewById(R.id.et_name).isEnabled());
        assertEquals(MOBILE, text(s, R.id.et_mobile));
        // This order's search form asks for an SMS code and hides the paper-number field.
        assertEquals(View.VISIBLE, s.findViewById(R.id.mobileCodeLayout).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.paperNoLayout).getVisibility());
        // The image code is requested when the form opens, so the test waits until the backend has
        // issued one for this order.
        TestApp.waitFor(() -> backend.lastImageCode(order) != null);
        type(s, R.id.et_imageCode, backend.lastImageCode(order));
        click(s, R.id.tv_getValid);
        // A disabled button shows that the SMS request was accepted and the countdown is running.
        TestApp.waitFor(() -> !s.findViewById(R.id.tv_getValid).isEnabled());
        type(s, R.id.et_validCode, backend.lastSmsCode(MOBILE));
        click(s, R.id.btn_search);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        // The dialog joins the bank name, the card name in brackets, and the status text.
        assertEquals("兴业银行（兴业悠白金卡）：已提交申请，等待银行审核", ((TextView) answer.findViewById(R.id.dialog_content)).getText().toString());
        answer.findViewById(R.id.force_positive).performClick();
        assertFalse(answer.isShowing());
    }

    @Test
    public void bankSmsCodeCountsDownOnlyOnStatus210() {
        // the gateway's form for order 901: mobile, image code and SMS code typed by the person
        SearchConfig[] config = new Gson().fromJson("[{key:mobile,value:''},{key:img_verification_code,value:''},"
                + "{key:mobile_verification_code,value:''}]", SearchConfig[].class);
        // The config travels as an ArrayList extra, together with bankCode and searchId 901.
        SearchInputInfoActivity s = Robolectric.buildActivity(SearchInputInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchInputInfoActivity.class)
                        .putExtra("searchConfig", new ArrayList<>(Arrays.asList(config)))
                        .putExtra("bankCode", "citic").putExtra("searchId", "901")).setup().get();
        TextView getValid = s.findViewById(R.id.tv_getValid);
        TestApp.waitFor(() -> backend.lastImageCode("901") != null);
        // Ten digits fail the phone check, so the toast appears with no request made.
        type(s, R.id.et_mobile, "1380000000");
        click(s, R.id.tv_getValid);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(s, R.id.et_mobile, MOBILE);
        type(s, R.id.et_imageCode, "0000");
        click(s, R.id.tv_getValid);
        TestApp.waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Two seconds later the button is still enabled and keeps its label, so a wrong image code
        // starts no countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(getValid.isEnabled());
        assertEquals(s.getString(R.string.getValid), getValid.getText().toString());

        type(s, R.id.et_imageCode, backend.lastImageCode("901"));
        click(s, R.id.tv_getValid);
        TestApp.waitFor(() -> !getValid.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of countdown, the label reads a bracketed number from 50 to 59, for
        // example (58).
        assertTrue(getValid.getText().toString().matches("\\(5\\d\\)"));
        // a wrong SMS code: the search answers with a toast only
        type(s, R.id.et_validCode, "1");
        click(s, R.id.btn_search);
        TestApp.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Sixty more seconds end the countdown, and the button returns to enabled with its
        // original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getValid.isEnabled());
        assertEquals(s.getString(R.string.getValid), getValid.getText().toString());
    }

    @Test
    public void noOrdersShowsTheEmptyLayout() throws Exception {
        // A mobile with no orders, logged in over the session from setUp.
        TestApp.login("13700000009");
        ProgressSearchActivity a = Robolectric.buildActivity(ProgressSearchActivity.class).setup().get();
        View none = a.findViewById(R.id.noneLayout);
        TestApp.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) a.findViewById(R.id.listview)).getCount());
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
