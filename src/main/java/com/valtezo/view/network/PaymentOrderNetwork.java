/*
 * Sends the payment-order requests: a filtered, paged order list, the creation of an order from a
 * JSON string, and the list of receiving accounts. Each method follows the same pattern: the
 * endpoint comes from Constant, the request goes through OkHttpUtils without blocking, and a typed
 * callback hands either the server's Msg or a new Msg holding the exception text to the caller's
 * listener. No state is shared between calls.
 */
package com.valtezo.view.network;

import com.valtezo.view.config.Constant;

import com.valtezo.view.callback.ApprovalListCallback;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.GetToAccountCallback;
import com.valtezo.view.callback.PaymentOrderAddCallback;
import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 付款单网络请求类
 *
 */
public class PaymentOrderNetwork {

    /**
     * 获取审批列表信息
     * @param token
     * @param page
     * @param rows
     * @param listener
     */
    public static void getPaymentOrderList(String token, int page, int rows, String keyWord, String status, String startTime, String endTime, final CallBackListener listener) {
        String url = Constant.URL_GET_PAYMENT_ORDER_LIST;
        try {
            // type is fixed at 4 for every list request, while state, keyWord, startTime and
            // endTime come straight from the caller; IsHander and IsRead are always sent as empty
            // strings, and the 30000 ms timeouts apply.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("type", "4").addParams("page", String.valueOf(page))
                    .addParams("rows", String.valueOf(rows)).addParams("state", status).addParams("keyWord", keyWord).addParams("startTime", startTime).addParams("endTime", endTime)
                    .addParams("IsHander", "").addParams("IsRead", "")
                    .build().connTimeOut(30000).readTimeOut(30000).execute(new ApprovalListCallback() {

                @Override
                public void onResponse(Msg response, int id) {
                    if (listener != null) {
                        listener.onCallBackCompleted(response);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (listener != null) {
                        // As in Network, a failure is reported as a Msg carrying only the
                        // exception's toString text.
                        Msg respMsg = new Msg();
                        respMsg.setMsg(e.toString());
                        listener.onCallBackCompleted(respMsg);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 添加付款单
     * @param jsonOrder
     * @param listener
     */
    public static void addPaymentOrder(String jsonOrder, final CallBackListener listener) {
        String url = Constant.URL_GET_PAYMENT_ORDER_ADD;

        try {
            // jsonOrder is the complete request body, posted as it is with the media type from
            // Constant.json_format; no token is added here.
            OkHttpUtils.postString().url(url).mediaType(MediaType.parse(Constant.json_format)).content(jsonOrder)
                    .build().execute(new PaymentOrderAddCallback() {

                @Override
                public void onResponse(Msg response, int id) {
                    if (listener != null) {
                        listener.onCallBackCompleted(response);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (listener != null) {
                        Msg respMsg = new Msg();
                        respMsg.setMsg(e.toString());
                        listener.onCallBackCompleted(respMsg);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 获取转入账户列表
     * @param listener
     */
    public static void getToAccountList(final CallBackListener listener) {
        String url = Constant.URL_GET_TO_ACCOUNT_LIST;

        try {
            // A GET with no parameters; the account list comes back through GetToAccountCallback
            // to the listener.
            OkHttpUtils.get().url(url)
                    .build().execute(new GetToAccountCallback() {

                @Override
                public void onResponse(Msg response, int id) {
                    if (listener != null) {
                        listener.onCallBackCompleted(response);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (listener != null) {
                        Msg respMsg = new Msg();
                        respMsg.setMsg(e.toString());
                        listener.onCallBackCompleted(respMsg);
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
