/*
 * Keeps the login token, user name and first-version string in the private "setting"
 * SharedPreferences file. Each setter writes its key at once with commit(), and each getter
 * returns an empty string when that key was never written.
 */
package com.melmevio.projectlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	
	private SharedPreferences mySetting;
	
	public Preferences(Context cont)
	{
		mySetting = cont.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}
	
	public void setToken(String token)
	{
		mySetting.edit().putString("token", token).commit();				
	}
	
	public String getToken()
	{	
		return mySetting.getString("token", "");	
	}
	public String getUserName()
	{
		return mySetting.getString("user_name", "");
	}
	public void setUserName(String userName)
	{
		mySetting.edit().putString("user_name", userName).commit();
	}

	public String getFirstVersion()
	{
		return mySetting.getString("first_version", "");
	}
	public void setFirstVersion(String firstVersion)
	{
		mySetting.edit().putString("first_version", firstVersion).commit();
	}

}
