/*
 * Robolectric tests of screens that show web pages: a notice opened in UrlActivity, MainActivity's
 * cheats tab, and the about screen. The shadow WebView loads nothing, so page fetches a url itself
 * to check its content. The tests push history entries to imitate following a link, then press
 * back to check that back walks the web history before leaving or prompting.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetro.funapplycard.ui.AboutActivity;
import com.renbetro.funapplycard.ui.MainActivity;
import com.renbetro.funapplycard.ui.SystemNoticeActivity;
import com.renbetro.funapplycard.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.renbetro.funapplycard.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
        // Every test runs logged in as the same user on a new backend.
        TestApp.login("13800000001");
    }

    /** The page the web view shows for that url (Robolectric's WebView fetches nothing). */
    private static String page(String url) throws IOException {
        // try-with-resources closes the response after its body has been read in full.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** Taps the screen's back button, letting ButterKnife's click debounce reset. */
    private static void back(Activity activity) {
        activity.findViewById(R.id.ib_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticeOpensItsPageAndBackWalksTheHistoryThenCloses() throws Exception {
        SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.lv_systemNotice);
        // The backend serves 4 notices to this user.
        TestApp.waitFor(() -> list.getCount() == 4);
        // Opens the last notice, passing 3 as both position and id.
        list.performItemClick(null, 3, 3);
        UrlActivity url = TestApp.next(notices, UrlActivity.class);
        assertEquals("您的提现已到账", text(url, R.id.tv_title));
        WebView webview = url.findViewById(R.id.webview);
        // The url UrlActivity gave the web view for this notice.
        String first = webview.getUrl();
        assertTrue(page(first).contains("提现 100.00 元已到账"));

        // The page loads, then a link in it is followed.
        ShadowWebView shadow = shadowOf(webview);
        // History is now the notice page followed by a linked page, with the linked page current.
        shadow.pushEntryToHistory(first);
        shadow.pushEntryToHistory(Config.get().getServerUrl() + "notice/0");
        // The first back only steps back in the web history.
        back(url);
        assertEquals(first, webview.getUrl());
        assertFalse(url.isFinishing());
        // With no web history left, back finishes the screen.
        back(url);
        assertTrue(url.isFinishing());
    }

    @Test
    public void cheatsTabShowsTipsAndBackGoesBackBeforeAskingToExit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_cheats).performClick();
        // The web view exists only once the cheats tab's content is in place.
        TestApp.waitFor(() -> main.findViewById(R.id.webview) != null);
        WebView webview = main.findViewById(R.id.webview);
        String tips = webview.getUrl();
        String html = page(tips);
        // The tip link here matches the entry pushed below as a followed link.
        assertTrue(html.contains("办卡秘籍") && html.contains("href=\"/page/tip1\""));

        ShadowWebView shadow = shadowOf(webview);
        shadow.pushEntryToHistory(tips);
        shadow.pushEntryToHistory(Config.get().getServerUrl() + "page/tip1");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back steps the page back, so no toast is shown.
        main.dispatchKeyEvent(back);
        assertEquals(tips, webview.getUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(back);
        // The second back is at the first page, so the screen asks to be pressed again rather than
        // closing at once.
        assertEquals("再按一次退出" + main.getString(R.string.appName), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.0.0", text(about, R.id.tv_versionName));
    }
}
