/*
 * Reports whether external storage is mounted, the check SelectImageUtil makes before creating
 * camera output files.
 */
package com.melmevio.projectlib.util;

import android.os.Environment;

/**
 * SdCard工具
 */
public class SDCardUtil {

    /**
     * SdCard是否存在
     */
    public static boolean hasSDcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
}
