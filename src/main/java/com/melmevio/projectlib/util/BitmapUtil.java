/*
 * Shrinks a bitmap in 20% steps until its JPEG encoding at JPEG_QUALITY fits a size budget,
 * measuring each candidate by encoding it in memory.
 */
package com.melmevio.projectlib.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩工具
 */
public class BitmapUtil {

    /**
     * 上传图片的JPEG质量，Base64Util编码时用同一质量
     */
    static final int JPEG_QUALITY = 80;

    /**
     * 等比缩放到width*height以内，再逐步缩小，直到按JPEG_QUALITY编码后不超过maxSize(KB)。
     * 不回收原图，失败返回null
     */
    public static Bitmap compressFromBitmap(Bitmap src, int width, int height, int maxSize) {
        if (src == null || src.isRecycled() || src.getWidth() <= 0 || src.getHeight() <= 0) {
            return null;
        }
        float scale = 1f;
        if (width > 0 && height > 0) {
            // Never upscales: 2000x1000 into 800x800 gives min(0.4, 0.8) = 0.4, so the first pass
            // tries 800x400.
            scale = Math.min(1f, Math.min((float) width / src.getWidth(), (float) height / src.getHeight()));
        }
        Bitmap result = null;
        try {
            while (true) {
                int w = Math.max(1, Math.round(src.getWidth() * scale));
                int h = Math.max(1, Math.round(src.getHeight() * scale));
                // When no scaling is needed src itself is returned, so callers must not recycle
                // both src and the result.
                Bitmap scaled = (w == src.getWidth() && h == src.getHeight()) ? src : Bitmap.createScaledBitmap(src, w, h, true);
                // The previous candidate is recycled once replaced, but src never is; with 800x400
                // too large, the next pass tries 640x320 and frees 800x400.
                if (result != null && result != src && result != scaled) {
                    result.recycle();
                }
                result = scaled;
                // A maxSize of 0 or less skips the size check, and a 1x1 bitmap ends the loop even
                // if still over budget.
                if (maxSize <= 0 || (w == 1 && h == 1) || jpegSize(result) <= maxSize * 1024) {
                    break;
                }
                scale *= 0.8f;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
        return result;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.size();
    }
}
