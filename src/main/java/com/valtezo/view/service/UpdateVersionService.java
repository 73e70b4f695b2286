/*
 * Downloads an app update APK from the URL in the start intent, reports progress through a
 * notification and broadcasts, then offers the file for install. onStartCommand sets up the target
 * file and the notification, then starts updateRunnable on a worker thread. That thread calls
 * downloadUpdateFile and checks the APK's certificates with hasSameSignature. It then broadcasts
 * the outcome and posts one message to updateHandler. The handler runs on the main thread where
 * the service was created; it sets the final notification, launches the installer on success, and
 * stops the service in either case.
 */
package com.valtezo.view.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.valtezo.view.R;
import com.valtezo.view.activity.main.SplashActivity;
import com.valtezo.view.config.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateVersionService extends Service {
    /**
     * what codes for the single message that updateRunnable sends to updateHandler.
     */
    private static final int DOWNLOAD_SUCCESS = 0;
    private static final int DOWNLOAD_FAIL = -1;
    private String mDownloadUrl = null;
    private File updateDir = null;
    private File updateFile = null;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent, and so no url: nothing to download then.
        mDownloadUrl = intent == null ? null : intent.getStringExtra("url");
        // With no usable URL the service stops at once, and START_NOT_STICKY keeps the system from
        // restarting it.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The APK is written to Constant.downLoadPath on external storage and named after the app
        // name plus ".apk". Each run reuses and overwrites the same path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory(),
                    Constant.downLoadPath);
            updateFile = new File(updateDir.getPath(), getResources()
                    .getString(R.string.app_name) + ".apk");
        }
        updateNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        updateIntent = new Intent(this, SplashActivity.class);
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching pending intent.
        // Tapping the in-progress notification opens the splash screen.
        updatePendingIntent = PendingIntent.getActivity(this, 0,
                updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        updateNotificationMsg("开始下载",
                "自贸系统", "0%", android.R.drawable.stat_sys_download, false);
        // Network and file work must stay off the main thread, where the service callbacks run.
        new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each call builds a fresh notification from the current updatePendingIntent. Callers that
     * want a different tap action must therefore assign that field first.
     */
    private void updateNotificationMsg(String tickerStr, String title,
                                       String content, int iconId, boolean isSound) {
        Notification.Builder builder = new Notification.Builder(this)
                .setAutoCancel(true).setContentTitle(title)
                .setContentText(content).setContentIntent(updatePendingIntent)
                .setSmallIcon(iconId).setWhen(System.currentTimeMillis())
                .setTicker(tickerStr);
        if (isSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        updateNotification = builder.getNotification();
        // Every notification uses id 0, so each call replaces the previous one instead of adding
        // another.
        updateNotificationManager.notify(0, updateNotification);
    }

    /**
     * Returns true only when both the archive and the installed app report signatures and the two
     * sets are equal. Order and duplicates do not count. Any lookup failure or exception gives
     * false.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            Signature[] own = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            if (own == null || own.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(own))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Streams the response body into file, overwriting it, and returns the number of bytes
     * written. A 404 reply or any I/O error makes it throw. The connection and streams are closed
     * in every case.
     */
    public long downloadUpdateFile(final String url, final File file)
            throws Exception {
        int currentSize = 0;
        long totalSize = 0L;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        int divideNum = 0;

        try {
            URL u = new URL(url);
            httpConnection = (HttpURLConnection) u
                    .openConnection();
            httpConnection.setRequestProperty("User-Agent",
                    "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes="
                        + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength gives -1 when the reply has no Content-Length header.
            updateTotalSize = httpConnection.getContentLength();

            // Only 404 is checked here. Other error statuses surface as an exception from
            // getInputStream.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024 * 4];
            // The loop ends when read returns -1 at end of stream.
            for (int readsize = 0; (readsize = is.read(buffer)) > 0; ) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 进度每增加一个百分点以上才更新一次
                // Without a length (a chunked reply) no percentage is shown.
                if (updateTotalSize <= 0 || divideNum != 0
                        && ((int) (totalSize * 100 / updateTotalSize) - 1) <= divideNum) {
                    continue;
                }
                divideNum++;
                int curProgress = (int) (totalSize * 100 / updateTotalSize);

                //发送广播
                Intent broadcastIntent = new Intent(Constant.INTENT_FILTER_STRING_UPDATE_APK_FINISH);
                // Progress uses the same action as the final result, so listeners tell the two
                // apart by the "progress" or "is_success" extra, for example "42%".
                broadcastIntent.putExtra("progress", curProgress + "%");
                sendBroadcast(broadcastIntent);

                updateNotificationMsg("正在下载", "自贸系统", "已下载" + curProgress + "%",
                        android.R.drawable.stat_sys_download, false);
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }

    class updateRunnable implements Runnable {
        /**
         * The message is obtained when the runnable is built in onStartCommand. It is sent exactly
         * once, on either the success path or the failure path.
         */
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            try {
                // The directory and an empty file are created before the download so that the
                // output stream has a place to write.
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }

                Intent broadcastIntent = null;

                // 下载函数
                long downloadSize = downloadUpdateFile(mDownloadUrl,
                        updateFile);
                // A zero-byte download, or an APK signed with different certificates than the
                // running app, goes to the failure path. In the second case the file is deleted
                // first.
                if (downloadSize > 0) {
                    if (!hasSameSignature(updateFile)) {
                        updateFile.delete();
                        throw new Exception("fail!");
                    }
                    // 下载成功
                    broadcastIntent = new Intent(Constant.INTENT_FILTER_STRING_UPDATE_APK_FINISH);
                    broadcastIntent.putExtra("is_success", true);
                    sendBroadcast(broadcastIntent);
                    message.what = DOWNLOAD_SUCCESS;
                    updateHandler.sendMessage(message);
                } else {
                    // An empty reply is a failed download.
                    throw new Exception("fail!");
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Every exception, from the network, from the file system or from the checks
                // above, ends up as one failure broadcast and a DOWNLOAD_FAIL message.
                Intent broadcastIntent = new Intent(Constant.INTENT_FILTER_STRING_UPDATE_APK_FINISH);
                broadcastIntent.putExtra("is_success", false);
                sendBroadcast(broadcastIntent);

                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    updateNotificationMsg("下载失败",
                            "自贸系统", "抱歉，下载失败",
                            android.R.drawable.stat_sys_download_done, true);
                    break;
                case DOWNLOAD_SUCCESS:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(UpdateVersionService.this,
                                getPackageName() + ".fileprovider",
                            updateFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        data = Uri.fromFile(updateFile);
                    }
                    intent.setDataAndType(data,
                            "application/vnd.android.package-archive");
                    // The pending intent must be replaced before updateNotificationMsg runs,
                    // because that method reads the field. The final notification then opens the
                    // installer when tapped.
                    updatePendingIntent = PendingIntent.getActivity(
                            UpdateVersionService.this,
                            0, intent,
                            0);
                    updateNotificationMsg("下载完成", "自贸系统", "下载完成,点击安装",
                            android.R.drawable.stat_sys_download_done, true);
                    // The installer is also started at once, so the user does not need to tap the
                    // notification.
                    UpdateVersionService.this.startActivity(intent);
                    break;
            }

            // Runs after both outcomes, so the service ends whether the download succeeded or
            // failed.
            UpdateVersionService.this.stopSelf();// 停掉服务自身
        }
    };
}
