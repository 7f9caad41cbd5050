/*
 * Shows the signed-in user's profile from Config and lets the user change the nickname and avatar
 * or open the QR-code upload screen. Saving sends the trimmed nickname and imgPath to
 * UpdateUserPresenter, and onSuccess closes the screen. A new avatar goes through a chain of
 * callbacks: showPictureDialog asks for permission or launches a picker,
 * onRequestPermissionsResult launches the same picker once permission is granted, and
 * onActivityResult first crops the picture and then stores its path in imgPath. The crop steps
 * depend on static fields in CropPicUtils still being set when each result comes back.
 */
package com.renbetro.funapplycard.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.widget.CircleImageView;

import java.io.File;
import java.util.List;

public class PersonalnfoActivity extends AbstractBaseActivity implements ICommon {
    /**
     * Request codes that tie AndPermission requests to their handling in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CEMERA = 1;
    private static final int READ = 2;
    @BindView(R.id.civ_userIcon)
    CircleImageView civUserIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_cardNo)
    TextView tvCardNo;
    @BindView(R.id.img_qrCode)
    ImageView imgQrCode;
    /**
     * Empty until a cropped picture comes back in onActivityResult, so saving without picking a
     * picture sends "" as the image path.
     */
    String imgPath = "";
    Dialog getPictureDialog;
    private UpdateUserPresenter updateUserPresenter;
    /**
     * Created on the main thread, so messages run there; any message moves the nickname cursor to
     * the position given by the trimmed text length, e.g. "Tom" puts it at 3.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            etNickname.setSelection(etNickname.getText().toString().trim().length());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        // The activity is both the context and the ICommon view whose onSuccess the update reports
        // to.
        updateUserPresenter = new UpdateUserPresenter(this, this);

        // Each field reads Config.get().getUserInfo() again, so all of them show the same stored
        // user as it is at creation time.
        Glide.with(this).load(Config.get().getUserInfo().getHead_image_url()).into(civUserIcon);
        tvName.setText(Config.get().getUserInfo().getName());
        tvNo.setText(Config.get().getUserInfo().getId());
        etNickname.setText(Config.get().getUserInfo().getNickname());
        tvCardNo.setText(Config.get().getUserInfo().getCard_no());
        etNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Delayed by 100 ms so the cursor is moved after the focus change has been
                    // handled, not inside the listener itself.
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Loaded in onResume rather than onCreate, so the QR image is fetched again whenever the
        // screen returns to the front, for example after UploadQrCodeActivity closes.
        Glide.with(this).load(Config.get().getUserInfo().getWeixin_qr_url()).into(imgQrCode);
    }

    @OnClick({R.id.ib_back, R.id.btn_modify, R.id.btn_icon,R.id.btn_qrCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_qrCode:
                startActivity(new Intent(this,UploadQrCodeActivity.class));
                break;
            case R.id.btn_modify:
                String nickName = etNickname.getText().toString().trim();
                // Only whitespace counts as empty too, because the text was trimmed first.
                if (nickName.equals("")){
                    PromptUtil.toastshort(this,"昵称不能为空");
                    return;
                }
                updateUserPresenter.updateUser(nickName, imgPath, "");
                break;
            case R.id.btn_icon:
                showPictureDialog();
                break;
        }
    }

    /**
     * Builds a new bottom sheet on every call; each button either starts its picker right away or
     * asks for the missing permissions, and then dismisses the sheet in either case.
     */
    public void showPictureDialog() {
        getPictureDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_get_picture, null);
        View btnAlbum = inflate.findViewById(R.id.btn_album);
        View btnCamera = inflate.findViewById(R.id.btn_camera);
        btnAlbum.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (AndPermission.hasPermission(PersonalnfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    CropPicUtils.takePictureFromAlum(PersonalnfoActivity.this);
                } else {
                    AndPermission.with(PersonalnfoActivity.this)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .requestCode(READ)
                            .send();
                }

                getPictureDialog.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted; if either is
                // missing, both are requested together under REQUEST_CEMERA.
                if (AndPermission.hasPermission(PersonalnfoActivity.this, Manifest.permission.CAMERA)

                        && AndPermission.hasPermission(PersonalnfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CropPicUtils.takePictureFromCamera(PersonalnfoActivity.this);
                } else {
                    // 申请权限。
                    AndPermission.with(PersonalnfoActivity.this)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .requestCode(REQUEST_CEMERA)
                            .send();
                }
                getPictureDialog.dismiss();

            }
        });
        getPictureDialog.setContentView(inflate);
        Window dialogWindow = getPictureDialog.getWindow();
        // If the dialog has no window, it is never shown.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // With bottom gravity, y lifts the sheet 20 px above the bottom edge.
            lp.y = 20;

            dialogWindow.setAttributes(lp);
            getPictureDialog.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to AndPermission, which calls back with the same request code
        // that the dialog buttons used.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Each request goes on to its picker once granted.
                if (requestCode == REQUEST_CEMERA) {
                    CropPicUtils.takePictureFromCamera(PersonalnfoActivity.this);
                } else if (requestCode == READ) {
                    CropPicUtils.takePictureFromAlum(PersonalnfoActivity.this);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Only the camera request shows a toast when denied; a denied READ request shows
                // nothing.
                if (requestCode == REQUEST_CEMERA) {
                    showToast("请允许摄像头权限");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imgPath and the avatar keep their earlier
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 100:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        CropPicUtils.cropPictureHighVersion(this, CropPicUtils.mOutputImage);
                    } else {
                        CropPicUtils.cropPictureLowVersion(this, Uri.fromFile(CropPicUtils.mOutputImage));
                    }
                    break;
                // picture chosen from the album
                case 101:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API level N and above, the album Uri is first turned into a file
                        // path; below that, the Uri is passed on as it is.
                        CropPicUtils.cropPictureHighVersion(this, new File(CropPicUtils.parsePicturePath(this, data.getData())));
                    } else {
                        CropPicUtils.cropPictureLowVersion(this, data.getData());
                    }
                    break;
                // cropped picture
                case 102:
                    if (CropPicUtils.outputUri != null) {
                        // This path is what btn_modify later sends to the presenter.
                        // BitmapFactory.decodeFile returns null for a file it cannot decode, which
                        // clears the avatar view.
                        imgPath = CropPicUtils.parsePicturePath(this, CropPicUtils.outputUri);
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        civUserIcon.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess() {
        PromptUtil.toastshort(this, "修改成功");
        finish();
    }
}
