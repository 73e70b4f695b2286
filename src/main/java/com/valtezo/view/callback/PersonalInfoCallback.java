/*
 * Reduces the profile Data object to a five-slot string array. When Roles is present, it stores
 * Roles in HomeConfig and rebuilds the menu keys from it.
 */
package com.valtezo.view.callback;

import com.valtezo.view.config.HomeConfig;
import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 获取个人信息
 * 
 */
public abstract class PersonalInfoCallback extends MsgCallBack {
	@Override
	public Msg parseNetworkResponse(Response response, int id) throws Exception {
		final Msg msg = super.parseNetworkResponse(response, id);
		try {
			// If Data is missing, the cast yields null and the first isNull throws; the empty
			// catch then returns Msg with Data unchanged.
			JSONObject dataJson = (JSONObject) msg.getData();
			// Slots are 0 Name, 1 LoginName, 2 Phone, 3 Department.Name and 4 Offices; any absent
			// field leaves its slot null.
			String[] resultData = new String[5];
			if (!dataJson.isNull("Name")) {
				resultData[0] = dataJson.getString("Name");
			}
			if (!dataJson.isNull("LoginName")) {
				resultData[1] = dataJson.getString("LoginName");
			}
			if (!dataJson.isNull("Phone")) {
				resultData[2] = dataJson.getString("Phone");
			}
			if (!dataJson.isNull("Department")) {
				JSONObject obj = dataJson.getJSONObject("Department");
				if (!obj.isNull("Name")) {
					resultData[3] = obj.getString("Name");
				}
			}
			if (!dataJson.isNull("Offices")) {
				resultData[4] = dataJson.getString("Offices");
			}
			if (!dataJson.isNull("Roles")) {
				HomeConfig.roles = dataJson.getString("Roles");
				HomeConfig.buildMenuKeysWithinAuthority(HomeConfig.roles);
			}
			msg.setData(resultData);
		} catch (Exception e) {
		}
		return msg;
	}
}
