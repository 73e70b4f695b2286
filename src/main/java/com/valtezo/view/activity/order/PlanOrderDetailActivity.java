/*
 * Loads one plan order by the "id" intent extra, shows it on two tabbed pages and offers the
 * current user a menu of actions on it. A successful fetch stores the result in planOrder, builds
 * fresh fragments and a fresh pager adapter, and then rebuilds editlist from the user name, the
 * order's state strings and its flags. Tapping the title-bar action lists editlist in a dialog,
 * and the chosen label is matched by string in editPlanOrder to open a dialog, send a request or
 * start another activity. Edits and confirmations broadcast a refresh action and fetch again;
 * cancelling and approving broadcast and then call back(). Every action reads planOrder, so each
 * one depends on a fetch having finished first.
 */
package com.valtezo.view.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.ApprovalCallBack;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.AddressEditDialog;
import com.valtezo.view.dialog.ApprovalDialog;
import com.valtezo.view.dialog.CarInfoEditDialog;
import com.valtezo.view.dialog.TextButtonDialog;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.fragment.order.PlanOrderDetailFragment;
import com.valtezo.view.fragment.order.PlanOrderOperateFragment;
import com.valtezo.view.network.Network;
import com.valtezo.view.network.PlanOrderNetwork;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.PagerSlidingTabStrip;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function: 计划单详情
 */
public class PlanOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to vp_order only in the fetch callback, after the adapter exists; it shows the titles
     * from MyPagerAdapter.getPageTitle.
     */
    private PagerSlidingTabStrip psts_order = null;
    private ViewPager vp_order = null;
    //存fragment的集合
    private List<Fragment> mFramentList = null;
    private TextView tvNavFinish;
    /**
     * Set from the "isHander" intent extra on each successful fetch, but only when that extra is
     * present. It is copied onto planOrder, where it decides whether the "审批" entry is offered.
     */
    private boolean isHander = false;
    /**
     * Kept as a field so the list's item listener can dismiss the same dialog; a new one is built
     * on every menu tap.
     */
    private AlertDialog editAlertDialog;
    /**
     * Menu labels in display order. A dialog index is used directly as a position in this list,
     * and showEditList replaces the whole list on every fetch.
     */
    public List<String> editlist = new ArrayList<>();
    /**
     * Null until the first successful fetch, then replaced by each later fetch; every menu action
     * and onActivityResult read it.
     */
    public PlanOrder planOrder;
    /**
     * Held in fields so each dialog's own anonymous click listener can dismiss it.
     * confirmOrderDialog is shared by both confirm entries, because only one can be open at a
     * time.
     */
    private TextButtonDialog cancelDialog;
    private TextButtonDialog confirmOrderDialog;
    private TextButtonDialog confirmSendOrderDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The pages are not built here because they need the fetched order; this step only wires
        // the back button and the menu button.
        setContentView(R.layout.activity_plan_order_detail);
        ((TopTitleBar) findViewById(R.id.ttb_title_bar)).findViewById(R.id.tvNavBack).setOnClickListener(this);
        this.psts_order = (PagerSlidingTabStrip) findViewById(R.id.psts_order);
        this.vp_order = (ViewPager) findViewById(R.id.vp_order);
        tvNavFinish = (TextView) findViewById(R.id.tvNavFinish);
        tvNavFinish.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing or empty id skips the fetch, so the pager never gets an adapter and the menu
        // stays empty.
        String id = getIntent().getStringExtra("id");
        if (id != null && !"".equals(id)) {
            getNetworkList(id);
        }
    }

    private void getNetworkList(String id) {
        // The callback dismisses this progress dialog first, whatever the outcome, so a failed or
        // empty response does not leave it on screen.
        mDialog.show();
        PlanOrderNetwork.getPlanOrderDetail(UserTokenUtil.getToken(PlanOrderDetailActivity.this), id, new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                mDialog.dismiss();
                // A null or failed response, or null data, changes nothing: no toast is shown and
                // any earlier pages and menu stay as they were.
                if (null != msg && msg.getSuccess()) {
                    if (null != msg.getData()) {
                        planOrder = (PlanOrder) msg.getData();
                        if (planOrder != null) {
                            // Reading the extra again on every fetch means a refetch restores the
                            // value the screen was opened with.
                            if (getIntent().hasExtra("isHander")) {
                                isHander = getIntent().getBooleanExtra("isHander", false);
                            }
                            planOrder.setHander(isHander);
                            // The list must be assigned before setAdapter, because the adapter
                            // reads mFramentList on demand for its count, items and titles.
                            mFramentList = new ArrayList<Fragment>();
                            mFramentList.add(new PlanOrderDetailFragment());//计划单详情
                            mFramentList.add(new PlanOrderOperateFragment());//审批信息
                            vp_order.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                            psts_order.setViewPager(vp_order);//绑定在一起
                            setTabsValue();
                            // With two pages this limit is 2, so both fragments stay alive while
                            // the user switches tabs.
                            vp_order.setOffscreenPageLimit(mFramentList.size());
                            vp_order.setCurrentItem(0);
                            // Runs after the pages are rebuilt, so the menu always matches the
                            // order that was just fetched.
                            showEditList(planOrder);
                        }
                    }
                }
            }
        });
    }


    //编辑列表
    private void showEditList(PlanOrder planOrder) {
        // A new list on each call keeps a refetch from stacking duplicate labels. The call order
        // matters: the approval entry is added first because showFactoryEditList skips everything
        // when "审批" is present, and the sales entries come before the factory ones so the factory
        // check can avoid adding "取消计划单" twice.
        editlist = new ArrayList<>();
        showApproveEditList(planOrder);

        showSalesEditList(planOrder);

        showFactoryEditList(planOrder);

        // editlist is never null here. An empty list hides the action but keeps its layout space
        // (INVISIBLE, not GONE).
        if (editlist != null && editlist.size() > 0) {
            tvNavFinish.setVisibility(View.VISIBLE);
            tvNavFinish.setText("· · ·");
            tvNavFinish.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvNavFinish.setOnClickListener(this);
        } else {
            tvNavFinish.setVisibility(View.INVISIBLE);
        }
    }


    //创建人加入编辑项
    private void showSalesEditList(PlanOrder planOrder) {
        // Applies only when the creator name equals the logged-in user name and the state string
        // is not "6". The equals call is made on the order's value, so the order must carry a
        // creator name.
        if (planOrder.getCreaterName().equals(UserTokenUtil.getUserName(PlanOrderDetailActivity.this))
                && !planOrder.getStateStr().equals("6")) {
            editlist.add("新建报款");

            //已发货的修改车辆信息，未发货的修改地址信息
            if (!planOrder.getStateStr().equals("6") && planOrder.isSend()) {
                editlist.add("修改车辆信息");
            } else if (!planOrder.isSend()) {
                editlist.add("修改地址信息");
            }

            // Any of four cases adds the cancel entry. State "0" with discount 0.0 and no price
            // lock adds it. So does state "0" with process state "3" or "4" and a customer score
            // of 79, but not a score of 80. State "7" adds it when the price is set before or
            // locked. Any other state except "1", "2" and "6" adds it when the order is not
            // settled and the discount is 0.0 or the price is not locked, so state "3", unsettled,
            // discount 5 and unlocked qualifies.
            if ((planOrder.getStateStr().equals("0") && (planOrder.getDiscount() == 0.0) && !planOrder.isLockPrice())
                    || (planOrder.getStateStr().equals("0") && (planOrder.getProcessState().equals("3") || planOrder.getProcessState().equals("4"))
                    && planOrder.getCustomerScore() < 80)//评分小于80的
                    || (planOrder.getStateStr().equals("7") && (planOrder.isBeforePrice() || planOrder.isLockPrice()))
                    || (!planOrder.getStateStr().equals("0") && !planOrder.getStateStr().equals("1")
                    && !planOrder.getStateStr().equals("2") && !planOrder.getStateStr().equals("6")
                    && !planOrder.isSettlement() && (planOrder.getDiscount() == 0.0 || !planOrder.isLockPrice()))

                    ) {
                editlist.add("取消计划单");
            }
        }
    }

    //审批人员加入审批栏
    private void showApproveEditList(PlanOrder planOrder) {
        // Relies on planOrder.setHander having been called with isHander in the fetch callback.
        if (planOrder.isHander()) {
            editlist.add("审批");
        }
    }


    //主场业务员加入编辑项
    private void showFactoryEditList(PlanOrder planOrder) {
        // Applies only when the main-field login name equals the current user and the approval
        // entry was not added. The inner block also needs order type "0", a supplier type other
        // than "1", or the same login for main field and operations.
        if (planOrder.getMainFieldLoginName().equals(UserTokenUtil.getUserName(PlanOrderDetailActivity.this))
                && !editlist.contains("审批")) {//主场业务员而且不是审批人员
            if (planOrder.getOrderType().equals("0")
                    || !planOrder.getSupplierType().equals("1")
                    || planOrder.getMainFieldLoginName().equals(planOrder.getOperationsLoginName())) {//或者运营业务员也是主场业务员
                // Guards against a second cancel entry when showSalesEditList already added one
                // for this state "7" order.
                if (planOrder.getStateStr().equals("7") && editlist != null && !editlist.contains("取消计划单"))
                    editlist.add("取消计划单");
                //直发确认计划单
                if ((planOrder.getStateStr().equals("7")) && (planOrder.getOrderType().equals("0") || planOrder.getSupplierType().equals("0"))) {
                    editlist.add("直发确认计划单");
                } else if (planOrder.getStateStr().equals("7") && (!planOrder.getOrderType().equals("0"))) {//且不是直发
                    editlist.add("库提确认计划单");
                } else {
                    // Reached only for states other than "7". State "1" adds the ship confirmation
                    // and the delivery-change entry, and state "2" adds only the delivery-change
                    // entry; both can also add the purchase-order jump.
                    if (planOrder.getStateStr().equals("1")) {
                        //确认发货
                        editlist.add("确认发货");
                    }
                    //更改送货信息
                    if (planOrder.getStateStr().equals("1") || planOrder.getStateStr().equals("2")) {
                        editlist.add("更改送货信息");
                    }
                    //跳转到采购单
                    if ((planOrder.getOrderType().equals("0") || planOrder.getSupplierType().equals("0")) && (planOrder.getStateStr().equals("1") || planOrder.getStateStr().equals("2"))) {
                        editlist.add("跳转到采购单");
                    }
                    //生成出库单
                    if ((planOrder.getStateStr().equals("2")) && (!planOrder.isToDeliveryList()) && (!planOrder.getSupplierType().equals("0"))) {//且不是直发
                        editlist.add("生成出库单");
                    } else if (planOrder.getStateStr().equals("2") && !planOrder.isToDeliveryList() && planOrder.getSupplierType().equals("0")
                            || (planOrder.getStateStr().equals("2") && planOrder.getSupplierType().equals("0") && planOrder.isBeforePrice() && planOrder.isLockPrice())
                            ) {//直发的可以设置实重
                        editlist.add("设置直发实重");
                    }
                }

            }
        }
    }

    //编辑
    private void editPlanOrder(int index) {
        // index comes from the list dialog, whose items were copied from editlist in the same
        // order. The labels compared below must match those added in the show*EditList methods
        // character for character, or a menu tap does nothing.
        if (editlist == null || editlist.size() == 0) return;
        String type = editlist.get(index);
        if (type.equals("新建报款")) {//新建付款单
            // Passes the customer, account and cash flag of this order to the new payment screen;
            // nothing is expected back.
            Intent intent = new Intent(PlanOrderDetailActivity.this, AddPaymentOrderActivity.class);
            intent.putExtra("CustomerId", planOrder.getCustomerId());
            intent.putExtra("CustomerName", planOrder.getCustomerName());
            intent.putExtra("AccountId", planOrder.getAccountId());
            intent.putExtra("AccountName", planOrder.getAccount());
            intent.putExtra("IsCash", planOrder.isCash());
            startActivity(intent);
        } else if (type.equals("修改车辆信息") || type.equals("更改送货信息")) {//更改车辆信息
            // Both labels open the same dialog, prefilled from the current order; the request is
            // sent only when the dialog's confirm callback fires.
            new CarInfoEditDialog(PlanOrderDetailActivity.this, planOrder.getCarInfo(),
                    planOrder.getContactsName(), planOrder.getContactsPhone(), planOrder.getRemarks(),
                    new CarInfoEditDialog.OnCarInfoSureClickListener() {
                        @Override
                        public void onClick(String carInfo, String personInfo, String phoneInfo, String comment) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("Token", UserTokenUtil.getToken(PlanOrderDetailActivity.this));
                                obj.put("Id", planOrder.getId());
                                obj.put("VehicleInfos", carInfo);
                                obj.put("Contact", personInfo);
                                obj.put("ContactPhone", phoneInfo);
                                obj.put("Remarks", comment);
                            } catch (Exception e) {
                            }
                            // On success the refresh action is broadcast and the order is fetched
                            // again, which rebuilds the pages and the menu, since the order's
                            // state may have changed.
                            PlanOrderNetwork.sendEditPlanOrder(obj.toString(), new CallBackListener() {
                                @Override
                                public void onCallBackCompleted(Msg msg) {
                                    if (msg.getSuccess()) {
                                        Toast.makeText(PlanOrderDetailActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                                        // Any receiver registered elsewhere for this action string
                                        // is told to reload; the same action is sent after every
                                        // successful change on this screen.
                                        Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
                                        sendBroadcast(intent);
                                        getNetworkList(planOrder.getId());
                                    } else {
                                        Toast.makeText(PlanOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).show();
        } else if (type.equals("修改地址信息")) {//修改地址信息
            // Used for orders that have not been sent; it posts the address and remarks with the
            // token and order id.
            new AddressEditDialog(PlanOrderDetailActivity.this, planOrder.getAddress(), planOrder.getRemarks(),
                    new AddressEditDialog.OnAddressSureClickListener() {
                        @Override
                        public void onClick(String address, String comment) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("Token", UserTokenUtil.getToken(PlanOrderDetailActivity.this));
                                obj.put("Id", planOrder.getId());
                                obj.put("Address", address);
                                obj.put("Remarks", comment);
                            } catch (Exception e) {
                            }
                            PlanOrderNetwork.addressEditPlanOrder(obj.toString(), new CallBackListener() {
                                @Override
                                public void onCallBackCompleted(Msg msg) {
                                    if (msg.getSuccess()) {
                                        Toast.makeText(PlanOrderDetailActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
                                        sendBroadcast(intent);
                                        getNetworkList(planOrder.getId());
                                    } else {
                                        Toast.makeText(PlanOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).show();
        } else if (type.equals("取消计划单")) {//取消计划单
            // Only the OK button sends the cancel request; the cancel button just closes the
            // dialog.
            cancelDialog = new TextButtonDialog(PlanOrderDetailActivity.this, R.style.progress_dialog
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_confirm_cancel:
                            cancelDialog.dismiss();
                            break;
                        case R.id.btn_confirm_ok:
                            cancelDialog.dismiss();
                            cancelPlanOrder();
                            break;
                        default:
                            break;
                    }
                }
            });
            cancelDialog.setDialogContent("是否取消计划单？", 15);
            cancelDialog.show();

        } else if (type.equals("审批")) {//审批计划单
            // Reject sends Pass "false" and confirm sends Pass "true", each with the text typed in
            // the dialog as the opinion.
            new ApprovalDialog(PlanOrderDetailActivity.this, new ApprovalCallBack() {
                @Override
                public void onRejectedButtonClick(String msg) {
                    approval("false", msg);
                }

                @Override
                public void onSureButtonClick(String msg) {
                    approval("true", msg);
                }
            }).show();
        } else if (type.equals("直发确认计划单")) {//直发确认计划单
            // The confirm request is sent with OrderType "0"; the "库提确认计划单" branch below sends "4"
            // instead.
            confirmOrderDialog = new TextButtonDialog(PlanOrderDetailActivity.this, R.style.progress_dialog
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_confirm_cancel:
                            confirmOrderDialog.dismiss();
                            break;
                        case R.id.btn_confirm_ok:
                            confirmOrderDialog.dismiss();
                            confirmPlanOrder("0");
                            break;
                        default:
                            break;
                    }
                }
            });
            confirmOrderDialog.setDialogContent("是否确认计划单？", 15);
            confirmOrderDialog.show();
        } else if (type.equals("库提确认计划单")) {//库提确认计划单
            confirmOrderDialog = new TextButtonDialog(PlanOrderDetailActivity.this, R.style.progress_dialog
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_confirm_cancel:
                            confirmOrderDialog.dismiss();
                            break;
                        case R.id.btn_confirm_ok:
                            confirmOrderDialog.dismiss();
                            confirmPlanOrder("4");
                            break;
                        default:
                            break;
                    }
                }
            });
            confirmOrderDialog.setDialogContent("是否确认计划单？", 15);
            confirmOrderDialog.show();
        } else if (type.equals("确认发货")) {//确认发货
            // Only the OK button sends the ship confirmation.
            confirmSendOrderDialog = new TextButtonDialog(PlanOrderDetailActivity.this, R.style.progress_dialog
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_confirm_cancel:
                            confirmSendOrderDialog.dismiss();
                            break;
                        case R.id.btn_confirm_ok:
                            confirmSendOrderDialog.dismiss();
                            confirmSendPlanOrder();
                            break;
                        default:
                            break;
                    }
                }
            });
            confirmSendOrderDialog.setDialogContent("是否确认发货？", 15);
            confirmSendOrderDialog.show();
        } else if (type.equals("生成出库单") || type.equals("设置直发实重")) {
            //生成出库单
            Intent intent = new Intent(PlanOrderDetailActivity.this, SendPlanOrderActivity.class);
            intent.putExtra("title", type);
            intent.putExtra("planOrder", planOrder);
            startActivityForResult(intent, 1001);
        } else if (type.equals("跳转到采购单")) {
            // Opens the purchase-order screen with this order's id and a "type" extra of 0.
            Intent intent = new Intent(PlanOrderDetailActivity.this, PlanToPurchaseOrderActivity.class);
            intent.putExtra("planOrderId", planOrder.getId());
            intent.putExtra("type", 0);
            startActivityForResult(intent, 1001);

        }
    }

    //取消计划单
    private void cancelPlanOrder() {
        // Unlike the edits, success does not refetch: it broadcasts the refresh action and then
        // calls back().
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", UserTokenUtil.getToken(PlanOrderDetailActivity.this));
            obj.put("Id", planOrder.getId());
        } catch (Exception e) {
        }
        PlanOrderNetwork.cancelPlanOrder(obj.toString(), new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                if (null != msg) {
                    if (msg.getSuccess()) {
                        Toast.makeText(PlanOrderDetailActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
                        //【共通】刷新【计划单】列表
                        Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
                        sendBroadcast(intent);
                        back();
                    } else {
                        Toast.makeText(PlanOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    //审批
    private void approval(String pass, String msg) {
        // This request uses the key "OrderId" where the other requests use "Id", and it goes
        // through Network rather than PlanOrderNetwork.
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("Token", UserTokenUtil.getToken(PlanOrderDetailActivity.this));
            orderJson.put("OrderId", planOrder.getId());
            orderJson.put("Pass", pass);
            orderJson.put("Opinion", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Network.approval(orderJson.toString(), new CallBackListener() {

            @Override
            public void onCallBackCompleted(Msg msg) {
                if (null != msg) {
                    if (msg.getSuccess()) {
                        // Cleared before leaving, so this screen no longer treats the user as the
                        // one handling the order.
                        isHander = false;
                        Toast.makeText(PlanOrderDetailActivity.this, "审批完成！", Toast.LENGTH_SHORT).show();
                        //【共通】刷新【计划单】列表
                        Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
                        sendBroadcast(intent);
                        back();
                    } else {
                        Toast.makeText(PlanOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    //主场确认计划单
    private void confirmPlanOrder(String type) {
        // type is "0" or "4", chosen by which confirm entry was tapped, and is sent as OrderType.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", UserTokenUtil.getToken(PlanOrderDetailActivity.this));
            obj.put("Id", planOrder.getId());
            obj.put("OrderType", type);
        } catch (Exception e) {
        }
        PlanOrderNetwork.confirmPlanOrder(obj.toString(), new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                if (msg.getSuccess()) {
                    Toast.makeText(PlanOrderDetailActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
                    //【共通】刷新【计划单】列表
                    Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
                    sendBroadcast(intent);

                    // Refetches so the menu moves on to the entries for the order's new state.
                    getNetworkList(planOrder.getId());
                } else {
                    Toast.makeText(PlanOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //主场确认发货
    private void confirmSendPlanOrder() {
        // Sends only the token and order id; the success path broadcasts and refetches, like
        // confirmPlanOrder.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", UserTokenUtil.getToken(PlanOrderDetailActivity.this));
            obj.put("Id", planOrder.getId());
        } catch (Exception e) {
        }
        PlanOrderNetwork.confirmSendPlanOrder(obj.toString(), new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {

                if (msg.getSuccess()) {
                    Toast.makeText(PlanOrderDetailActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
                    //【共通】刷新【计划单】列表
                    Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
                    sendBroadcast(intent);

                    getNetworkList(planOrder.getId());
                } else {
                    Toast.makeText(PlanOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNavBack:
                back();
                break;
            case R.id.tvNavFinish:
                // The array keeps editlist order, so the index the dialog reports is a valid
                // position for editPlanOrder. An empty list gives a dialog with no items.
                String[] items = editlist.toArray(new String[editlist.size()]);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PlanOrderDetailActivity.this);
                alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int index) {
                        // The list dialog is closed before the action runs, so any dialog the
                        // action opens is not stacked on top of it.
                        editAlertDialog.dismiss();
                        editPlanOrder(index);
                    }
                });
                editAlertDialog = alertBuilder.create();
                editAlertDialog.show();

                break;
            default:
                break;
        }
    }

    private void setTabsValue() {
        psts_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }
            }
        });
    }

    // 适配器
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Every method reads mFramentList at call time, so the adapter always reflects the list
         * assigned just before it was set.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // ViewPager与PagerSlidingTabStrip绑定的方法
        // 必须重写，否则标题不显示,它显示的是我们给每个页面设置的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // The title is chosen by fragment class, not by position, so reordering the list keeps
            // each tab's title. It is empty when the list is null or holds another fragment type.
            String title = "";
            if (mFramentList != null) {
                Fragment f = mFramentList.get(position);
                if (f instanceof PlanOrderDetailFragment) {
                    title = "单据信息";
                } else if (f instanceof PlanOrderOperateFragment) {
                    title = "审批信息";
                }
            }
            return title;
        }

        // 返回需要加载的Frament集合
        @Override
        public int getCount() {
            return mFramentList.size();
        }

        // 返回当前的一个Fragment
        @Override
        public Fragment getItem(int position) {
            return mFramentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // New ids per load, so a reload's fresh pages replace the old ones instead of reusing them.
            return mFramentList.get(position).hashCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests the result code, not the request code, so either activity started with
        // 1001 triggers a refetch when it returns 1002. planOrder is set by then because both
        // launches read it.
        switch (resultCode) {
            case 1002:
                getNetworkList(planOrder.getId());
                break;
            default:
                break;
        }
    }
}
