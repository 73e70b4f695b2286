package com.valtezo.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value, kept as text, in a named private preferences file (the search
 * history uses the user name as the file name).
 */
public class SharedPreferencesUtil {

	public static void setParam(Context context, String fileName, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value == null ? null : value.toString()).commit();
	}

	/**
	 * @return the stored text, or defaultValue when the key was never stored
	 */
	public static Object getParam(Context context, String fileName, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.contains(key) ? sp.getString(key, null) : defaultValue;
	}
}
