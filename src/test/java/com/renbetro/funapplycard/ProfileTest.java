/*
 * Drives the profile screen and the WeChat QR-code upload screen under Robolectric, against the
 * stub backend that setUp starts, after TestApp.login has stored a session for a mobile. Picture
 * flows are simulated in a fixed order. The test taps through pick, answers any permission
 * request, takes the next started-for-result intent with started, writes a PNG with png where the
 * picture is expected, then feeds RESULT_OK back. The avatar test ends by fetching the saved head
 * image URL and comparing its bytes with the cropped file, which proves the upload went through
 * end to end.
 */
package com.renbetro.funapplycard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.ui.PersonalnfoActivity;
import com.renbetro.funapplycard.ui.UploadCourseActivity;
import com.renbetro.funapplycard.ui.UploadQrCodeActivity;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.CropPicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.renbetro.funapplycard.TestApp.click;
import static com.renbetro.funapplycard.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test, started before any login so the session is stored against
        // it.
        TestApp.startBackend();
    }

    @Test
    public void avatarFromCameraIsCroppedAndSavedWithNickname() throws Exception {
        TestApp.login("13800000001");
        PersonalnfoActivity activity = Robolectric.buildActivity(PersonalnfoActivity.class).setup().get();
        assertEquals("李明", text(activity, R.id.tv_name));
        assertEquals("10001", text(activity, R.id.tv_no));
        EditText nickname = activity.findViewById(R.id.et_nickname);
        assertEquals("小李", nickname.getText().toString());

        // Camera: the permission is asked first; once granted the camera opens.
        pick(activity, R.id.btn_camera);
        // This must follow pick, because answerPermissions consumes the permission intent that the
        // camera tap started.
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        Intent camera = started(activity, 100, MediaStore.ACTION_IMAGE_CAPTURE);
        // The picture is written before the result is delivered, so the crop step finds a 40-pixel
        // file at the camera output path.
        png(CropPicUtils.mOutputImage, 40);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        // A camera result leads straight to a crop request (code 102) whose data is a content URI,
        // not a file path.
        Intent crop = started(activity, 102, "com.android.camera.action.CROP");
        assertEquals("content", crop.getData().getScheme());
        File cropped = new File(CropPicUtils.outputUri.getPath());
        // The cropped picture is 20 pixels, unlike the 40-pixel camera one, so the byte comparison
        // at the end shows which file was uploaded.
        png(cropped, 20);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // The avatar view gets a drawable once the crop result arrives.
        assertNotNull(((ImageView) activity.findViewById(R.id.civ_userIcon)).getDrawable());

        // A blank nickname is refused; a real one is saved with the cropped avatar.
        nickname.setText("   ");
        // A nickname of spaces counts as empty and is refused without leaving the screen.
        click(activity, R.id.btn_modify);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nickname.setText("李经理");
        click(activity, R.id.btn_modify);
        // The screen finishes only after the save has been answered.
        TestApp.waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        UserInfo user = Config.get().getUserInfo();
        assertEquals("李经理", user.getNickname());
        assertNotNull(user.getMoneyPackage());
        // Downloads the stored head image URL and requires it to match the cropped file byte for
        // byte.
        try (okhttp3.Response avatar = new OkHttpClient().newCall(new Request.Builder().url(user.getHead_image_url()).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), avatar.body().bytes());
        }
    }

    @Test
    public void cameraRefusedButAlbumGoesToCrop() throws Exception {
        TestApp.login("13800000001");
        // Storage is granted up front so the album path opens with no prompt; the camera still
        // asks.
        grant(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalnfoActivity activity = Robolectric.buildActivity(PersonalnfoActivity.class).setup().get();
        pick(activity, R.id.btn_camera);
        // A denied camera permission gives a toast, and no camera intent is started.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("请允许摄像头权限", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.btn_album);
        Intent album = started(activity, 101, Intent.ACTION_PICK);
        // The picked file lives under external storage, and the crop request must carry its path.
        File picture = png(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/album.png"), 30);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = started(activity, 102, "com.android.camera.action.CROP");
        assertTrue(crop.getData().getPath().endsWith("album.png"));
    }

    @Test
    public void wechatQrCodeUploadAndTutorial() throws Exception {
        // This mobile's user has no QR code yet, so the screen starts with the upload tip shown
        // and the code hidden.
        TestApp.login("13700000001");
        grant(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalnfoActivity info = Robolectric.buildActivity(PersonalnfoActivity.class).setup().get();
        click(info, R.id.btn_qrCode);
        UploadQrCodeActivity activity = TestApp.next(info, UploadQrCodeActivity.class);
        assertEquals("上传", ((Button) activity.findViewById(R.id.btn_upload)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadTipLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.qrCodeLayout).getVisibility());

        click(activity, R.id.btn_upload);
        // The upload button opens a picture sheet, and its album button starts the pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent album = started(activity, 101, Intent.ACTION_PICK);
        File qr = png(new File(activity.getExternalCacheDir(), "qr.png"), 50);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
        // The upload is answered asynchronously; the QR layout turns visible once it is stored.
        TestApp.waitFor(() -> activity.findViewById(R.id.qrCodeLayout).getVisibility() == View.VISIBLE);
        assertEquals("重新上传", ((Button) activity.findViewById(R.id.btn_upload)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.uploadTipLayout).getVisibility());
        // The stored user now has a non-empty QR URL, and the button label changes to its
        // re-upload text.
        assertFalse(Config.get().getUserInfo().getWeixin_qr_url().isEmpty());

        click(activity, R.id.img_uploadCourse);
        UploadCourseActivity course = TestApp.next(activity, UploadCourseActivity.class);
        click(course, R.id.ib_back);
        assertTrue(course.isFinishing());
    }

    private static void grant(String permission) {
        // Grants on the application's shadow, so later permission checks in any activity pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** Opens the picture sheet and taps one of its buttons. */
    private static void pick(Activity activity, int button) {
        click(activity, R.id.btn_icon);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Answers the permission request the activity has just made. */
    private static void answerPermissions(Activity activity, int answer) {
        // The permission request first appears as a started-for-result intent; consuming it here
        // means the next started() call reads the camera intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Two result entries with the same value, so the request is either wholly granted or
        // wholly denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
    }

    private static Intent started(Activity activity, int requestCode, String action) {
        // Each call consumes one started intent, so consecutive calls walk the intents in the
        // order they were started.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        assertEquals(action, next.intent.getAction());
        return next.intent;
    }

    private static File png(File file, int size) throws Exception {
        // Parent directories such as DCIM/Camera are created first; the picture written is a black
        // RGB square, size pixels on each side.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
