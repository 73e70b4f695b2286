/*
 * Opens a per-user SQLite database through a lazily created shared helper. The file name is the
 * stored user name, an underscore, then DATABASE_NAME. resetHelper closes and drops the shared
 * instance, so the next getInstance builds one under the current user name. The table hooks create
 * nothing.
 */
package com.melmevio.projectlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmevio.projectlib.util.Preferences;

/**
 * 数据库管理类
 */

public class DataBaseHelper extends SQLiteOpenHelper {
    // ======数据库位置======
    private static DataBaseHelper mInstance;
    public static final String DATABASE_NAME = "zwgwlis_v1_start.db";
    public static final int DATABASE_VERSION = 1;

    // ======表的字段======
    public static final String ID = "_id";
    public static final String OTHER_INFO = "other_info";

    public DataBaseHelper(Context context) {
        // Each user name gives a separate file; deleteDataBase must build the same name to remove
        // it.
        super(context, new Preferences(context).getUserName() + "_" + DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void deleteDataBase(Context context) {
        context.deleteDatabase(new Preferences(context).getUserName() + "_" + DATABASE_NAME);
    }

    /**
     * Synchronized so concurrent first calls create only one helper.
     */
    public static synchronized DataBaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DataBaseHelper(ctx);   //  创建Helper实例
        }

        return mInstance;
    }

    /**
     * 重置Helper实例
     **/
    public void resetHelper() {
        if (mInstance != null) {
            mInstance.close();
            mInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
