/*
 * Handles uncaught exceptions by writing a crash report and then passing the crash on. init
 * records the context, the log path and the previous default handler. uncaughtException writes the
 * report through saveLog, then either calls that previous handler or ends the process. init reads
 * the current default but does not install this object, so it should run before this object
 * becomes the default; otherwise no earlier handler is captured.
 */
package com.melmevio.projectlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把设备信息和异常堆栈写入日志文件，再交给原来的默认处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static MyCrashHandler instance;

    /**
     * Set by init and read by saveLog; if a crash comes before init, saveLog throws and only the
     * stack trace is printed.
     */
    private Context mContext;
    private String mLogPath;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private MyCrashHandler() {
    }

    public static synchronized MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    /**
     * @param sdCardPath 日志目录，相对外部存储根目录，如"/zwgwlis/log"
     */
    public void init(Context context, String sdCardPath) {
        // The application context lives as long as the process, so keeping it in the singleton
        // does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mLogPath = sdCardPath;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不把自己当作原处理器
        if (current != this) {
            mDefaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Throwable is caught so that a failure while logging, such as a full disk, still lets the
        // crash reach the previous handler.
        try {
            saveLog(thread, ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the process is ended explicitly, since returning would only
            // end the crashed thread.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveLog(Thread thread, Throwable ex) throws Exception {
        File dir = null;
        if (SDCardUtil.hasSDcard()) {
            dir = new File(Environment.getExternalStorageDirectory(), mLogPath);
        }
        // 外部存储不可写时退到应用私有目录下的同名路径
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = new File(mContext.getFilesDir(), mLogPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
        }
        Date now = new Date();
        // Milliseconds in the name keep two crashes in the same second in separate files, and
        // Locale.US keeps the digits ASCII whatever the device locale.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
        PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
        try {
            pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            try {
                // If the package lookup fails, the report falls back to the package name alone and
                // is still written.
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                pw.println("app: " + mContext.getPackageName() + " " + pi.versionName + " (" + pi.versionCode + ")");
            } catch (Exception e) {
                pw.println("app: " + mContext.getPackageName());
            }
            pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (API " + Build.VERSION.SDK_INT + ")");
            pw.println("thread: " + thread.getName());
            pw.println();
            ex.printStackTrace(pw);
        } finally {
            // Closing flushes the buffered writer, without which the trace might not reach the
            // file.
            pw.close();
        }
    }
}
