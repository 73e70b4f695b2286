/*
 * On startup, stores itself in the static instance, installs the crash handler writing to
 * Constant's log path, then starts JPush with debug logging.
 */
package com.valtezo.view.config;

import cn.jpush.android.api.JPushInterface;

import com.melmevio.projectlib.config.BaseAppconfig;

public class Appconfig extends BaseAppconfig {

    public static Appconfig instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initCrashHandler(Constant.zwgwlis_ERROR_LOG_FILE_PATH);


        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }


}
