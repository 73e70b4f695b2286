/*
 * Application base that stores itself in a static field when created, holds default location
 * values and sets up the multi-image selector with a Universal Image Loader backed loader.
 * Subclasses can call initCrashHandler to route uncaught exceptions.
 */
package com.melmevio.projectlib.config;

import android.app.Application;

import com.melmevio.projectlib.util.MyCrashHandler;
import com.melmevio.projectlib.util.UniversalImageLoader;

import me.nereo.multi_image_selector.MultiImageConfig;
import me.nereo.multi_image_selector.SMultiImageSelector;

public class BaseAppconfig extends Application {
    public static BaseAppconfig instance;

    //地理位置
    public static String mLongitude = "0";
    public static String mLatitude = "0";
    public static String mLocAddress = "";


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 图片选择器 初始化
        SMultiImageSelector.init(new MultiImageConfig.Builder()
                .setAppContext(this)
                .setImageLoader(new UniversalImageLoader(this))
                .build());
    }

    protected void initCrashHandler(String sdCardPath) {
        MyCrashHandler myExceptionHandler = MyCrashHandler.getInstance();
        myExceptionHandler.init(this, sdCardPath);
        // Set as the process-wide default, so it covers every thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(myExceptionHandler);
    }

}
