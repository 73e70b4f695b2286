/*
 * Returns the base parse unchanged, so callers get the success flag, message and raw Data value
 * as-is.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

/**
 * 回款单添加
 * 
 */
public abstract class PaymentOrderAddCallback extends MsgCallBack {
	@Override
	public Msg parseNetworkResponse(Response response, int id) throws Exception {
		final Msg msg = super.parseNetworkResponse(response, id);
		return msg;
	}
}
