/*
 * Both getters share getPackageInfo, which asks the package manager about this app's own package
 * and turns NameNotFoundException into null.
 */
package com.valtezo.view.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valtezo.view.BuildConfig;

/**
 * The installed app's version. The build's own values stand in when the package cannot be read.
 */
public class CommonUtil {

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionCode is an int, so only a failed lookup brings in the BuildConfig value.
		return info != null ? info.versionCode : BuildConfig.VERSION_CODE;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A null versionName, as when none is declared, also falls back to the BuildConfig name.
		return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
