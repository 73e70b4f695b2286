/*
 * Returns the Msg from MsgCallBack's parsing unchanged, leaving its data in whatever form the base
 * class produced.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

public abstract class CustomerOrderAddCallBack extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        return msg;
    }
}
