/*
 * Wraps the lock-order endpoints as static calls that each send one HTTP request through
 * OkHttpUtils and report through a CallBackListener. The list and flag queries are GET requests
 * with the same parameter names as the customer-order list and a fixed type of "3". The detail
 * call is a GET by id, and the add and refund calls post a JSON string the caller builds. A
 * success delivers the Msg from the attached callback subclass and a failure delivers a new Msg
 * carrying the exception text, both through onCallBackCompleted. Nothing is shared between calls.
 */
package com.valtezo.view.network;

import com.valtezo.view.config.Constant;

import com.valtezo.view.callback.ApprovalListCallback;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.LockOrderDetailCallback;
import com.valtezo.view.callback.LockOrderFlagCallback;
import com.valtezo.view.callback.MsgCallBack;
import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

public class LockOrderNetwork {

    /**
     * Fetches a page of lock orders. Unlike the customer-order list, state, keyword and the start
     * and end times all come from the caller and are sent verbatim, so an empty string goes out as
     * an empty value. page and rows are sent as decimal strings.
     */
    public static void getLockOrderList(String token, int page, int rows, String state, String name, String startTime, String endTime, final CallBackListener listener) {
        try {
            // Connect and read timeouts are both 30000 ms, matching the flag query below.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_LOCK_ORDER_LIST)
                    .addParams("token", token)
                    .addParams("type","3")
                    .addParams("page", String.valueOf(page))
                    .addParams("rows", String.valueOf(rows))
                    .addParams("state",state)
                    .addParams("keyWord",name)
                    .addParams("startTime",startTime)
                    .addParams("endTime",endTime)
                    .addParams("IsHander","")
                    .addParams("IsRead","")
                    .build()
                    .connTimeOut(30000)
                    .readTimeOut(30000)
                    .execute(new ApprovalListCallback() {
                        @Override
                        public void onResponse(Msg msg, int id) {
                            if (listener != null){
                                listener.onCallBackCompleted(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A null listener drops the result; otherwise the error becomes a Msg
                            // whose message is the exception's toString.
                            if (listener != null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Loads one lock order by id and passes the Msg from LockOrderDetailCallback to the listener.
     * In the callbacks, the int id is the request id and shadows the order id.
     */
    public static void getLockOrderDetail(String token, String id, final CallBackListener listener) {
        try {
            OkHttpUtils.get()
                    .url(Constant.URL_GET_LOCK_ORDER_DETAIL)
                    .addParams("token", token)
                    .addParams("id", id)
                    .build()
                    .execute(new LockOrderDetailCallback() {
                        @Override
                        public void onResponse(Msg msg, int id) {
                            if (listener != null){
                                listener.onCallBackCompleted(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (listener != null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });

        } catch (Exception e) {

        }
    }

    /**
     * Posts the lock-order JSON, already serialized by the caller, unchanged as the body; the
     * reply goes through the general MsgCallBack.
     */
    public static void addLockOrder(String jsonOrder,final CallBackListener listener){

        try {
            OkHttpUtils.postString()
                    .url(Constant.URL_GET_LOCK_ORDER_ADD)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                        @Override
                        public void onResponse(Msg msg, int id) {
                            if (listener != null){
                                listener.onCallBackCompleted(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (listener != null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * Same post shape as addLockOrder, sent to URL_GET_LOCK_ORDER_REFUND.
     */
    public static void RefundLockOrder(String jsonOrder,final CallBackListener listener){

        try {
            OkHttpUtils.postString()
                    .url(Constant.URL_GET_LOCK_ORDER_REFUND)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                        @Override
                        public void onResponse(Msg msg, int id) {
                            if (listener != null){
                                listener.onCallBackCompleted(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (listener != null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * 获取锁单待办的标志
     */
    public static Msg getLockOrderFlag(String token,final CallBackListener listener){

        // This Msg is a different object from the msg parameters and locals in the callbacks,
        // which shadow it. Nothing below assigns to it, so the response data reaches callers only
        // through the listener.
        Msg msg = new Msg();

        try {
            // Requests at most one record (page 1, rows 1) with IsHander set to "true" and every
            // other filter empty. The Msg that LockOrderFlagCallback produces for it goes to the
            // listener.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_LOCK_ORDER_FLAG)
                    .addParams("token", token)
                    .addParams("type","3")
                    .addParams("page","1")
                    .addParams("rows","1")
                    .addParams("state","")
                    .addParams("keyWord","")
                    .addParams("startTime","")
                    .addParams("endTime","")
                    .addParams("IsHander","true")
                    .addParams("IsRead","")
                    .build()
                    .connTimeOut(30000)
                    .readTimeOut(30000)
                    .execute(new LockOrderFlagCallback() {
                        @Override
                        public void onResponse(Msg msg, int id) {
                            if (listener != null){
                                listener.onCallBackCompleted(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (listener != null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){

        }
        // execute with a callback enqueues the call, so this return does not wait for the response
        // and hands back the Msg created at the top.
        return msg;
    }
}
