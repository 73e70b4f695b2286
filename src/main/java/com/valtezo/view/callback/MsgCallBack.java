/*
 * Turns a server JSON reply with State, Msg and Data fields into a Msg. Every other callback here
 * extends it, calls this parse first and then reshapes the Data value. A State of "-21" clears the
 * stored login and opens the login screen instead of filling the result.
 */
package com.valtezo.view.callback;

import android.content.Intent;
import android.text.TextUtils;

import com.valtezo.view.activity.main.LoginActivity;
import com.valtezo.view.config.Appconfig;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.Preferences;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 普通返回的Callback
 * 
 */
public abstract class MsgCallBack extends Callback<Msg> {
	@Override
	public Msg parseNetworkResponse(Response response, int id) throws Exception {
		Msg msg = new Msg();
		try {
			String result = response.body().string();
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootObject = new JSONObject(result);
				// For State "-21" the token and user name are cleared and login starts in a fresh
				// task (NEW_TASK lets it start outside an Activity, CLEAR_TASK drops the screens
				// already open); setSuccess is never called here and only Msg is copied.
				if("-21".equals(rootObject.getString("State"))){
					Preferences pre = new Preferences(Appconfig.instance);
					pre.setToken("");
					pre.setUserName("");
					Intent intent = new Intent(Appconfig.instance, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
					Appconfig.instance.startActivity(intent);
					msg.setMsg(rootObject.getString("Msg"));
				}else{
					// Only State "1" counts as success, and Data is attached only then, as the raw
					// org.json value that subclasses cast.
					msg.setSuccess(rootObject.getString("State").equals("1"));
					msg.setMsg(rootObject.getString("Msg"));
					if (msg.getSuccess() && !rootObject.isNull("Data")) {
						Object dataJson = rootObject.get("Data");
						msg.setData(dataJson);
					}
				}
			}
		} catch (Exception e) {
			// Any read or parse error is logged and the Msg filled so far is returned instead of
			// being thrown.
			e.printStackTrace();
		}
		return msg;
	}
}
