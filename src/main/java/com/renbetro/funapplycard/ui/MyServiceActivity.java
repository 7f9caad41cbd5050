/*
 * Shows the user's parent contact (avatar, nickname, id, WeChat QR code and mobile) loaded by
 * MyServicePresenter, and lets the user call that number or save the QR code to the gallery.
 * getServiceResp keeps the response in parentInfo, which the save path reads. Calling and saving
 * both check a runtime permission through AndPermission first. When it is missing, a request goes
 * out with CALL_PERMISSION or SAVE_QR, and onRequestPermissionsResult either repeats the same
 * action on grant or shows a toast on denial. Saving always goes through the target field, which
 * receives the downloaded bitmap from Glide and hands it to CommUtil.saveBmp2Gallery.
 */
package com.renbetro.funapplycard.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.UserInfo;
import com.renbetro.funapplycard.presenter.MyServicePresenter;
import com.renbetro.funapplycard.utils.CommUtil;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.widget.CircleImageView;

import java.util.List;

public class MyServiceActivity extends AbstractBaseActivity implements MyServicePresenter.IService {
    /**
     * Request codes that tell onRequestPermissionsResult which action to resume once the user
     * answers the permission prompt.
     */
    private static final int CALL_PERMISSION = 1;
    private static final int SAVE_QR=2;
    @BindView(R.id.civ_parentIcon)
    CircleImageView civParentIcon;
    @BindView(R.id.tv_parentName)
    TextView tvParentName;
    @BindView(R.id.tv_jobNumber)
    TextView tvJobNumber;
    @BindView(R.id.img_serviceWx)
    ImageView imgServiceWx;
    @BindView(R.id.tv_parentMobile)
    TextView tvParentMobile;
    private MyServicePresenter myServicePresenter;
    /**
     * Null until getServiceResp runs; the save dialog checks it before downloading.
     */
    UserInfo parentInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        ButterKnife.bind(this);

        myServicePresenter=new MyServicePresenter(this,this);
        myServicePresenter.getService();
        // A long press on the QR image asks for confirmation before saving it.
        imgServiceWx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog("保存", "将二维码保存到手机使用微信识别", "取消", "保存", new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                        // Nothing to save until getServiceResp has brought the parent's QR code.
                        if (parentInfo == null) {
                            return;
                        }

                        // The QR url is fetched again as a Bitmap into target rather than read
                        // from the ImageView, so the saved image is the decoded download.
                        if (AndPermission.hasPermission(MyServiceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Glide.with(MyServiceActivity.this).asBitmap().load(parentInfo.getWeixin_qr_url()).into(target);
                        } else {

                            AndPermission.with(MyServiceActivity.this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .requestCode(SAVE_QR)
                                    .send();
                        }


                    }

                    @Override
                    public void onCancel() {

                        dismissDialog();
                    }
                });

                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    @OnClick({R.id.ib_back, R.id.btn_call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_call:

                // The dialed number is read from tvParentMobile, so it is whatever getServiceResp
                // put there, or the layout's own text before the response arrives.
                if (AndPermission.hasPermission(MyServiceActivity.this, Manifest.permission.CALL_PHONE)){
                    Intent intent= new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + tvParentMobile.getText().toString().trim());
                    intent.setData(data);
                    startActivity(intent);
                }else {
                    AndPermission.with(MyServiceActivity.this)
                            .permission(Manifest.permission.CALL_PHONE)
                            .requestCode(CALL_PERMISSION)
                            .send();
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission routes the result to the listener below. The activity's own request codes
        // pick which action to resume or which denial message to show.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 权限申请成功回调。
                        if (requestCode == CALL_PERMISSION) {
                            Intent intent= new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + tvParentMobile.getText().toString().trim());
                            intent.setData(data);
                            startActivity(intent);
                        } else if (requestCode==SAVE_QR) {

                            // SAVE_QR is only requested from the dialog after its parentInfo null
                            // check, so by this point a response has been stored.
                            Glide.with(MyServiceActivity.this).asBitmap().load(parentInfo.getWeixin_qr_url()).into(target);

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 权限申请失败回调。
                        if (requestCode == CALL_PERMISSION) {
                            showToast("您没有拨打电话权限");
                        } else if (requestCode == SAVE_QR){
                            showToast("您没有读写权限");
                        }
                    }
                });

    }

    @Override
    public void getServiceResp(UserInfo userInfo) {
        parentInfo=userInfo;
        Glide.with(this).load(userInfo.getHead_image_url()).into(civParentIcon);
        tvParentName.setText(userInfo.getNickname());
        tvJobNumber.setText("工号："+ userInfo.getId());
        Glide.with(this).load(userInfo.getWeixin_qr_url()).into(imgServiceWx);
        // An empty mobile falls back to getQubanka_mobile of the logged-in user held by Config, so
        // the call button still has a number to dial.
        if (userInfo.getMobile().equals("")){
            tvParentMobile.setText(Config.get().getUserInfo().getQubanka_mobile());
        }else {
            tvParentMobile.setText(userInfo.getMobile());
        }

    }
    /**
     * Shared Glide target for both save paths. It receives the full bitmap and saves it under the
     * name "qrcode".
     */
    SimpleTarget target = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
            CommUtil.saveBmp2Gallery(MyServiceActivity.this,resource,"qrcode");

        }
    };
}
