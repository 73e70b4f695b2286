/*
 * Reduces the parent MsgCallBack result to a single Boolean that is true only when the Key field
 * is an integer above zero.
 */
package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 是否有未完成审批的 锁价单 的callback
 */
public abstract class LockOrderFlagCallback extends MsgCallBack {
    @Override
    public Msg parseNetworkResponse(Response response, int id) throws Exception {
        Msg msg = super.parseNetworkResponse(response, id);
        boolean isShowRed = false;
        // A missing or null Key, a count of zero or less, or any exception while reading all leave
        // the flag false.
        try {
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

        // Whenever the parent parse returns, the JSON data is replaced by this Boolean.
        msg.setData(isShowRed);
        return msg;
    }
}
