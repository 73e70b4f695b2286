/*
 * Wraps each server call the app makes in a static method. Each method takes its endpoint from
 * Constant, adds form or query parameters (or a raw string body for the approval and read-order
 * posts), and starts the request through OkHttpUtils with a callback type that yields a Msg. Every
 * callback ends at the caller's CallBackListener: a server reply is passed on as it is, and a
 * failure becomes a new Msg whose message is the exception text, so callers handle both cases in
 * one completion method. No state is kept between calls, and getChartWebAddress sends nothing at
 * all; it only builds a URL string.
 */
package com.valtezo.view.network;

import com.valtezo.view.config.Constant;

import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.ClientListCallback;
import com.valtezo.view.callback.DeleteMessageCallback;
import com.valtezo.view.callback.DistrictCallback;
import com.valtezo.view.callback.GetCodeCallback;
import com.valtezo.view.callback.GetUpdateInfoCallback;
import com.valtezo.view.callback.GoodsListCallback;
import com.valtezo.view.callback.HomeConfigListCallback;
import com.valtezo.view.callback.HomeIndexCallback;
import com.valtezo.view.callback.LoginCallback;
import com.valtezo.view.callback.LogoutCallback;
import com.valtezo.view.callback.MessageListCallback;
import com.valtezo.view.callback.MsgCallBack;
import com.valtezo.view.callback.PersonalInfoCallback;
import com.valtezo.view.callback.QuotePriceDetailCallback;
import com.valtezo.view.callback.ReadAllMessageCallback;
import com.valtezo.view.callback.SaveHomeConfigCallback;
import com.valtezo.view.callback.SendAndReceiveListCallback;
import com.valtezo.view.callback.SupplierListCallback;
import com.valtezo.view.callback.UpdatePhoneCallback;
import com.valtezo.view.callback.UpdatePwdCallback;
import com.valtezo.view.util.HttpUtil;
import com.melmevio.projectlib.entity.Msg;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 网络请求类
 *
 */
public class Network {

    /**
     * 根据手机号和密码登录
     * @param phone
     * @param pwd
     * @param listener
     */
    public static void loginByUsername(String phone, String pwd, final CallBackListener listener) {
        // The parameter keys are sent exactly as written below, so loginName and LoginPwd reach
        // the server with different capitalisation.
        String url = Constant.URL_LOGIN;
        // An exception thrown while building or starting the request lands in the catch below and
        // is dropped, and in that case the listener is never called.
        try {
            // post() sends the values as form fields, and execute(callback) starts the call
            // without blocking, so this method returns before the outcome is known; the result
            // arrives later in one of the two overrides.
            OkHttpUtils.post().url(url).addParams("loginName", phone).addParams("LoginPwd", pwd)
                    .build().execute(new LoginCallback() {

                @Override
                public void onResponse(Msg response, int id) {
                    // A null listener is accepted: the request is still sent, but the reply is
                    // discarded.
                    if (listener != null) {
                        listener.onCallBackCompleted(response);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // onError runs when no Msg could be produced, such as on a failed connection
                    // or a body the callback could not parse.
                    if (listener != null) {
                        Msg respMsg = new Msg();
                        // Only the exception's toString text is kept, for example a class name
                        // followed by its message such as java.net.SocketTimeoutException:
                        // timeout, and no other field of the new Msg is set here.
                        respMsg.setMsg(e.toString());
                        listener.onCallBackCompleted(respMsg);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 根据token登出
     * @param token
     * @param listener
     */
    public static void logoutByToken(String token, final CallBackListener listener) {
        // Same flow as login, with the token as the only form field.
        String url = Constant.URL_LOGOUT;
        try {
            OkHttpUtils.post().url(url).addParams("token", token)
                    .build().execute(new LogoutCallback() {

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
     * 获取地址列表
     * @param listener
     * @return
     */
    public static Msg getDistrict(final CallBackListener listener) {
        // This Msg is the one the method returns; the callbacks below never write to it, so the
        // district data reaches the caller only through the listener.
        final Msg respMsg = new Msg();
        String url = Constant.URL_DISTRICT;
        try {
            // A GET with no query parameters and no token.
            OkHttpUtils.get().url(url)
                    .build().execute(new DistrictCallback() {

                @Override
                public void onResponse(Msg response, int id) {
                    if (listener != null) {
                        listener.onCallBackCompleted(response);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (listener != null) {
                        // This local respMsg hides the outer one, so a failure also leaves the
                        // returned object as it was created.
                        Msg respMsg = new Msg();
                        respMsg.setMsg(e.toString());
                        listener.onCallBackCompleted(respMsg);
                    }
                }
            });
        } catch (Exception e) {

        }
        return respMsg;
    }

    /**
     * 修改登录密码
     * @param token
     * @param oldPwd
     * @param newPwd
     * @param phone
     * @param code
     * @param listener
     */
    public static void modifyPwd(String token, String oldPwd, String newPwd, String phone, String code, final CallBackListener listener) {
        String url = Constant.URL_UPDATE_PWD;
        try {
            // The old password, new password, phone and verification code all go in one post as
            // pwd, newPwd, phone and verCode; verCode is the code that getCode asks the server to
            // send.
            OkHttpUtils.post().url(url).addParams("token", token).addParams("pwd", oldPwd)
                    .addParams("newPwd", newPwd).addParams("phone", phone).addParams("verCode", code)
                    .build().execute(new UpdatePwdCallback() {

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
     * 获取修改登录密码/手机号时的验证码
     * @param token
     * @param phone
     * @param listener
     */
    public static void getCode(String token, String phone, final CallBackListener listener) {
        String url = Constant.URL_GET_CODE;
        try {
            // Posts the token and the phone number that the code is for; modifyPwd and modifyPhone
            // then send the received code back as verCode.
            OkHttpUtils.post().url(url).addParams("token", token).addParams("phone", phone)
                    .build().execute(new GetCodeCallback() {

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
     * 修改手机号
     * @param token
     * @param pwd
     * @param newPhone
     * @param code
     * @param listener
     */
    public static void modifyPhone(String token, String pwd, String newPhone, String code, final CallBackListener listener) {
        String url = Constant.URL_UPDATE_PHONE;
        try {
            // Unlike modifyPwd, the phone key here carries the new number, and the current
            // password goes as pwd.
            OkHttpUtils.post().url(url).addParams("token", token).addParams("pwd", pwd)
                    .addParams("phone", newPhone).addParams("verCode", code)
                    .build().execute(new UpdatePhoneCallback() {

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
     * 获取客户列表
     * @param token
     * @param keyword
     * @param listener
     */
    public static void getClientList(String token, String keyword, final CallBackListener listener) {
        String url = Constant.URL_GET_CLIENT;
        try {
            // Because this is a GET, the token and the keyword (sent under the key name) travel in
            // the URL query string and not in a body.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("name", keyword)
                    .build().execute(new ClientListCallback() {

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
     * 获取供应商列表
     * @param token
     * @param supplierType
     * @param listener
     */
    public static void getSupplierList(String token, String supplierType, final CallBackListener listener) {
        String url = Constant.URL_GET_SUPPLIER;
        try {
            // page 1 with rows 10000 asks for the whole list in one response instead of paging;
            // for example, 250 suppliers all come back in a single Msg, and the list is cut off
            // only past 10000 entries.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("type", supplierType)
                    .addParams("page", "1").addParams("rows", "10000")
                    .build().execute(new SupplierListCallback() {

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
     * 获取商品列表
     * @param token
     * @param id
     * @param listener
     */
    public static void getGoodsList(String token, String id, final CallBackListener listener) {
        String url = Constant.URL_GET_GOODS_LIST;
        try {
            // The String id argument is sent as depotId, with the same single large page as the
            // supplier list.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("depotId", id)
                    .addParams("page", "1").addParams("rows", "10000")
                    .build().execute(new GoodsListCallback() {

                // Inside the callback, the int id is the request id supplied by OkHttpUtils, and
                // it hides the depot id argument of the same name.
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
     * 获取个人信息
     * @param token
     * @param listener
     */
    public static void getPersonalInfo(String token, final CallBackListener listener) {
        String url = Constant.URL_GET_PERSONAL_INFO;
        try {
            // Only the token is sent; the reply describes whichever user that token belongs to.
            OkHttpUtils.get().url(url).addParams("token", token)
                    .build().execute(new PersonalInfoCallback() {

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
     * 获取公告列表
     * @param token
     * @param page
     * @param listener
     */
    public static void getMessageList(String token, int page, final CallBackListener listener) {
        String url = Constant.URL_GET_MESSAGE_LIST;
        try {
            // Pages hold a fixed 10 rows and page is passed through unchanged, so when the server
            // counts pages from 1, page 3 covers items 21 to 30.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("page", String.valueOf(page))
                    .addParams("rows", "10")
                    .build().execute(new MessageListCallback() {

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
     * 删除公告
     * @param token
     * @param id
     * @param listener
     */
    public static void deleteMessage(String token, String id, final CallBackListener listener) {
        String url = Constant.URL_GET_DELETE_MESSAGE;
        try {
            // The announcement id goes under the key id; inside the callbacks, the int id
            // parameter hides this argument.
            OkHttpUtils.post().url(url).addParams("token", token).addParams("id", id)
                    .build().execute(new DeleteMessageCallback() {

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
     * 全部设置已读
     * @param token
     * @param listener
     */
    public static void readAllMessage(String token, final CallBackListener listener) {
        String url = Constant.URL_GET_READ_ALL_MESSAGE;
        try {
            // No item id is sent; the token alone identifies whose announcements are marked as
            // read.
            OkHttpUtils.post().url(url).addParams("token", token)
                    .build().execute(new ReadAllMessageCallback() {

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
     * 获取首页公共信息
     * @param token
     * @return
     */
    public static Msg getHomeIndex(String token, final CallBackListener listener) {
        // As in getDistrict, the returned Msg stays as created, and the home data arrives only
        // through the listener.
        final Msg respMsg = new Msg();
        String url = Constant.URL_HOME_INDEX;
        try {
            // Connect and read timeouts are raised to 30000 ms for this call only; calls without
            // them keep the OkHttpUtils client's defaults.
            OkHttpUtils.get().url(url).addParams("token", token)
                    .build().connTimeOut(30000).readTimeOut(30000).execute(new HomeIndexCallback() {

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
        return respMsg;
    }

    /**
     * 获取首页配置内容列表
     * @param token
     * @param group
     * @return
     */
    public static Msg getHomeConfigList(String token, String group, final CallBackListener listener) {
        final Msg respMsg = new Msg();
        String url = Constant.URL_GET_HOME_CONFIG_LIST;
        try {
            // group selects which set of home configuration entries the server returns, and it is
            // sent beside the token as a query parameter.
            OkHttpUtils.get().url(url).addParams("token", token)
                    .addParams("group", group)
                    .build().execute(new HomeConfigListCallback() {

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
        return respMsg;
    }

    /**
     * 保存首页配置内容
     * @param token
     * @param config
     * @param listener
     */
    public static void saveHomeConfig(String token, String config, final CallBackListener listener) {
        String url = Constant.URL_SAVE_HOME_CONFIG;
        try {
            // The whole configuration goes as one string under phoneConfig, so its format is
            // whatever the caller serialised; this method does not inspect it.
            OkHttpUtils.post().url(url).addParams("token", token)
                    .addParams("phoneConfig", config)
                    .build().execute(new SaveHomeConfigCallback() {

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
     * 审批
     * @param strResult
     * @param listener
     */
    public static void approval(String strResult, final CallBackListener listener){
        String url = Constant.URL_APPEOVAL_APPEOVAL;
        try {
            // postString sends strResult unchanged as the request body, labelled with the media
            // type parsed from Constant.json_format; no token is added here, so any credential the
            // server needs has to be part of the string already.
            OkHttpUtils.postString().url(url).mediaType(MediaType.parse(Constant.json_format)).content(strResult)
                    .build().execute(new MsgCallBack() {

                // MsgCallBack is the generic callback used by the raw-string posts, in place of an
                // endpoint-specific type.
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
     * 获取我发起的审批
     * @param token
     * @param page
     * @param rows
     * @param listener
     * @return
     */
    public static Msg getMySendApprovalList(String token, int page, int rows, final CallBackListener listener) {
        final Msg respMsg = new Msg();
        String url = Constant.URL_GET_MY_SEND_APPROVAL_LIST;
        try {
            // Unlike the fixed sizes used elsewhere, page and rows come from the caller, and this
            // call gets the 30000 ms connect and read timeouts.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("page", String.valueOf(page))
                    .addParams("rows", String.valueOf(rows)).build().connTimeOut(30000).readTimeOut(30000).execute(new SendAndReceiveListCallback() {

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
        return respMsg;
    }

    /**
     * 获取我审批的
     * @param token
     * @param page
     * @param rows
     * @param listener
     * @return
     */
    public static Msg getMyReceiveApprovalList(String token, int page, int rows, final CallBackListener listener) {
        final Msg respMsg = new Msg();
        String url = Constant.URL_GET_MY_RECEIVE_APPROVAL_LIST;
        try {
            // Same request shape and timeouts as getMySendApprovalList, with a different endpoint;
            // both use the same SendAndReceiveListCallback type.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("page", String.valueOf(page))
                    .addParams("rows", String.valueOf(rows)).build().connTimeOut(30000).readTimeOut(30000).execute(new SendAndReceiveListCallback() {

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
        return respMsg;
    }

    /**
     * 标记为已读
     * @param strResult
     */
    public static void readOrder(String strResult, final CallBackListener listener){
        String url = Constant.URL_READ_ORDER;
        try {
            // Same raw-string post as approval, aimed at the read-order endpoint and with no token
            // added.
            OkHttpUtils.postString().url(url).mediaType(MediaType.parse(Constant.json_format)).content(strResult)
                    .build().execute(new MsgCallBack() {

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
     * 检查更新
     * @param listener
     */
    public static void checkUpdate(final CallBackListener listener){
        String url = Constant.URL_GET_UPDATE_APK_INFO;
        try {
            // A GET with no parameters, not even a token.
            OkHttpUtils.get().url(url)
                    .build().execute(new GetUpdateInfoCallback() {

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
     * 获取统计图标的链接地址
     * @param token
     * @param key
     * @return
     */
    public static String getChartWebAddress(String token, String key) {
        // The URL starts empty and stays empty if building the query throws, so callers get an
        // empty string instead of an exception.
        String url = "";
        try {
            // HashMap does not keep insertion order, so the query may list token and type in
            // either order.
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", token);
            params.put("type", key);
            // HttpUtil.getRequestData turns the map into the query part, using the charset name
            // utf-8 given here.
            StringBuilder paramSb = HttpUtil.getRequestData(params, "utf-8");
            // The base chart URL and the query are joined with a single question mark, so the base
            // from Constant is expected to carry no query of its own.
            url = Constant.URL_GET_CHART_ADDRESS + "?" + paramSb.toString();
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * 获取报价信息详情
     * @param token
     * @param id
     * @param listener
     */
    public static void getQuotePriceDetail(String token, String id, final CallBackListener listener) {
        String url = Constant.URL_GET_QUOTE_PRICE_DETAIL;
        try {
            // The id argument is sent under the key batchId; the quote details come back through
            // QuotePriceDetailCallback to the listener.
            OkHttpUtils.get().url(url).addParams("token", token).addParams("batchId", id)
                    .build().execute(new QuotePriceDetailCallback() {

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
