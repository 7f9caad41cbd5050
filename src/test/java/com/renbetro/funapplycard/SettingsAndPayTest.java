/*
 * Covers the settings screen, DownloadFilePresenter and membership payment under Robolectric with
 * the stub backend. The settings tests check the version text, the about and privacy pages, the
 * real-name gate, logout, and the update download that ends in an installer intent. The download
 * test uses its own MockWebServer and drives four downloads in a row through the download helper,
 * which collects progress values and then a path or "failed". The payment test flips
 * PayTask.setPaidForTest between attempts; tearDown sets it back to false so no later test
 * inherits a paid result.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renbetro.funapplycard.iview.IDownload;
import com.renbetro.funapplycard.iview.ILogin;
import com.renbetro.funapplycard.presenter.DownloadFilePresenter;
import com.renbetro.funapplycard.presenter.LoginPresenter;
import com.renbetro.funapplycard.ui.AboutActivity;
import com.renbetro.funapplycard.ui.AuthActivity;
import com.renbetro.funapplycard.ui.LoginActivity;
import com.renbetro.funapplycard.ui.PayActivity;
import com.renbetro.funapplycard.ui.SettingActivity;
import com.renbetro.funapplycard.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static com.renbetro.funapplycard.TestApp.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPayTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
    }

    @After
    public void tearDown() {
        // The flag is static, so it must be reset after each test, whatever that test left it at.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void settingsShowVersionPagesAndAuthGate() throws Exception {
        TestApp.login("13800000001");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本：1.0.0", ((TextView) activity.findViewById(R.id.tv_versionCode)).getText().toString());
        assertEquals(AboutActivity.class.getName(), started(activity, R.id.btn_about).getComponent().getClassName());
        Intent privacy = started(activity, R.id.btn_protocal);
        assertEquals(UrlActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page URL is the configured server URL followed by Member/privacyAgreement.
        assertEquals(Config.get().getServerUrl() + "Member/privacyAgreement", privacy.getStringExtra("url"));
        assertEquals("隐私协议", privacy.getStringExtra("urlTitle"));

        // This user is already verified, so tapping auth only shows a toast and starts nothing.
        click(activity, R.id.btn_auth);
        assertEquals("您已经实名认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After logging in as an unverified mobile, the same screen now opens AuthActivity,
        // because the gate reads the stored user at tap time.
        TestApp.login("13800000002");
        assertEquals(AuthActivity.class.getName(), started(activity, R.id.btn_auth).getComponent().getClassName());
    }

    @Test
    public void logoutEndsSessionAndGoesToLogin() throws Exception {
        TestApp.login("13800000001");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您要退出登录吗？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // The negative button only closes the dialog; the session is kept.
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        assertFalse(dialog.isShowing());

        // The one-button form on the same dialog shows its button, and the two-button form its two.
        activity.showDialog("进度查询", "审核中", "知道了", null);
        // showDialog reuses the dialog instance that the exit tap created, so the same object is
        // checked for the one-button layout and then the two-button layout.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.force_layout).getVisibility());
        click(activity, R.id.btn_exit);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.noForce_layout).getVisibility());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly CLEAR_TASK plus NEW_TASK, so the login screen replaces the
        // whole task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());

        // The stored session no longer logs in.
        boolean[] failed = new boolean[1];
        // A new presenter logging in with the stored session must reach loginFaild, which shows
        // the backend ended the session.
        new LoginPresenter(RuntimeEnvironment.getApplication(), new ILogin() {
            @Override
            public void loginSuccess() {
            }

            @Override
            public void loginFaild() {
                failed[0] = true;
            }
        }, LoginPresenter.LOGIN_SESSION).autoLogin();
        TestApp.waitFor(() -> failed[0]);
    }

    @Test
    public void updateDownloadsApkWithProgressAndOpensInstaller() throws Exception {
        TestApp.login("13800000001");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.btn_update);
        // The update check is answered asynchronously; the prompt is the dialog that carries a
        // title.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("更新提醒", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        prompt.findViewById(R.id.dialog_btn_positive).performClick();
        // Confirming the prompt replaces it with the progress dialog, which is now the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("com.renbetro.funapplycard.fileprovider", uri.getAuthority());
        // The downloaded APK is 262144 bytes (256 KiB). It is found under files_root in the
        // external cache, named by the URI's last segment.
        assertEquals(262144, new File(activity.getExternalCacheDir(), "files_root/" + uri.getLastPathSegment()).length());
        // When the installer starts, the progress text reads 100% and the dialog has been
        // dismissed.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.textView2)).getText().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void downloadReportsProgressThenFileElseFailure() throws Exception {
        // The byte at index i is i mod 256, so a shifted or reordered body fails the comparison.
        byte[] apk = new byte[10000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        MockWebServer server = new MockWebServer();
        // The three queued replies answer the first three downloads in order: a whole body, a body
        // cut off part way, and a 404.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        server.start();
        String url = server.url("/app.apk").toString();

        List<Object> events = download(url);
        // The last event is the file path; every event before it is a progress value.
        Object path = events.remove(events.size() - 1);
        assertArrayEquals(apk, Files.readAllBytes(new File((String) path).toPath()));
        assertTrue(events.size() > 1);
        for (int i = 1; i < events.size(); i++) {
            // Progress never goes down: each value is at most the one after it.
            assertTrue((int) events.get(i - 1) <= (int) events.get(i));
        }
        assertEquals(100, events.get(events.size() - 1));

        // A body cut short, an error status and no connection at all each end in onFaild.
        assertEquals("failed", last(download(url)));
        assertEquals("failed", last(download(url)));
        server.shutdown();
        // After shutdown the fourth download cannot connect and also ends in onFaild.
        assertEquals("failed", last(download(url)));
    }

    @Test
    public void membershipFeeUnpaidThenPaidMakesMember() throws Exception {
        TestApp.login("13700000002");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        TextView stayPay = activity.findViewById(R.id.tv_stayPay);
        // The fee arrives from the backend; the test waits for it before choosing a payment
        // method.
        TestApp.waitFor(() -> stayPay.getText().toString().equals("99.00元"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wxPayLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zfbPayLayout).getVisibility());
        click(activity, R.id.zfbPayLayout);
        // Choosing the second method gives its indicator the checked drawable and sets the other
        // method's indicator to gray.
        assertEquals(R.drawable.pay_checked, shadowOf(activity.findViewById(R.id.img_zfb_select).getBackground()).getCreatedFromResId());
        assertEquals(android.R.color.darker_gray, shadowOf(activity.findViewById(R.id.img_wx_select).getBackground()).getCreatedFromResId());

        click(activity, R.id.btn_pay);
        // While the paid flag is false, the payment reports a cancel and the user stays at
        // is_agent "0".
        TestApp.waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Config.get().getUserInfo().getIs_agent());

        PayTask.setPaidForTest(true);
        click(activity, R.id.btn_pay);
        // With the paid flag set, the same tap makes the stored user an agent ("1") and shows the
        // success dialog.
        TestApp.waitFor(() -> "1".equals(Config.get().getUserInfo().getIs_agent()));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        success.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
        // Closing the success dialog finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static Intent started(Activity activity, int id) {
        click(activity, id);
        // This consumes the started intent, and it returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Object last(List<Object> events) {
        return events.get(events.size() - 1);
    }

    /** Downloads url with DownloadFilePresenter; the progress values, then the file path or "failed". */
    private static List<Object> download(String url) {
        // Integer progress values in arrival order, followed by one String: the file path or
        // "failed".
        List<Object> events = new ArrayList<>();
        // A one-element array, so the anonymous callbacks can set a flag the waiting lambda reads.
        boolean[] done = new boolean[1];
        new DownloadFilePresenter(RuntimeEnvironment.getApplication(), new IDownload() {
            @Override
            public void onSuccess(String path) {
                events.add(path);
                done[0] = true;
            }

            @Override
            public void onProgress(int progress) {
                events.add(progress);
            }

            @Override
            public void onFaild() {
                events.add("failed");
                done[0] = true;
            }
        }).download(url);
        // Returns once either onSuccess or onFaild has run.
        TestApp.waitFor(() -> done[0]);
        return events;
    }
}
