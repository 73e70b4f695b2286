/*
 * Passes the parent MsgCallBack parse result through unchanged, so callers receive whatever data
 * it set.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

/**
 * 创建、更新锁价单的Callback
 */
public abstract class LockOrderAddCallback extends MsgCallBack {

    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        return msg;
    }

}
