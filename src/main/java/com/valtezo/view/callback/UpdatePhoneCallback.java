/*
 * Sends the response through the parent parser and returns its message unchanged, adding no
 * parsing of its own.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

public abstract class UpdatePhoneCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);

        return msg;
    }
}
