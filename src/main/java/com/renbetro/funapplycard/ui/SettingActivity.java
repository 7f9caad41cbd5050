/*
 * Settings screen that shows the installed version name and sends each button to about, real-name
 * verification, the privacy agreement, logout or an update check. An update check goes to
 * UpgradePresenter, whose answer comes back through IUpgrade.upgrade as a status: 0 shows the
 * returned content as a toast, 1 offers a two-button dialog, and 2 passes showDialog only one
 * button label. Confirming either dialog shows the progress dialog built in onCreate and starts
 * DownloadFilePresenter with the shared iDownload callback. That callback moves the bar while the
 * file downloads and, on success, launches the package installer for the downloaded file.
 * pbdialog, pb and percent are created once in onCreate and reused by every download, so onCreate
 * must run before any update button press.
 */
package com.renbetro.funapplycard.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.UrlActivity;
import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.iview.ICommon;
import com.renbetro.funapplycard.iview.IDownload;
import com.renbetro.funapplycard.iview.IUpgrade;
import com.renbetro.funapplycard.presenter.DownloadFilePresenter;
import com.renbetro.funapplycard.presenter.LogoutPresenter;
import com.renbetro.funapplycard.presenter.UpgradePresenter;
import com.renbetro.funapplycard.utils.Config;
import com.renbetro.funapplycard.utils.PromptUtil;

import java.io.File;

public class SettingActivity extends AbstractBaseActivity {
    @BindView(R.id.tv_versionCode)
    TextView tvVersionCode;
    /**
     * Progress dialog built once in onCreate; pb and percent are its bar and percentage label,
     * looked up from its content view.
     */
    Dialog pbdialog;
    ProgressBar pb;
    TextView percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        tvVersionCode.setText("当前版本：" + Config.get().getVersionName(this));

        pbdialog = new Dialog(this, R.style.DialogStyle);
        pbdialog.setContentView(R.layout.dialog_upgrade);
        // Neither touching outside nor back closes the dialog, so it stays up until iDownload's
        // onSuccess or onFaild dismisses it.
        pbdialog.setCanceledOnTouchOutside(false);
        pbdialog.setCancelable(false);

        Window dialogWindow = pbdialog.getWindow();
        View decor = dialogWindow.getDecorView();
        // Clearing the decor padding and setting MATCH_PARENT width lets the dialog span the full
        // screen width instead of the style's inset width.
        decor.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);

        pb = pbdialog.findViewById(R.id.pb);
        percent = pbdialog.findViewById(R.id.textView2);
    }

    @OnClick({R.id.btn_about, R.id.btn_auth, R.id.btn_exit, R.id.btn_protocal, R.id.btn_update, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_auth:
                // Only an is_auth value of exactly "0" opens AuthActivity; any other value shows a
                // toast instead.
                if (Config.get().getUserInfo().getIs_auth().equals("0"))
                    startActivity(new Intent(this, AuthActivity.class));
                else
                    PromptUtil.toastshort(this, "您已经实名认证");
                break;
            case R.id.btn_exit:
                showDialog("提示", "您要退出登录吗？", "取消", "确定", new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        LogoutPresenter logoutPresenter = new LogoutPresenter(SettingActivity.this, new ICommon() {
                            @Override
                            public void onSuccess() {
                                // CLEAR_TASK together with NEW_TASK removes every activity in the
                                // task, including this one, so back from the login screen cannot
                                // return to settings with the old session.
                                startActivity(new Intent(SettingActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        });
                        logoutPresenter.logout();
                    }

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                });
                break;
            case R.id.btn_protocal:
                // The path is appended directly to getServerUrl(), so the configured server URL
                // must end with a separator for the link to be well formed.
                startActivity(new Intent(this, UrlActivity.class).putExtra("url", Config.get().getServerUrl() + "Member/privacyAgreement").putExtra("urlTitle", "隐私协议"));
                break;
            case R.id.btn_update:
                UpgradePresenter upgradePresenter = new UpgradePresenter(this, new IUpgrade() {
                    @Override
                    public void upgrade(final String url, int status, String version, String content) {
                        if (status == 0) {
                            PromptUtil.toastshort(SettingActivity.this, content);
                        } else if (status == 1) {
                            showDialog("更新提醒", "亲,发现新版本,请及时更新。", "暂不更新", "立即更新", new OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    // Closes the confirm dialog before the progress dialog appears
                                    // so the two do not stack.
                                    dismissDialog();
                                    pbdialog.show();
                                    DownloadFilePresenter downloadFilePresenter = new DownloadFilePresenter(SettingActivity.this, iDownload);
                                    downloadFilePresenter.download(url);
                                }

                                @Override
                                public void onCancel() {
                                    dismissDialog();
                                }
                            });
                        } else if (status == 2) {
                            showDialog("更新提醒", "亲,发现新版本,请及时更新。", "立即更新", new OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    pbdialog.show();
                                    DownloadFilePresenter downloadFilePresenter = new DownloadFilePresenter(SettingActivity.this, iDownload);
                                    downloadFilePresenter.download(url);
                                }

                                @Override
                                public void onCancel() {

                                    dismissDialog();

                                }
                            });

                        }
                    }

                });
                // The current version name goes to the presenter, and its reply arrives in the
                // IUpgrade.upgrade callback above.
                upgradePresenter.checkUpgrade(Config.get().getVersionName(this), true);
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * One callback instance is shared by both update branches, and all of them drive the same
     * pbdialog.
     */
    IDownload iDownload = new IDownload() {
        @Override
        public void onSuccess(String path) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//     参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(SettingActivity.this, "com.renbetro.funapplycard.fileprovider", new File(path));
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                // Older releases accept a plain file Uri for the installer.
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            pbdialog.dismiss();
        }

        @Override
        public void onProgress(int progress) {
            pb.setProgress(progress);
            percent.setText(progress + "%");
            // Centres the label over the bar's filled end: with a 600px bar, progress 25 and a
            // 60px label, x = 6 × 25 − 30 + dp_30 = 120px + dp_30.
            float x = (float) pb.getWidth() / 100 * progress - (float) percent.getMeasuredWidth() / 2 + getResources().getDimension(R.dimen.dp_30);// 百分比文字跟随进度位置
            percent.setX(x);
        }

        @Override
        public void onFaild() {
            showToast("更新异常");
            // Dismissing here matters because the dialog cannot be cancelled by the user, so a
            // failed download would otherwise block the screen.
            pbdialog.dismiss();
        }

    };
}
