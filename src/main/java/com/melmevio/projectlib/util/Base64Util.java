/*
 * Turns a Bitmap into a single-line Base64 string of its JPEG bytes.
 */
package com.melmevio.projectlib.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Base64编码工具
 */
public class Base64Util {

    /**
     * 图片按JPEG(与BitmapUtil压缩时同一质量)编码后转为Base64字符串，bitmap为空时返回null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // A recycled bitmap cannot be compressed, so it gets the same null result as a missing
        // one.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, BitmapUtil.JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
