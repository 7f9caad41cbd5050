/*
 * Shows a share picture and lets the user share either that picture or a web link through the
 * UMeng share library. onCreate reads the title and shareFlag from the intent and asks
 * InvitePresenter for share data; the answer is stored in share, and its picture is loaded onto
 * the screen behind a wait dialog. Pressing share uses that stored data: with shareFlag 2 the
 * picture is fetched as a bitmap and shared as an image through simpleTarget. Any other flag
 * shares a web card built from the link, title, description and thumbnail. Both paths report back
 * through shareListener.
 */
package com.renbetro.funapplycard.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.bean.ShareBean;
import com.renbetro.funapplycard.presenter.InvitePresenter;
import com.renbetro.funapplycard.utils.CommUtil;
import com.renbetro.funapplycard.utils.PromptUtil;
import com.renbetro.funapplycard.widget.WaitDialog;

public class InviteActivity extends AbstractBaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_shareImage)
    ImageView imgShareImage;
    private int shareFlag;

    ShareBean share;

    WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("urlTitle");
        tvTitle.setText(title);
        // The value is -1 when the extra is absent; only 2 changes behaviour, and every other
        // value means a link share.
        shareFlag = getIntent().getIntExtra("shareFlag", -1);
        waitDialog = new WaitDialog(this);

        InvitePresenter invitePresenter = new InvitePresenter(this, new InvitePresenter.IInvite() {
            @Override
            public void inviteResp(ShareBean shareBean) {
                share = shareBean;

                // Universal Image Loader caches the picture on disk. The dialog shown when loading
                // starts is dismissed on failure, on completion or on cancel.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
                ImageLoader.getInstance().loadImage(shareBean.getPicUrl(), options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        waitDialog.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        waitDialog.dismiss();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        waitDialog.dismiss();
                        imgShareImage.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        waitDialog.dismiss();
                    }
                });
            }
        });

        // Flag 2 requests the image-share data; any other flag passes an empty string.
        invitePresenter.getShare(shareFlag==2?InvitePresenter.SHARE_IMAGE:"");
    }

    @OnClick({R.id.ib_back, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_share:
                // share is set only once inviteResp has arrived; until then there is nothing to share.
                if (share == null) {
                    return;
                }
                if (shareFlag == 2) {
                    // Glide loads the picture as a bitmap because the image share is built from a
                    // Bitmap.
                    Glide.with(this).asBitmap().load(share.getPicUrl()).into(simpleTarget);
                } else {
                    UMWeb umWeb = new UMWeb(share.getLinkUrl());
                    umWeb.setTitle(share.getTitle());
                    umWeb.setDescription(share.getSketch());
                    // The thumbnail comes from imgUrl, while the picture shown on screen came from
                    // picUrl.
                    umWeb.setThumb(new UMImage(InviteActivity.this, share.getImgUrl()));
                    CommUtil.getShareAction(InviteActivity.this).withMedia(umWeb)
                            .setCallback(shareListener).open();
                }
                break;
        }
    }

    /**
     * Only a finished share or an error shows a toast; start and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            PromptUtil.toastshort(InviteActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            PromptUtil.toastshort(InviteActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Runs when Glide delivers the bitmap; the image is set as its own thumbnail before the share
     * panel opens.
     */
    SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onResourceReady(Bitmap resource, Transition transition) {
            UMImage umImage = new UMImage(InviteActivity.this, resource);
            umImage.setThumb(umImage);
            CommUtil.getShareAction(InviteActivity.this).withMedia(umImage)
                    .setCallback(shareListener).open();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which uses them to complete shares that return
        // from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
