/*
 * Callback for the add-account request; it returns the Msg produced by MsgCallBack's parsing
 * without further conversion.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

/**
 * 新增户头回调
 */

public abstract class AccountAddCallBack extends MsgCallBack{
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        return msg;
    }
}
