/*
 * Checks the invite, my-service and my-team screens under Robolectric with the stub backend.
 * Invites must share only after their share image has loaded, and TestApp.beforeAnswers runs a
 * block before the backend answers, to show that early taps do nothing. My-service shows the
 * parent's details, places a call after the permission is granted, and saves the QR code to
 * Pictures. My-team switches between the member and non-member tabs; shown and shownTab find the
 * visible MyTeamFragment, and pull drives its paging by touch.
 */
package com.renbetro.funapplycard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetro.funapplycard.ui.InviteActivity;
import com.renbetro.funapplycard.ui.MyServiceActivity;
import com.renbetro.funapplycard.ui.MyTeamActivity;
import com.renbetro.funapplycard.ui.fragment.MyTeamFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.renbetro.funapplycard.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamAndShareTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startBackend();
    }

    private static void click(View view) {
        // Running the main looper after the tap lets any work the tap posted finish before the
        // assertions.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's last permission request as a person who allows it. */
    private static void allow(Activity activity) {
        // Only one grant result is given, so only the first permission requested is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Builds an invite with the given title and share flag, and waits until the share image has a
     * drawable before returning.
     */
    private static InviteActivity invite(String title, int shareFlag) {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, new Intent()
                .putExtra("urlTitle", title).putExtra("shareFlag", shareFlag)).setup().get();
        ImageView image = invite.findViewById(R.id.img_shareImage);
        TestApp.waitFor(() -> image.getDrawable() != null);
        assertEquals(title, text(invite, R.id.tv_title));
        return invite;
    }

    @Test
    public void invitesShareTheMemberLinkAndTheCardImage() throws Exception {
        TestApp.login("13800000001");
        // Flag 1 shows the share toast at once, while flag 2 needs the card image and the test
        // waits for it.
        click(invite("邀请会员", 1).findViewById(R.id.tv_share));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The toast record is cleared so that the latest toast can only come from the next step.
        ShadowToast.reset();
        click(invite("邀请办卡", 2).findViewById(R.id.tv_share));
        TestApp.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // A tap before the share has arrived does nothing.
        ShadowToast.reset();
        TestApp.beforeAnswers(() -> click(Robolectric.buildActivity(InviteActivity.class).setup().get().findViewById(R.id.tv_share)));
        // No toast at all: a tap before the share data arrived was ignored.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myServiceShowsTheParentCallsAndSavesTheQrCode() throws Exception {
        TestApp.login("13800000001");
        // Saving before the parent's QR code has arrived does nothing.
        TestApp.beforeAnswers(() -> {
            MyServiceActivity early = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
            early.findViewById(R.id.img_serviceWx).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
            // Confirming the save before the QR code arrived does not even ask for storage
            // permission.
            assertNull(shadowOf(early).getLastRequestedPermission());
        });
        MyServiceActivity service = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        // The parent's details fill asynchronously, and the name is the last thing checked before
        // reading the rest.
        TestApp.waitFor(() -> text(service, R.id.tv_parentName).equals("王经理"));
        assertEquals("工号：10000", text(service, R.id.tv_jobNumber));
        assertEquals("13900000000", text(service, R.id.tv_parentMobile));

        click(service.findViewById(R.id.btn_call));
        allow(service);
        // Once the call permission is granted, an ACTION_CALL intent is started for the parent's
        // number.
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());

        service.findViewById(R.id.img_serviceWx).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        allow(service);
        // Saving continues after the storage permission is granted and ends with the saved toast.
        TestApp.waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("qrcode_"));
        // Exactly one qrcode_ file appears in Pictures, and it is not empty.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** The shown tab's list screen. */
    private static View shown(MyTeamActivity team) {
        return shownTab(team).getView();
    }

    /**
     * Returns the MyTeamFragment that is not hidden, or null if none is; shown() would then fail
     * on the null.
     */
    private static Fragment shownTab(MyTeamActivity team) {
        for (Fragment fragment : team.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyTeamFragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void myTeamListsMembersAndNonMembers() throws Exception {
        TestApp.login("13800000001");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        ListView members = shown(team).findViewById(R.id.listview);
        // The members tab loads one row.
        TestApp.waitFor(() -> members.getCount() == 1);
        View row = members.getAdapter().getView(0, null, members);
        assertEquals("小陈", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());

        click(team.findViewById(R.id.rb_notMember));
        // Switching tabs shows a different fragment, so the list is looked up again through
        // shown().
        ListView others = shown(team).findViewById(R.id.listview);
        TestApp.waitFor(() -> others.getCount() == 2);
        assertEquals(View.GONE, shown(team).findViewById(R.id.noneLayout).getVisibility());
    }

    /** Scrolls the list to its top (dy > 0) or end, then drags a finger dy pixels over it and lifts it. */
    private static void pull(ListView list, float dy) {
        // The list is moved to its top before a downward drag, or to its last row before an upward
        // one.
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The touches go to the list's parent, the layout that reacts to the drag.
        View layout = (View) list.getParent();
        // Down at y 300, move and lift at 300 + dy; with dy -400 the finger ends at y -100.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    @Test
    public void myTeamPagesAppendAndRefreshStartsOver() throws Exception {
        // Logs in once with each of eleven mobiles, 13700000010 to 13700000020, before any list is
        // opened.
        for (int i = 10; i <= 20; i++) {
            TestApp.login("137000000" + i);
        }
        MyTeamActivity empty = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // The last of those mobiles has no team, so its screen shows the empty layout.
        TestApp.waitFor(() -> empty.findViewById(R.id.noneLayout).getVisibility() == View.VISIBLE);

        TestApp.login("13900000000");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        click(team.findViewById(R.id.rb_notMember));
        ListView others = shown(team).findViewById(R.id.listview);
        // The first page shows 10 rows. Pulling up at the end appends an 11th, and pulling down
        // refreshes back to 10.
        TestApp.waitFor(() -> others.getCount() == 10);
        pull(others, -400);
        TestApp.waitFor(() -> others.getCount() == 11);
        pull(others, 400);
        TestApp.waitFor(() -> others.getCount() == 10);
        pull(others, -400);
        TestApp.waitFor(() -> others.getCount() == 11);

        // A new view of the tab starts again from page 1.
        Fragment tab = shownTab(team);
        // Detaching and re-attaching the tab rebuilds its view, which must load page 1 again and
        // show 10 rows.
        team.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        team.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ListView again = tab.getView().findViewById(R.id.listview);
        TestApp.waitFor(() -> again.getCount() == 10);
    }
}
