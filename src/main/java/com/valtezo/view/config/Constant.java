/*
 * Collects, as static strings, the server base address, the endpoints built on it, the local
 * folders the app writes to and the action names its broadcasts use. Every endpoint is built by
 * concatenation from URL_PORT through URL_API, so the whole set moves together when the base
 * changes. All of these values are fixed when the class is first initialized, and Appconfig reads
 * the error log path from here when it starts.
 */
package com.valtezo.view.config;

import com.valtezo.view.BuildConfig;

public class Constant {
    /**
     * Starts and ends with a slash, so a root directory without a trailing slash goes in front and
     * a file name can follow directly.
     */
    public static final String downLoadPath = "/zwgwlis/download/";
    public static final String json_format = "application/json; charset=utf-8";//json格式

    /**
     * Read once, during class initialization: the system property zwgwlis.service.url wins if set,
     * otherwise the BuildConfig value is used. The property must therefore be set before anything
     * touches Constant; setting it later changes nothing, because URL_PORT and every URL built
     * from it are already final.
     */
    public static final String URL_PORT = System.getProperty("zwgwlis.service.url", BuildConfig.zwgwlis_SERVICE_URL);//服务器地址, 可由设置改写
    /**
     * Base for the routes below: if URL_PORT were X, this is X/api/Phone/ and URL_DISTRICT becomes
     * X/api/Phone/District/Get. The trailing slash here is why the routes below start without one.
     */
    public static final String URL_API = URL_PORT + "/api/Phone/";
    /**
     * Built from URL_PORT directly, not URL_API, so it points outside the /api/Phone/ tree.
     */
    public static final String URL_GET_CHART_ADDRESS = URL_PORT + "/Home/Login";//报表网址
    public static final String URL_DISTRICT = URL_API + "District/Get";//地区



    public static final String URL_EDITSENDINFO_PLAN_ORDER = URL_API + "FieldMan/EditSendInfo";//发货人信息完善
    public static final String URL_CONFIRM_PLAN_ORDER = URL_API + "Order/Confirm";//收货

    public static final String URL_GET_CLIENT = URL_API + "Customer/GetCustomer";//取得客户列表

    public static final String URL_GET_SUPPLIER = URL_API + "Provider/List";//取得供应商列表
    public static final String URL_GET_GOODS_LIST = URL_API + "Provider/DepotCommodity";//取得供应商库存商品列表
    public static final String URL_GET_QUOTE_PRICE_DETAIL = URL_API + "Provider/PriceConfirmDatas";//供应商报价审批详情
    /**
     * Uses the Purchase route group, while most purchase constants below use Purchasing; the two
     * prefixes are different server paths.
     */
    public static final String URL_CANCEL_PURCHASE_ORDER = URL_API + "Purchase/Cancel";//采购审批作废

    public static final String URL_ADDRESS_PLAN_ORDER = URL_API + "Order/OrderAddressEdit";//收货信息完善
    public static final String URL_SEND_PLAN_ORDER = URL_API + "Order/OrderSendEdit";//发货信息完善

    public static final String URL_GET_PLAN_ORDER_DETAIL = URL_API + "Order/Detail";//取得计划单详情

    public static final String URL_GET_LOCK_ORDER_DETAIL = URL_API + "LockOrder/Detail";//取得锁价单详情
    /**
     * Same string as URL_GET_LOCK_ORDER_LIST, URL_GET_PAYMENT_ORDER_LIST, URL_GET_PLAN_ORDER_FLAG,
     * URL_GET_LOCK_ORDER_FLAG, URL_GET_PURCHASE_ORDER_FLAG, URL_GET_PURCHASE_ORDER_LIST and
     * URL_GET_PLAN_ORDER_LIST. All eight are separate constants, so editing one leaves the other
     * seven pointing at Approval/GetMyCenter.
     */
    public static final String URL_GET_CUSTOMER_ORDER_LIST = URL_API + "Approval/GetMyCenter";//取得审批列表

    public static final String URL_APPEOVAL_APPEOVAL = URL_API + "Approval/Approval";//审批订单
    public static final String URL_SAVE_HOME_CONFIG = URL_API + "User/UserSetting";//保存首页面板配置
    public static final String URL_GET_HOME_CONFIG_LIST = URL_API + "User/SysConfigList";//取得首页面板配置列表
    public static final String URL_GET_LOCK_ORDER_LIST = URL_API + "Approval/GetMyCenter";//取得审批列表
    public static final String URL_GET_PAYMENT_ORDER_LIST = URL_API + "Approval/GetMyCenter";//取得付款审批列表
    public static final String URL_GET_LOCK_ORDER_REFUND = URL_API + "LockOrder/Refund";//锁价单退款
    public static final String URL_GET_LOCK_ORDER_ADD = URL_API + "LockOrder/Add";//添加锁价单
    public static final String URL_GET_PLAN_ORDER_FLAG = URL_API + "Approval/GetMyCenter";//计划单页面的审批Flag
    public static final String URL_LOGIN = URL_API + "User/Login";//登陆
    public static final String URL_LOGOUT = URL_API + "User/Logout";//退出
    public static final String URL_GET_LOCK_ORDER_FLAG = URL_API + "Approval/GetMyCenter";//锁单页面的审批Flag

    public static final String URL_GET_PURCHASE_ORDER_FLAG = URL_API + "Approval/GetMyCenter";//采购页面的审批Flag
    public static final String URL_GET_PURCHASE_ORDER_LIST = URL_API + "Approval/GetMyCenter";//取得采购审批列表
    public static final String URL_GET_PURCHASE_ORDER_DETAIL = URL_API + "Purchasing/Get";//取得采购审批详情
    public static final String URL_ADD_PURCHASE_ORDER = URL_API + "Purchasing/Create";//新建采购单
    public static final String URL_SET_PURCHASE_ORDER_PRICE = URL_API + "Purchasing/SetPrice";//设置采购价格
    public static final String URL_SET_PURCHASE_ORDER_PRICE_AND_TOTAL_WEIGHT = URL_API + "Purchasing/SetWeightAndPrice";//设置采购重量和价格

    public static final String URL_GET_PLAN_ORDER_LIST = URL_API + "Approval/GetMyCenter";//取得计划单列表

    public static final String URL_ADD_PLAN_ORDER = URL_API + "Order/Add";//添加计划单
    public static final String URL_CANCEl_PLAN_ORDER = URL_API + "Order/Cancel";//取消计划单
    public static final String URL_UPDATE_PWD = URL_API + "User/UpdatePassword";//修改密码
    public static final String URL_GET_CODE = URL_API + "User/SendVerification";//获取验证码
    public static final String URL_UPDATE_PHONE = URL_API + "User/UpdatePhone";//修改手机号
    public static final String URL_GET_MESSAGE_LIST = URL_API + "NoticeInfo/MyList";//信息列表
    public static final String URL_GET_READ_ALL_MESSAGE = URL_API + "NoticeInfo/AllSetRead";//设置全部信息为已读
    /**
     * Sits directly under URL_API with no controller segment, unlike the routes around it.
     */
    public static final String URL_GET_UPDATE_APK_INFO = URL_API + "GetJsonFromFile";//版本更新信息
    public static final String URL_GET_DELETE_MESSAGE = URL_API + "NoticeInfo/Del";//删除信息
    public static final String URL_GET_PERSONAL_INFO = URL_API + "Employee/Detail";//个人信息
    public static final String URL_GET_CUSTOMER_DETAIL = URL_API + "Customer/GetDetail";//获取客户详情
    public static final String URL_HOME_INDEX = URL_API + "User/Index";//主页


    public static final String URL_READ_ORDER = URL_API + "NoticeInfo/SetReadBySourceId";//设置信息为已读

    public static final String URL_GET_MY_RECEIVE_APPROVAL_LIST = URL_API + "MySubmitApprovalOrder/GetMySubmitApprovalOrderList";//接收的审批订单列表

    public static final String URL_GET_MY_SEND_APPROVAL_LIST = URL_API + "MyUnReadOrder/GetMyUnReadOrderList";//发出的审批订单列表

    public static final String URL_COMPLETE_PURCHASE_ORDER = URL_API + "Purchasing/SaleCompleteSubmit";//提交采购

    public static final String URL_COMPLETE_NORMAL_PURCHASE_ORDER = URL_API + "Purchasing/PurchaseComplete";//采购完成

    public static final String URL_GET_PAYMENT_ORDER_ADD = URL_API + "ClientManager/ApplyPaymentInfo";//提交报款单
    public static final String URL_ADD_CUSTOMER_ORDER = URL_API + "ClientManager/AddCustomer";//添加客户

    public static final String URL_GET_TO_ACCOUNT_LIST = URL_API + "ClientManager/Account";//回账

    /**
     * This and URL_EDIT_ACCOUNT share their comment with URL_GET_TO_ACCOUNT_LIST but use the
     * Customer group, not ClientManager.
     */
    public static final String URL_ADD_ACCOUNT = URL_API + "Customer/AddAccount";//回账

    public static final String URL_EDIT_ACCOUNT = URL_API + "Customer/EditAccount";//回账

    public static final String URL_APPLYREFUND = URL_API + "ClientManager/ApplyRefund";//申请退款

    public static final String URL_EDIT_CUSTOMER_ORDER = URL_API + "Customer/UpdateCustomer";//编辑客户信息

    public static final String URL_CONFIRMSEND_PLAN_ORDER = URL_API + "Order/ConfirmSend";//发货

    public static final String URL_DETAILSBYFORMID_PURCHASE_ORDER = URL_API + "Purchase/DetailsByFromId";//取得注意事项

    public static final String URL_EDIT_NORMAL_PURCHASE_ORDER = URL_API + "Purchase/RemarkEdit";//编辑入采购商品备注信息

    public static final String URL_STORAGE_NORMAL_PURCHASE_ORDER = URL_API + "Purchasing/Entry";//入库




    /**
     * Action strings for broadcasts: a sender and its receivers match only when they use the same
     * constant, so each value must stay unique, or one event would reach both sets of listeners.
     */
    public static final String INTENT_FILTER_STRING_AFTER_ADD_LOCK_ORDER = "intent_filter_string_zwgwlis_after_add_lock_order";//添加锁价单
    public static final String INTENT_FILTER_STRING_AFTER_ADD_PAYMENT_ORDER = "intent_filter_string_zwgwlis_after_add_payment_order";//添加付款申请


    public static final String INTENT_FILTER_STRING_AFTER_ADD_CUSTOMER_ORDER = "intent_filter_string_zwgwlis_after_add_customer_order";//添加客户
    public static final String INTENT_FILTER_STRING_AFTER_PAYMENT_FILTER = "intent_filter_string_zwgwlis_after_paymentOrder_filter";//设置付款单过滤条件
    public static final String INTENT_FILTER_STRING_AFTER_LOCKORDER_FILTER = "intent_filter_string_zwgwlis_after_lockOrder_filter";//设置锁价单过滤条件
    public static final String INTENT_FILTER_STRING_AFTER_CUSTOMER_FILTER = "intent_filter_string_zwgwlis_after_customerOrder_filter";//设置报备单过滤条件
    public static final String INTENT_FILTER_STRING_AFTER_PLANORDER_FILTER = "intent_filter_string_zwgwlis_after_planOrder_filter";//设置计划单过滤条件
    public static final String INTENT_FILTER_STRING_AFTER_NETWORK_CHANGE = "intent_filter_string_zwgwlis_after_network_change";//网络连接状态
    public static final String INTENT_FILTER_STRING_AFTER_APPROVAL_QUOTE_PRICE = "intent_filter_string_zwgwlis_after_approval_quote_price";//报价审批之后
    public static final String INTENT_FILTER_STRING_AFTER_CLICK_HOME_MENU = "intent_filter_string_zwgwlis_after_click_home_menu";//点击主页菜单
    public static final String INTENT_FILTER_STRING_AFTER_PURCHASEORDER_FILTER = "intent_filter_string_zwgwlis_after_purchaseOrder_filter";//添加采购页面的筛选数据
    public static final String INTENT_FILTER_STRING_AFTER_ADD_PLAN_ORDER = "intent_filter_string_zwgwlis_after_add_plan_order";//添加计划单
    public static final String INTENT_FILTER_STRING_AFTER_ADD_PURCHASING_ORDER = "intent_filter_string_zwgwlis_after_add_purchasing_order";//添加采购单
    public static final String INTENT_FILTER_STRING_AFTER_GET_ROLES = "intent_filter_string_zwgwlis_after_get_roles";//取得权限之后
    public static final String INTENT_FILTER_STRING_AFTER_LOCKORDER_CHANGE = "intent_filter_string_zwgwlis_after_lockOrder_change";//锁单列表改变监听
    public static final String INTENT_FILTER_STRING_AFTER_PAYMENT_CHANGE = "intent_filter_string_zwgwlis_after_paymentOrder_change";//付款单列表改变监听
    public static final String INTENT_FILTER_STRING_AFTER_CUSTOMER_CHANGE = "intent_filter_string_zwgwlis_after_customerOrder_change";//客户单列表改变监听
    public static final String INTENT_FILTER_STRING_AFTER_PLANORDER_CHANGE = "intent_filter_string_zwgwlis_after_planOrder_change";//计划单列表改变监听
    public static final String INTENT_FILTER_STRING_AFTER_PURCHASEORDER_CHANGE = "intent_filter_string_zwgwlis_after_purchaseOrder_change";//采购单列表改变监听
    public static final String INTENT_FILTER_STRING_UPDATE_APK_FINISH = "intent_filter_string_zwgwlis_update_apk_finish";//APK下载完毕
    public static final String INTENT_FILTER_STRING_AFTER_MODIFY_PHONE = "intent_filter_string_zwgwlis_after_modify_phone";//换绑手机成功
    public static final String INTENT_FILTER_STRING_AFTER_READ_ORDER = "intent_filter_string_zwgwlis_after_read_order";//读取信息成功
    public static final String INTENT_FILTER_STRING_AFTER_SET_PURCHASE_ORDER_PRICE = "intent_filter_string_zwgwlis_after_set_purchase_order_price";//设置采购价格


    /**
     * Not final: computed from URL_PORT at class initialization with a trailing slash so a
     * relative image path can be appended directly. It can be reassigned at runtime, and no other
     * URL here is rebuilt when it is.
     */
    public static String NEW_IMG_URL = URL_PORT + "/";//图片路径

    /**
     * A String and not final, so code can overwrite it at runtime.
     */
    public static String FIRST_VERSION = "1";//版本号

    /**
     * No trailing slash, unlike downLoadPath, so a file name needs a separator added before it.
     */
    public static String zwgwlis_IMAGE_FILE_PATH = "/zwgwlis/image";//图片路径

    /**
     * Passed by Appconfig.onCreate to initCrashHandler; because it is not final, a new value only
     * takes effect if it is set before that call.
     */
    public static String zwgwlis_ERROR_LOG_FILE_PATH = "/zwgwlis/log";//错误日志 保存的路径
}
