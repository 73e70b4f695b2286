/*
 * Sends plan-order requests to the server and reports each outcome to a CallBackListener. Every
 * method is static and keeps no state: it builds one OkHttpUtils request and hands it to a typed
 * callback subclass that turns the reply into a Msg. A request is either a GET with query
 * parameters or a POST whose body is a caller-supplied JSON string. On success that Msg goes to
 * the listener unchanged; on an error reported by the library, a new Msg carrying the exception
 * text goes to the listener instead. The request is dispatched through an OkHttpUtils callback and
 * the method returns without waiting for the reply, so callers should act on results only inside
 * the listener.
 */
package com.valtezo.view.network;

import com.valtezo.view.config.Constant;

import com.valtezo.view.callback.ApprovalListCallback;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.MsgCallBack;
import com.valtezo.view.callback.PlanOrderDetailCallback;
import com.valtezo.view.callback.PlanOrderFlagCallback;
import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 计划订单网络请求
 */

public class PlanOrderNetwork {

    /**
     * 获取计划订单列表
     * @param state  计划订单状态
     * @param name   搜索关键字
     */
    public static void getPlanOrderList(String token, int page, int rows, String state, String name,
                                        String startTime, String endTime, final CallBackListener listener) {
        // Any exception thrown while the request is built or dispatched is caught and discarded
        // here, and in that case the listener is never called, so a caller waiting on it gets no
        // result at all.
        try{
            // Paging values are sent as text, so page 2 with rows 20 becomes page=2&rows=20. The
            // type is fixed at 1, and IsHander and IsRead are sent empty, unlike getPlanOrderFlag,
            // which sends IsHander=true. Both timeouts are 30 * 1000 = 30000 ms. Only this call
            // and the flag call set timeouts; the other calls keep whatever the shared client
            // uses.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_PLAN_ORDER_LIST)
                    .addParams("token", token)
                    .addParams("type", "1")
                    .addParams("page", String.valueOf(page))
                    .addParams("rows", String.valueOf(rows))
                    .addParams("state", state)
                    .addParams("keyWord", name)
                    .addParams("startTime", startTime)
                    .addParams("endTime", endTime)
                    .addParams("IsHander", "")
                    .addParams("IsRead", "")
                    .build()
                    .connTimeOut(30 * 1000)
                    .readTimeOut(30 * 1000)
                    .execute(new ApprovalListCallback() {
                        // ApprovalListCallback has already parsed the reply into a Msg, which is
                        // passed through untouched; with a null listener the result is simply
                        // dropped.
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }

                        }

                        // Errors are not rethrown. The caller learns of them only through the same
                        // onCallBackCompleted method used for success, so the listener must
                        // inspect the Msg to tell the two apart.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                // The message is the exception's toString text, for example a
                                // timeout exception's class name and detail after the 30 s read
                                // limit is exceeded.
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){}
    }

    /**
     * 获取计划订单详情
     */
    public static void getPlanOrderDetail(String token, String orderId, final CallBackListener listener) {
        // The id is sent under the key orderId, and no timeouts are set. The reply shape is
        // handled by PlanOrderDetailCallback, not here.
        try {
           OkHttpUtils.get()
                    .url(Constant.URL_GET_PLAN_ORDER_DETAIL)
                    .addParams("token", token)
                    .addParams("orderId", orderId)
                    .build().execute(new PlanOrderDetailCallback() {
                @Override
                public void onResponse(Msg response, int id) {
                    if(listener!=null){
                        listener.onCallBackCompleted(response);
                    }
                }

                // As in the list call, a failure becomes a fresh Msg holding only what the code
                // sets, the exception text, and is delivered to the same listener method.
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(listener!=null){
                        Msg msg = new Msg();
                        msg.setMsg(e.toString());
                        listener.onCallBackCompleted(msg);
                    }
                }
            });
        }catch (Exception e){}
    }

    /**
     * 新增计划订单
     */
    public static void addPlanOrder(String jsonOrder, final CallBackListener listener) {
        // The body is posted exactly as jsonOrder, with the media type parsed from
        // Constant.json_format. Nothing here builds or checks the JSON, so its shape is entirely
        // the caller's responsibility.
        try{
            OkHttpUtils.postString()
                    .url(Constant.URL_ADD_PLAN_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                        // MsgCallBack is the parser shared by every JSON POST in this class, so
                        // all write calls deliver the same kind of Msg.
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){}
    }

    /**
     * 获取待处理计划订单标记，结果通过 listener 返回
     */
    public static Msg getPlanOrderFlag(String token, final CallBackListener listener){
        // This is the Msg the method returns. It is created empty and returned as soon as the
        // request has been dispatched, and no shown code assigns to it afterwards, so it never
        // holds the server reply; that reply reaches only the listener.
        Msg msg = new Msg();
        try{
            // Uses the same parameter set as getPlanOrderList but with fixed values: page 1, rows
            // 1, empty filters and IsHander=true. It asks for a single row from the flag endpoint,
            // and PlanOrderFlagCallback parses the reply instead of ApprovalListCallback.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_PLAN_ORDER_FLAG)
                    .addParams("token", token)
                    .addParams("type", "1")
                    .addParams("page", "1")
                    .addParams("rows", "1")
                    .addParams("state", "")
                    .addParams("keyWord", "")
                    .addParams("startTime", "")
                    .addParams("endTime", "")
                    .addParams("IsHander", "true")
                    .addParams("IsRead", "")
                    .build()
                    .connTimeOut(30 * 1000)
                    .readTimeOut(30 * 1000)
                    .execute(new PlanOrderFlagCallback() {
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                // This msg is a local of onError that shadows the outer msg, so
                                // filling it in has no effect on the object the method returns.
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){}
        return msg;
    }

    /**
     * 撤销计划订单
     */
    public static void cancelPlanOrder(String jsonOrder, final CallBackListener listener) {
       // As elsewhere, failures that occur before dispatch are swallowed, and the listener does
       // not hear of them.
       try {
            // Cancellation is a plain JSON POST like addPlanOrder; only the endpoint constant
            // differs, and no timeouts are set.
            OkHttpUtils.postString()
                    .url(Constant.URL_CANCEl_PLAN_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build().execute(new MsgCallBack() {
                @Override
                public void onResponse(Msg response, int id) {
                    if(listener!=null){
                        listener.onCallBackCompleted(response);
                    }
                }

                // A cancel that fails in transport reaches the listener as an exception-text Msg,
                // not as a server answer.
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(listener!=null){
                        Msg msg = new Msg();
                        msg.setMsg(e.toString());
                        listener.onCallBackCompleted(msg);
                    }
                }
            });
        }catch (Exception e){}
    }


    /**
     * 送货单修改
     */
    public static void sendEditPlanOrder(String jsonOrder, final CallBackListener listener) {
       try{
            // Posts to Constant.URL_SEND_PLAN_ORDER. confirmSendPlanOrder and editSendPlanOrder
            // post to other constants, so these three calls are not interchangeable even though
            // their code is the same.
            OkHttpUtils.postString()
                    .url(Constant.URL_SEND_PLAN_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){}
    }

    /**
     * 修改送货地址
     */
    public static void addressEditPlanOrder(String jsonOrder, final CallBackListener listener) {
       try{
            // Posts the caller's JSON to the address endpoint unchanged; the new address must
            // already be inside jsonOrder.
            OkHttpUtils.postString()
                    .url(Constant.URL_ADDRESS_PLAN_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
            }catch (Exception e){}
    }

    /**
     * 计划订单确认提交
     */
    public static void confirmPlanOrder(String jsonOrder, final CallBackListener listener) {
        try{
            // Posts to Constant.URL_CONFIRM_PLAN_ORDER using the shared pass-through callback
            // pattern.
            OkHttpUtils.postString()
                    .url(Constant.URL_CONFIRM_PLAN_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                @Override
                public void onResponse(Msg response, int id) {
                    if(listener!=null){
                        listener.onCallBackCompleted(response);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if(listener!=null){
                        Msg msg = new Msg();
                        msg.setMsg(e.toString());
                        listener.onCallBackCompleted(msg);
                    }
                }
            });
            }catch (Exception e){}
    }

    /**
     * 计划订单送货
     */
    public static void confirmSendPlanOrder(String jsonOrder, final CallBackListener listener) {
        try{
            // Posts to Constant.URL_CONFIRMSEND_PLAN_ORDER, which is distinct from the send-edit
            // and confirm endpoints above.
            OkHttpUtils.postString()
                    .url(Constant.URL_CONFIRMSEND_PLAN_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){}
    }

    /**
     * 计划订单修改已发信息
     */
    public static void editSendPlanOrder(String jsonOrder, final CallBackListener listener) {
        try{
            // Posts to Constant.URL_EDITSENDINFO_PLAN_ORDER. Passing a null listener makes this
            // fire-and-forget, because both callback branches check for null before reporting.
            OkHttpUtils.postString()
                    .url(Constant.URL_EDITSENDINFO_PLAN_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack() {
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){}
    }
}
