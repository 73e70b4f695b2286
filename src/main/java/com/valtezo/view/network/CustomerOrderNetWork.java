/*
 * Wraps customer-order and account endpoints as static calls that each send one HTTP request
 * through OkHttpUtils and pass the outcome to a CallBackListener. Reads use GET with query
 * parameters built from the arguments, and writes use postString with a JSON string the caller
 * supplies as the body and the media type from Constant.json_format. Each request is tied to a
 * callback subclass that delivers a Msg. Both the success path and the transport-error path end in
 * the listener's onCallBackCompleted. No state is kept between calls, so the methods can be called
 * in any order.
 */
package com.valtezo.view.network;

import com.valtezo.view.config.Constant;

import com.valtezo.view.callback.AccountAddCallBack;
import com.valtezo.view.callback.ApprovalListCallback;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.CustomerOrderAddCallBack;
import com.valtezo.view.callback.CustomerOrderDetailCallBack;
import com.valtezo.view.callback.MsgCallBack;
import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

public class CustomerOrderNetWork {

    /**
     * Fetches one page of customer orders filtered by a keyword. page and rows are sent as decimal
     * strings, so page=2 and rows=20 become page=2&rows=20, and the remaining filters are sent as
     * empty values, which leaves the keyword as the only caller-controlled filter. type is fixed
     * at "2" here, while LockOrderNetwork sends "3".
     */
    public static void getCustomOrderList(final String token, final int page, final int rows, final String name, final CallBackListener listener){

        // If building the request throws, the catch below ends the call and the listener is not
        // invoked, so a caller waiting on it gets no answer.
        try {
            // Both the connect and read timeouts are set to 30000 ms on this request; the detail
            // and post calls below do not set them and keep the library defaults.
            OkHttpUtils.get()
                    .url(Constant.URL_GET_CUSTOMER_ORDER_LIST)
                    .addParams("token", token)
                    .addParams("type","2")
                    .addParams("page", String.valueOf(page))
                    .addParams("rows", String.valueOf(rows))
                    .addParams("state","")
                    .addParams("keyWord",name)
                    .addParams("startTime","")
                    .addParams("endTime","")
                    .addParams("IsHander","")
                    .addParams("IsRead","")
                    .build()
                    .connTimeOut(30000)
                    .readTimeOut(30000)
                    .execute(new ApprovalListCallback() {
                        @Override
                        public void onResponse(Msg msg, int id) {
                            // A null listener is allowed, and the response is then dropped;
                            // otherwise the Msg from ApprovalListCallback is passed on unchanged.
                            if (listener != null){
                                listener.onCallBackCompleted(msg);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (listener != null){
                                // A transport failure is reported in the same shape as a success:
                                // a new Msg with the exception's toString set as its message,
                                // which holds the exception class name and its message text.
                                // Callers must tell errors apart by the content of the Msg.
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
     * Loads one customer order by id. Inside the callbacks, the int id parameter is the request id
     * from OkHttpUtils and shadows this method's id, so code there cannot reach the order id under
     * that name.
     */
    public static void getCustomOrderDetail(final String token, final String id, final CallBackListener listener){
        try {
            OkHttpUtils.get()
                    .url(Constant.URL_GET_CUSTOMER_DETAIL)
                    .addParams("token", token)
                    .addParams("id", id)
                    .build()
                    .execute(new CustomerOrderDetailCallBack() {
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
     * Creates a customer order from a JSON string the caller has already serialized. The string is
     * sent as-is as the request body, so its format is entirely up to the caller, and the reply is
     * handled by CustomerOrderAddCallBack.
     */
    public static void addCustomerOrder(String jsonOrder, final CallBackListener listener){

        try {
            OkHttpUtils.postString()
                    .url(Constant.URL_ADD_CUSTOMER_ORDER)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new CustomerOrderAddCallBack() {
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
     * Posts the account JSON to URL_ADD_ACCOUNT. This method, editAccount and refundAccount differ
     * only in the target URL and share AccountAddCallBack, so all three deliver a Msg that is
     * built the same way.
     */
    public static void addAccount(String jsonOrder, final CallBackListener listener){

        try {
            OkHttpUtils.postString()
                    .url(Constant.URL_ADD_ACCOUNT)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new AccountAddCallBack() {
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
     * Same request shape as addAccount, sent to URL_EDIT_ACCOUNT.
     */
    public static void editAccount(String jsonOrder, final CallBackListener listener){

        try {
            OkHttpUtils.postString()
                    .url(Constant.URL_EDIT_ACCOUNT)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new AccountAddCallBack() {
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
     * The body is passed through untouched, as in the other posts, and the request goes to
     * URL_APPLYREFUND.
     */
    public static void refundAccount(String jsonOrder, final CallBackListener listener){

        try {
            OkHttpUtils.postString()
                    .url(Constant.URL_APPLYREFUND)
                    .mediaType(MediaType.parse(Constant.json_format))
                    .content(jsonOrder)
                    .build()
                    .execute(new AccountAddCallBack() {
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
     * Updates a customer order by posting the JSON to URL_EDIT_CUSTOMER_ORDER. Unlike
     * addCustomerOrder, it handles the reply with the general MsgCallBack.
     */
    public static void modifyCustomerOrder(String jsonOrder, final CallBackListener listener){

        try {
            OkHttpUtils.postString()
                    .url(Constant.URL_EDIT_CUSTOMER_ORDER)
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
}
