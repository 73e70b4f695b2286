/*
 * Process-wide singleton holding one DataBaseHelper; resetTools swaps it for the helper returned
 * after the old one is closed and reset.
 */
package com.melmevio.projectlib.db;

import android.content.Context;

/**
 * 数据库工具：持有当前登录用户的DataBaseHelper(每个用户一个数据库文件)
 */
public class SqliteTools {

    private static SqliteTools instance;

    private DataBaseHelper mHelper;

    private SqliteTools(Context context) {
        mHelper = DataBaseHelper.getInstance(context.getApplicationContext());
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever is passed.
     */
    public static synchronized SqliteTools getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteTools(context);
        }
        return instance;
    }

    /**
     * 登录用户变化后调用：关闭旧用户的数据库，按Preferences中的新用户名重新打开Helper
     */
    public synchronized void resetTools(Context context) {
        if (mHelper != null) {
            mHelper.close();
            mHelper.resetHelper();
        }
        mHelper = DataBaseHelper.getInstance(context.getApplicationContext());
    }
}
