/*
 * Presents an update prompt that starts UpdateVersionService on confirmation to download from a
 * given link, then follows progress through broadcasts and offers to install the result. The
 * constructor registers a receiver on the owner's context, so the owner must call onDestroy to
 * unregister it. showDialog calls show() first, which runs onCreate and creates the views the rest
 * of the method fills. The receiver rewrites the OK button's text as progress arrives. After a
 * successful download it replaces the button's click handler with one that checks the file's
 * signature before launching the package installer.
 */
package com.valtezo.view.dialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.service.UpdateVersionService;
import com.melmevio.projectlib.util.DensityUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private UpdateDialogListener mClickListener = null;
    private TextView tv_title = null;
    private TextView tv_content = null;
    private Button btn_cancel = null;
    private Button btn_ok = null;
    private View vLineV = null;

    /**
     * Registers the receiver field, which is initialized before the constructor body runs, for the
     * same action string the receiver later checks.
     */
    public UpdateDialog(Context context, UpdateDialogListener listener) {
        super(context, R.style.progress_dialog);
        mContext = context;
        mClickListener = listener;
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_filter_string_zwgwlis_update_apk_finish");
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        vLineV = findViewById(R.id.vLineV);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        getWindow().getAttributes().width = dm.widthPixels - DensityUtil.dip2px(getContext(), 60);
        getWindow().getAttributes().dimAmount = 0.3f;

        // Back and outside touches can't dismiss the dialog, so the cancel button is the only way
        // out, and that button is hidden for forced updates.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * isForced equal to true in any casing hides the cancel button and its divider; any other
     * value shows them. isForced must not be null, because equalsIgnoreCase is called on it.
     */
    public void showDialog(String info, String isForced, String link, String title) {
        show();

        // Kept for onClick, which passes it to the service as the url extra.
        this.link = link;

        if (tv_title != null) {
            tv_title.setText(title);
        }

        if (tv_content != null) {
            tv_content.setText(info);
        }

        if (isForced.equalsIgnoreCase("true")) {
            if (btn_cancel != null) {
                vLineV.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
            }
        } else {
            if (btn_cancel != null) {
                vLineV.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    private String link = "";


    /**
     * Checks at most 30 running services for UpdateVersionService's class name, so a download that
     * is already in progress is not started twice. A null or empty list counts as not running.
     */
    private boolean isServiceRunning() {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);

        if (serviceList == null || (serviceList.size() <= 0)) {
            return isRunning;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(
                    "com.valtezo.view.service.UpdateVersionService")) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    private Intent updateIntent = null;
    /**
     * 广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("intent_filter_string_zwgwlis_update_apk_finish".equals(action)) {

                    // Broadcasts that arrive before onCreate has created the button are ignored.
                    if (btn_ok == null) {
                        return;
                    }
                    String progress = intent.getStringExtra("progress");
                    boolean isSuccess = intent.getBooleanExtra("is_success", false);
                    // An empty progress extra marks the end of the download, and is_success then
                    // chooses between the install label and the update label. A non-empty progress
                    // is shown after the downloaded prefix.
                    if (TextUtils.isEmpty(progress)) {
                        // 下载完成，显示安装
                        if (isSuccess) {
                            btn_ok.setText("安装");
                            // Replaces the dialog's own handler, so later OK taps install the file
                            // instead of starting another download. After a failed download the
                            // handler is left as it was, so OK runs onClick again and can restart
                            // the download.
                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // The file name is built from the app_name string
                                        // resource, inside a download folder under external
                                        // storage.
                                        File installPackage = new File(
                                                new File(Environment.getExternalStorageDirectory(),
                                                        "/zwgwlis/download/").getPath(),
                                                mContext.getResources().getString(
                                                        R.string.app_name) + ".apk");
                                        // Installation is skipped when the file's signatures or
                                        // package name don't match this app.
                                        if (!isSignedLikeThisApp(installPackage)) {
                                            return;
                                        }
                                        Uri installUri = null;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            installUri = FileProvider.getUriForFile(mContext,
                                                    mContext.getPackageName()+".fileprovider",
                                                    installPackage);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        } else {
                                            installUri = Uri.fromFile(installPackage);
                                        }
                                        intent.setDataAndType(installUri, "application/vnd.android.package-archive");
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {
                            // 下载失败
                            btn_ok.setText("更新");
                        }
                    } else {
                        btn_ok.setText("已下载" + progress);
                    }
                }
            }
        }
    };

    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has signatures equal in count and order to those of the installed
     * app. Any exception gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The owner must call this when it is done, since the dialog never unregisters on its own the
     * receiver registered in the constructor.
     */
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // When a download service is already running, OK does nothing and onOk is not
                // called.
                if (!isServiceRunning()) {
                    updateIntent = new Intent(mContext, UpdateVersionService.class);
                    updateIntent.putExtra("url", link);
                    mContext.startService(updateIntent);
                    if (mClickListener != null) {
                        mClickListener.onOk();
                    }
                }
                break;

            case R.id.btn_cancel:
                // The dialog closes before the listener receives onCancel.
                cancel();
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }
                break;

            default:
                break;
        }

    }

    public interface UpdateDialogListener {
        void onOk();

        void onCancel();
    }
}
