/*
 * Builds output files under external storage and copies one file to another. getOutputFile creates
 * the directory when needed, and getOutputFileUri turns its result into a file Uri, passing null
 * through. copyFile streams the bytes through an 8 KB buffer and returns a boolean instead of
 * throwing, and close shuts both streams whatever happens.
 */
package com.melmevio.projectlib.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 外部存储下dirPath目录中的文件，目录不存在时创建；失败返回null
     */
    public static File getOutputFile(String dirPath, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
        // Existence is checked first because mkdirs returns false for a directory that is already
        // there, which would otherwise count as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName);
    }

    /**
     * getOutputFile对应的Uri；文件无法创建时返回null
     */
    public static Uri getOutputFileUri(String dirPath, String fileName) {
        File file = getOutputFile(dirPath, fileName);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * 复制文件，成功返回true
     */
    public static boolean copyFile(File from, File to) {
        // Directories and missing sources are refused before any stream opens, so the target is
        // neither created nor truncated for them.
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Close errors are swallowed so that a failure closing the input does not stop the output from
     * being closed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
