/*
 * Base activity that gives every screen a transparent status bar, Umeng page tracking, one
 * reusable confirm dialog and, when launched from the splash screen, an app update flow. onCreate
 * builds the shared dialog first, then, if the fromSplash extra is true, builds a progress dialog
 * and asks UpgradePresenter to check the current version name. The IUpgrade callback shows the
 * two-button or one-button form of the shared dialog. Confirming shows the progress dialog and
 * starts DownloadFilePresenter with iDownload, whose callbacks move the progress bar and, on
 * success, open the downloaded package with the system installer.
 */
package com.renbetro.funapplycard.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renbetro.funapplycard.R;
import com.renbetro.funapplycard.iview.IDownload;
import com.renbetro.funapplycard.iview.IUpgrade;
import com.renbetro.funapplycard.presenter.DownloadFilePresenter;
import com.renbetro.funapplycard.presenter.UpgradePresenter;
import com.renbetro.funapplycard.utils.Config;

import java.io.File;

public abstract class AbstractBaseActivity extends AppCompatActivity {

    /**
     * Single dialog reused by both showDialog overloads; it is created in initDialog, so
     * showDialog and dismissDialog depend on onCreate having run first.
     */
    private Dialog dialog;
    private Toolbar mToolbar;
    private TextView title;
    private TextView right;
    private LinearLayout goback;
    private UpgradePresenter upgradePresenter;
    /**
     * pb, percent and pbdialog are set only when the activity was started with fromSplash true;
     * iDownload reads them, and this class starts a download only from that branch.
     */
    private ProgressBar pb;
    private TextView percent;
    private Dialog pbdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, content is laid out under the status bar and the bar is made
        // transparent, so layouts must leave room for it themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Must come before the upgrade check, because its callback calls showDialog on this
        // dialog.
        initDialog();

        // The update check runs only when the launching intent carries fromSplash=true; other
        // launches skip it and leave pbdialog null.
        boolean fromSplash = getIntent().getBooleanExtra("fromSplash", false);
        if (fromSplash) {

            pbdialog = new Dialog(this, R.style.DialogStyle);
            pbdialog.setContentView(R.layout.dialog_upgrade);
            pbdialog.setCanceledOnTouchOutside(false);
            pbdialog.setCancelable(false);
            Window window = pbdialog.getWindow();
            // Clearing the decor padding and setting MATCH_PARENT width lets the progress dialog
            // span the full screen width, centred horizontally.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(attributes);
            pb = pbdialog.findViewById(R.id.pb);
            percent = pbdialog.findViewById(R.id.textView2);

            upgradePresenter = new UpgradePresenter(this, new IUpgrade() {
                @Override
                public void upgrade(final String url, int status, String version, String content) {
                    // Status 1 gives the two-button prompt, whose negative button just closes it;
                    // status 2 gives the single force_positive button; any other status shows
                    // nothing.
                    if (status == 1) {
                        AbstractBaseActivity.this.showDialog("更新提醒", "亲,发现新版本,请及时更新。", "暂不更新", "立即更新", new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // Closes the prompt, shows download progress and starts fetching
                                // url; from here iDownload drives the progress bar and the
                                // install.
                                dismissDialog();
                                pbdialog.show();
                                DownloadFilePresenter downloadFilePresenter = new DownloadFilePresenter(AbstractBaseActivity.this, iDownload);
                                downloadFilePresenter.download(url);
                            }

                            @Override
                            public void onCancel() {
                                dismissDialog();
                            }
                        });
                    } else if (status == 2) {
                        AbstractBaseActivity.this.showDialog("更新提醒", "亲,发现新版本,请及时更新。", "立即更新", new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // Unlike the status 1 branch, the prompt is not dismissed here, so
                                // it stays open behind the progress dialog.
                                pbdialog.show();
                                DownloadFilePresenter downloadFilePresenter = new DownloadFilePresenter(AbstractBaseActivity.this, iDownload);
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
            // Sends the installed version name; the result comes back through the IUpgrade
            // callback above.
            upgradePresenter.checkUpgrade(Config.get().getVersionName(this), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking keys on the activity title, so onPageStart here and onPageEnd in onPause
        // must see the same title for the pair to match.
        MobclickAgent.onPageStart(getTitle().toString());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTitle().toString());
        MobclickAgent.onPause(this);
    }

    /**
     * Neither back nor an outside touch closes it, so it closes only through a button listener
     * that calls dismissDialog.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_positive_cancle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Two-button form: hides force_layout, shows noForce_layout and replaces the click listeners
     * left by any earlier call, since the dialog instance is shared.
     */
    public void showDialog(String title, String content, String negative, String positive, final OnDialogClickListener onDialogClickListener) {
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
        ((Button) dialog.findViewById(R.id.dialog_btn_positive)).setText(positive);
        ((Button) dialog.findViewById(R.id.dialog_btn_negative)).setText(negative);
        dialog.findViewById(R.id.force_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.noForce_layout).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onConfirm();
            }
        });
        dialog.findViewById(R.id.dialog_btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Builds a fresh dialog on every call instead of reusing the shared one; it closes itself when
     * btn_see is tapped.
     */
    public void showWaitDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_please_wait);
        Button btnSee = dialog.findViewById(R.id.btn_see);
        btnSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One-button form: shows force_layout and hides noForce_layout; only force_positive gets new
     * text, but the listeners on the hidden two-button row are still replaced.
     */
    public void showDialog(String title, String content, String positive, final OnDialogClickListener onDialogClickListener) {

        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
        ((Button) dialog.findViewById(R.id.force_positive)).setText(positive);
        dialog.findViewById(R.id.noForce_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.force_layout).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onConfirm();
            }
        });

        dialog.findViewById(R.id.force_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onConfirm();
            }
        });

        dialog.findViewById(R.id.dialog_btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Receives clicks from the shared dialog's buttons; neither path closes the dialog on its own,
     * so implementations call dismissDialog when needed.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * As an instance field it is initialised before onCreate runs, so it already exists when the
     * upgrade callback passes it to DownloadFilePresenter.
     */
    IDownload iDownload = new IDownload() {
        @Override
        public void onSuccess(String path) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileURI = FileProvider.getUriForFile(AbstractBaseActivity.this, "com.renbetro.funapplycard.fileprovider", new File(path));
                intent.setDataAndType(fileURI, "application/vnd.android.package-archive");
            } else {
                // Before N the installer accepts a plain file URI.
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            // The progress dialog cannot be cancelled by the user, so this line and the one in
            // onFaild are its only ways to close.
            pbdialog.dismiss();
        }

        @Override
        public void onProgress(int progress) {
            pb.setProgress(progress);
            percent.setText(progress + "%");
            // Keeps the percent label centred over the filled end of the bar: a 600 px bar at 50%
            // gives 300, minus half of a 40 px label gives 280, then the dp_30 dimension in pixels
            // is added.
            float v = (pb.getWidth() / 100f) * progress - percent.getMeasuredWidth() / 2f + getResources().getDimension(R.dimen.dp_30);
            percent.setX(v);
        }

        @Override
        public void onFaild() {
            AbstractBaseActivity.this.showToast("更新异常");
            pbdialog.dismiss();
        }
    };


}
