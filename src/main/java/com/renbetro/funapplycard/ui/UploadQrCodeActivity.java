/*
 * Shows the user's stored QR image, loaded by Glide from the URL in Config, or an upload tip when
 * there is none. The upload button opens a bottom sheet offering album or camera. Each choice
 * checks runtime permissions through AndPermission and asks for them under READ or REQUEST_CEMERA
 * when missing, and onRequestPermissionsResult then resumes the same pick once they are granted. A
 * successful pick or capture passes the image path to UpdateUserPresenter.updateUser. Its
 * onSuccess re-runs setView, which reads the QR URL from Config again.
 */
package com.renbetro.funapplycard.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.presenter.UpdateUserPresenter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.CropPicUtils;

import java.util.List;

public class UploadQrCodeActivity extends AbstractBaseActivity implements ICommon {
    /**
     * Permission request codes matched in onRequestPermissionsResult; they differ from the
     * activity result codes 100 and 101 handled in onActivityResult.
     */
    private static final int REQUEST_CEMERA = 1;
    private static final int READ = 2;
    @BindView(R.id.btn_upload)
    Button btnUpload;
    Dialog getPictureDialog;
    @BindView(R.id.img_qrCode)
    ImageView imgQrCode;
    @BindView(R.id.qrCodeLayout)
    RelativeLayout qrCodeLayout;
    @BindView(R.id.uploadTipLayout)
    RelativeLayout uploadTipLayout;
    private UpdateUserPresenter updateUserPresenter;

    /**
     * Path of the most recent picked or captured image; it starts empty and is overwritten on each
     * RESULT_OK result.
     */
    String qrCodepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wx_code);
        ButterKnife.bind(this);
        setView();
        updateUserPresenter = new UpdateUserPresenter(this, this);
    }

    private void setView() {
        // A non-empty URL shows the image and the re-upload label; an empty one hides the image
        // layout and shows the tip instead.
        if (!Config.get().getUserInfo().getWeixin_qr_url().equals("")) {
            btnUpload.setText("重新上传");
            uploadTipLayout.setVisibility(View.GONE);
            qrCodeLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(Config.get().getUserInfo().getWeixin_qr_url()).into(imgQrCode);
        } else {
            btnUpload.setText("上传");
            uploadTipLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ib_back, R.id.img_uploadCourse, R.id.btn_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_upload:
                showPictureDialog();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.img_uploadCourse:
                startActivity(new Intent(this, UploadCourseActivity.class));
                break;
        }
    }

    public void showPictureDialog() {
        // A new Dialog is created on every press, and the field always refers to the latest one,
        // which is the one the listeners below dismiss.
        getPictureDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_get_picture, null);
        View album = contentView.findViewById(R.id.btn_album);
        View camera = contentView.findViewById(R.id.btn_camera);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album needs only read access to storage; the camera branch below needs both
                // CAMERA and WRITE_EXTERNAL_STORAGE.
                if (AndPermission.hasPermission(UploadQrCodeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    CropPicUtils.takePictureFromAlum(UploadQrCodeActivity.this);
                } else {
                    AndPermission.with(UploadQrCodeActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .requestCode(READ)
                            .send();
                }
                // The sheet closes in both branches, whether the picker was launched or permission
                // was requested.
                getPictureDialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AndPermission.hasPermission(UploadQrCodeActivity.this, Manifest.permission.CAMERA) && AndPermission.hasPermission(UploadQrCodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CropPicUtils.takePictureFromCamera(UploadQrCodeActivity.this);
                } else {
                    AndPermission.with(UploadQrCodeActivity.this)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .requestCode(REQUEST_CEMERA)
                            .send();
                }
                getPictureDialog.dismiss();
            }
        });
        getPictureDialog.setContentView(contentView);
        Window dialogWindow = getPictureDialog.getWindow();
        // If the window is null, the sheet is never shown.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // With BOTTOM gravity, y = 20 lifts the sheet 20 pixels above the bottom edge.
            lp.y = 20;
            dialogWindow.setAttributes(lp);
            getPictureDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to AndPermission, which calls onSucceed or onFailed with the
        // original request code so the tapped action can resume.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (requestCode == REQUEST_CEMERA) {
                    CropPicUtils.takePictureFromCamera(UploadQrCodeActivity.this);
                } else if (requestCode == READ) {
                    CropPicUtils.takePictureFromAlum(UploadQrCodeActivity.this);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == REQUEST_CEMERA) {
                    showToast("请允许摄像头权限");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns early and leaves qrCodepath and the profile
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                //从相册返回的数据
                qrCodepath = CropPicUtils.parsePicturePath(UploadQrCodeActivity.this, data.getData());
                updateUserPresenter.updateUser("","",qrCodepath);
                break;

            case 100:
                //拍照：直接从默认地址取照片
                qrCodepath = CropPicUtils.mOutputImage.getAbsolutePath();
                updateUserPresenter.updateUser("","",qrCodepath);
                break;
            default:
                break;

        }
    }

    @Override
    public void onSuccess() {
        // setView reloads the image and button label after the upload is accepted.
        setView();
    }
}
