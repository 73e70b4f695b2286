/*
 * Replaces Data with a Boolean that is true only when the reply's Key count is above zero. It is
 * false for zero, a negative count, a missing Key or any parse failure.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 采购订单标志
 * 
 */
public abstract class PurchaseOrderFlagCallback extends MsgCallBack {
	@Override
	public Msg parseNetworkResponse(Response response, int id) throws Exception {
		Msg msg = super.parseNetworkResponse(response, id);
		boolean isShowRed = false;
		try {
			// A null Data makes isNull throw; the catch keeps the false default.
			JSONObject jsonObj = (JSONObject) msg.getData();
			if (!jsonObj.isNull("Key")) {
				int unApproveCount = jsonObj.getInt("Key");
				if (unApproveCount > 0) {
					isShowRed = true;
				} else {
					isShowRed = false;
				}
			}
		} catch (Exception e) {
		}
		msg.setData(isShowRed);
		return msg;
	}
}
