package com.valtezo.view.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtezo.view.activity.main.LoginActivity;
import com.melmevio.projectlib.util.Preferences;

/**
 * Login state. The token and the login name live in Preferences, which MsgCallBack clears when
 * the server reports an expired session and DataBaseHelper reads for the per-user database.
 */
public class UserTokenUtil {

	/**
	 * @return the stored token, "" when logged out
	 */
	public static String getToken(Context context) {
		return new Preferences(context).getToken();
	}

	/**
	 * @return the stored login name, "" when logged out
	 */
	public static String getUserName(Context context) {
		return new Preferences(context).getUserName();
	}

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getToken(context));
	}

	public static void userLoginAction(Context context, String token, String userName) {
		Preferences pre = new Preferences(context);
		pre.setToken(token);
		pre.setUserName(userName);
	}

	/**
	 * Clears the token and the login name and opens the login screen on a new task, as the
	 * expired-session handler in MsgCallBack does.
	 */
	public static void userQuitAction(Context context) {
		Preferences pre = new Preferences(context);
		pre.setToken("");
		pre.setUserName("");
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
