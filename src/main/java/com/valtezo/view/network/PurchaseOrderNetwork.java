/*
 * Sends purchase-order requests to the server and reports each outcome to a CallBackListener. Each
 * static method builds one OkHttpUtils request and passes it to a callback subclass that parses
 * the reply into a Msg. A request is either a GET with query parameters or a POST of a
 * caller-built JSON string. On success that Msg goes to the listener unchanged; on an error
 * reported by the library, a new Msg holding the exception text goes to the listener instead. The
 * request is dispatched through an OkHttpUtils callback and the method returns without waiting for
 * the reply. No state is shared between calls, so they may be issued in any order.
 */
package com.valtezo.view.network;

import com.valtezo.view.config.Constant;

import com.valtezo.view.callback.ApprovalListCallback;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.MsgCallBack;
import com.valtezo.view.callback.PurchaseOrderDetailCallback;
import com.valtezo.view.callback.PurchaseOrderFlagCallback;
import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 采购订单网络请求
 */

public class PurchaseOrderNetwork {

    /**
     * 获取采购订单列表
     */
    public static void getPurchaseOrderList(String token, int page, int rows, String state, String name,
                                            String startTime, String endTime, final CallBackListener listener) {
        // Exceptions raised while the request is built or dispatched are caught and discarded, and
        // the listener is then never called.
        try{
            // Uses the same parameter layout as the plan-order list, but with type fixed at 5.
            // Paging becomes text, so page 1 with rows 10 is sent as page=1&rows=10, and IsHander
            // and IsRead go out empty. The connect and read timeouts are each 30 * 1000 = 30000
            // ms.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_PURCHASE_ORDER_LIST)
                    .addParams("token", token)
                    .addParams("type", "5")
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
                    .execute(new ApprovalListCallback(){

                        // ApprovalListCallback parses list replies for both order kinds, so the
                        // listener here receives the same Msg form as the plan-order list.
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }

                        }

                        // A failure produces a new Msg whose message is the exception's toString
                        // text, delivered through the same listener method as success.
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
     * 获取采购订单详情信息
     */
    public static void getPurchaseOrderDetail(String token, String orderId, final CallBackListener listener) {
        try{
            // Detail lookup sends the order id under the key id, not orderId as the plan-order
            // detail does. No timeouts are set, and parsing is done by
            // PurchaseOrderDetailCallback.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_PURCHASE_ORDER_DETAIL)
                    .addParams("token", token)
                    .addParams("id", orderId)
                    .build()
                    .execute(new PurchaseOrderDetailCallback(){
                        // The parsed detail Msg is forwarded as is; a null listener drops it.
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
     * 新增采购订单
     */
    public static void addPurchaseOrder(String jsonOrder, final CallBackListener listener) {
        try{
            // The JSON string is posted unchanged, with the media type from Constant.json_format;
            // the caller must build a body the endpoint accepts.
            OkHttpUtils.postString()
                    .url(Constant.URL_ADD_PURCHASE_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
                        // MsgCallBack is the parser for every write call in this class.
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
     * 获取待处理采购订单标记，结果通过 listener 返回
     */
    public static Msg getPurchaseOrderFlag(String token, final CallBackListener listener){
        // The returned Msg is created empty and handed back immediately after dispatch. No shown
        // code fills it in, so results come only through the listener.
        Msg msg = new Msg();
        try{
            // Uses the same fields as getPurchaseOrderList with fixed values: page 1, rows 1,
            // empty filters and IsHander=true, so one row is requested. The reply is parsed by
            // PurchaseOrderFlagCallback.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_PURCHASE_ORDER_FLAG)
                    .addParams("token", token)
                    .addParams("type", "5")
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
                    .execute(new PurchaseOrderFlagCallback() {
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(listener!=null){
                                // This local shadows the outer msg inside onError, so the error
                                // text never reaches the value this method returns.
                                Msg msg = new Msg();
                                msg.setMsg(e.toString());
                                listener.onCallBackCompleted(msg);
                            }
                        }
                    });
        }catch (Exception e){}
        // Because this return runs right after dispatch, the callbacks above run only after the
        // caller already holds this empty Msg.
        return msg;
    }

    /**
     * 普通采购订单修改备注
     */
    public static void editNormalPurchaseOrder(String jsonOrder,final CallBackListener listener) {
        try{
            // Posts to Constant.URL_EDIT_NORMAL_PURCHASE_ORDER; whatever fields are to change must
            // already be in jsonOrder.
            OkHttpUtils.postString()
                    .url(Constant.URL_EDIT_NORMAL_PURCHASE_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
                        @Override
                        public void onResponse(Msg response, int id) {
                            if(listener!=null){
                                listener.onCallBackCompleted(response);
                            }
                        }

                        // Transport failures and server replies both arrive through
                        // onCallBackCompleted, so the listener must check the Msg to tell them
                        // apart.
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
     * 撤回采购信息
     */
    public static void cancelPurchaseOrder(String jsonOrder, final CallBackListener listener) {
       try{
            // Posts to Constant.URL_CANCEL_PURCHASE_ORDER with the shared pass-through callbacks
            // and no timeouts.
            OkHttpUtils.postString()
                    .url(Constant.URL_CANCEL_PURCHASE_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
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
     * 普通采购单完成
     */
    public static void completeNormalPurchaseOrder(String jsonOrder, final CallBackListener listener) {
       try{
            // Posts to Constant.URL_COMPLETE_NORMAL_PURCHASE_ORDER, which is a different constant
            // from the URL_COMPLETE_PURCHASE_ORDER used by saleCompleteSubmitPurchaseOrder, so the
            // two completion calls are not interchangeable.
            OkHttpUtils.postString()
                    .url(Constant.URL_COMPLETE_NORMAL_PURCHASE_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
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
     * 采购订单入库
     */
    public static void storeNormalPurchaseOrder(String jsonOrder, final CallBackListener listener) {
        try{
            // Posts to Constant.URL_STORAGE_NORMAL_PURCHASE_ORDER; like the other writes, it sends
            // the caller's JSON verbatim.
            OkHttpUtils.postString()
                    .url(Constant.URL_STORAGE_NORMAL_PURCHASE_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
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
     * 采购订单录入价格
     */
    public static void setPurchaseOrderPrice(String jsonOrder, final CallBackListener listener) {
       try{
            // Posts to Constant.URL_SET_PURCHASE_ORDER_PRICE. The next method posts to a separate
            // endpoint, so choose by which constant the server action needs.
            OkHttpUtils.postString()
                    .url(Constant.URL_SET_PURCHASE_ORDER_PRICE)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
                @Override
                public void onResponse(Msg response, int id) {
                    if(listener!=null){
                        listener.onCallBackCompleted(response);
                    }
                }

                // A failed price post reaches the listener as an exception-text Msg; nothing is
                // retried.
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
     * 采购订单录入重量和价格
     */
    public static void setPurchaseOrderPriceAndTotalWeight(String jsonOrder, final CallBackListener listener) {
       try{
            // Posts to Constant.URL_SET_PURCHASE_ORDER_PRICE_AND_TOTAL_WEIGHT; the body must carry
            // whatever that endpoint expects, because this method adds nothing to it.
            OkHttpUtils.postString()
                    .url(Constant.URL_SET_PURCHASE_ORDER_PRICE_AND_TOTAL_WEIGHT)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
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
     * 通过计划订单id获取采购订单
     */
    public static void getPurchaseOrderDetailByFromId(String token, String planOrderId,
                                               final CallBackListener listener) {
      try{
            // The plan-order id is sent under the key fromId. The reply is parsed by the same
            // PurchaseOrderDetailCallback as getPurchaseOrderDetail, so the listener gets the same
            // Msg form whichever lookup is used.
            OkHttpUtils.get()
                    .url(Constant.URL_DETAILSBYFORMID_PURCHASE_ORDER)
                    .addParams("token", token)
                    .addParams("fromId", planOrderId)
                    .build()
                    .execute(new PurchaseOrderDetailCallback(){
                @Override
                public void onResponse(Msg response, int id) {
                    if(listener!=null){
                        listener.onCallBackCompleted(response);
                    }
                }

                // An error here is reported exactly as in getPurchaseOrderDetail, with the
                // exception text in a fresh Msg.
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
     * 采购完成提交
     */
    public static void saleCompleteSubmitPurchaseOrder(String jsonOrder, final CallBackListener listener) {
        try{
           // Posts to Constant.URL_COMPLETE_PURCHASE_ORDER using the shared MsgCallBack parser and
           // no explicit timeouts.
           OkHttpUtils.postString()
                    .url(Constant.URL_COMPLETE_PURCHASE_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new MsgCallBack(){
                @Override
                public void onResponse(Msg response, int id) {
                    if(listener!=null){
                        listener.onCallBackCompleted(response);
                    }
                }

                // A null listener makes this fire-and-forget, because both branches check for null
                // before reporting.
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
