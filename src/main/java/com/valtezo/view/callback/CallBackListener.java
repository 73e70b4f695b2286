package com.valtezo.view.callback;

import com.melmevio.projectlib.entity.Msg;

/**
 * 回调事件监听
 */

public interface CallBackListener {
    /**
     * Receives the Msg once a callback has finished its work.
     */
    public void onCallBackCompleted(Msg msg);
}
