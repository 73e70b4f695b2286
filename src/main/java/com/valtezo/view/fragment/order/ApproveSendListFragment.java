/*
 * Shows a paged, pull-to-refresh list of approval items the current user has sent, fetched ten at
 * a time from Network.getMySendApprovalList with the user token. initData binds the adapter, wires
 * the refresh and load-more listeners and fetches page 1. The callback in getNetworkList then
 * replaces or extends mDataList and updates the adapter. Tapping a row opens a detail screen
 * chosen by the entity's order number and then broadcasts a read notice carrying the order id.
 * Unlike the received list, this fragment registers no broadcast receiver, so it reloads only on
 * pull, retry or load-more.
 */
package com.valtezo.view.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.finalteam.loadingviewfinal.DefaultLoadMoreView;
import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.AddPlanOrderActivity;
import com.valtezo.view.activity.order.CustomerOrderDetailActivity;
import com.valtezo.view.activity.order.LockOrderDetailActivity;
import com.valtezo.view.activity.order.PaymentOrderDetailActivity;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.activity.order.PlanToPurchaseOrderActivity;
import com.valtezo.view.activity.order.PurchaseOrderDetailActivity;
import com.valtezo.view.adapter.ApproveOrderListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.entity.PurchaseOrder;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：我发出的</p>
 */
public class ApproveSendListFragment extends BaseFram implements View.OnClickListener, AdapterView.OnItemClickListener {

    public final String title = "我发出的";

    private PtrClassicFrameLayout ptr_layout;
    private ListViewFinal lvf_list_data;

    /**
     * Shared by the adapter and the fetch callback; a refresh swaps in the response list, so
     * setDataList is called again after every successful reply.
     */
    private List<BaseEntity> mDataList = new ArrayList<>();
    private ApproveOrderListAdapter mDataAdapter;
    private FrameLayout mFlEmptyView;

    /**
     * Next page to request. It is reset to 1 on refresh and advanced only by non-empty replies.
     */
    private int mPageIndex = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_send_list, container, false);
        ptr_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        mFlEmptyView = (FrameLayout) view.findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);
        lvf_list_data = (ListViewFinal) view.findViewById(R.id.lvf_list_data);
        lvf_list_data.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mDataAdapter = new ApproveOrderListAdapter(mContext);
        mDataAdapter.setDataList(mDataList);
        lvf_list_data.setLoadMoreView(new DefaultLoadMoreView(mContext));
        lvf_list_data.setAdapter(mDataAdapter);
        lvf_list_data.setEmptyView(mFlEmptyView);
        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getNetworkList(true);
            }
        });
        ptr_layout.setLastUpdateTimeRelateObject(this);
        lvf_list_data.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getNetworkList(false);
            }
        });

        getNetworkList(true);
    }

    /**
     * Stops both the refresh header and the load-more footer, and is called first in the callback
     * so the indicators stop even when a reply is dropped.
     */
    private void onLoaded() {
        ptr_layout.onRefreshComplete();
        lvf_list_data.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_add:
                Intent intent = new Intent(mContext, AddPlanOrderActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.fl_empty_view:
                // Tapping the empty view shows a loading state and reloads from page 1.
                EmptyViewUtils.showLoading(mFlEmptyView);
                getNetworkList(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into mDataList, and ids outside the list are ignored.
        int index = (int) id;
        if (mDataList == null || index < 0 || index >= mDataList.size()) {
            return;
        }
        int type = mDataList.get(index).getOrderNum();
        String orderId = mDataList.get(index).getId();
        // Order numbers 0 to 4 pick the screen and no isHander flag is passed. There is no quote
        // case, so any other value opens nothing but still sends the read broadcast below.
        switch (type) {
            case 0:
                //计划订单详情
                Intent planIntent = new Intent(mContext, PlanOrderDetailActivity.class);
                planIntent.putExtra("id", orderId);
                mContext.startActivity(planIntent);
                break;
            case 1:
                //锁仓订单详情
                Intent lockIntent = new Intent(mContext, LockOrderDetailActivity.class);
                lockIntent.putExtra("id", orderId);
                mContext.startActivity(lockIntent);
                break;
            case 2:
                //采购订单
                PurchaseOrder purchaseOrder = (PurchaseOrder) mDataList.get(index);
                // Example: orderType "0" opens the purchase detail by order id; any other value
                // opens the plan-to-purchase screen with the plan id and type 1.
                if (purchaseOrder.getOrderType().equals("0")) {
                    //普通采购订单详情
                    Intent purchaseIntent = new Intent(mContext, PurchaseOrderDetailActivity.class);
                    purchaseIntent.putExtra("id", orderId);
                    mContext.startActivity(purchaseIntent);
                } else {
                    Intent intentPlan = new Intent(mContext, PlanToPurchaseOrderActivity.class);
                    intentPlan.putExtra("planOrderId", purchaseOrder.getPlanId());
                    intentPlan.putExtra("type", 1);
                    mContext.startActivity(intentPlan);
                }
                break;
            case 3:
                //付款订单
                Intent intentDetail = new Intent(mContext, PaymentOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The payment screen receives the whole serialized entity under "details" instead
                // of an id.
                bundle.putSerializable("details", mDataList.get(index));
                intentDetail.putExtras(bundle);
                mContext.startActivity(intentDetail);
                break;
            case 4:
                //收款订单
                Intent customerIntent = new Intent(mContext, CustomerOrderDetailActivity.class);
                customerIntent.putExtra("id", orderId);
                mContext.startActivity(customerIntent);
                break;
            default:
                break;
        }
        // Sent after every in-range click, whatever the type, with order_id set to the clicked
        // entity's id.
        Intent intentBroad = new Intent("intent_filter_string_zwgwlis_after_read_order");
        intentBroad.putExtra("order_id", orderId);
        mContext.sendBroadcast(intentBroad);
    }

    @Override
    protected Object loadData(int requestCode, Object param) {
        return new Msg();
    }

    @Override
    protected void refresh(int requestCode, Object data) {
        mDialog.cancel();
    }

    /**
     * Fetches one page of ten rows. With isDropDown true it restarts at page 1 and replaces the
     * rows; otherwise it requests mPageIndex and appends.
     */
    private void getNetworkList(final boolean isDropDown) {
        if (isDropDown) {
            mPageIndex = 1;
        }
        // Requested page kept for the callback's stale-reply check against mPageIndex.
        final int page = mPageIndex;
        Network.getMySendApprovalList(UserTokenUtil.getToken(mContext), mPageIndex, 10, new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                onLoaded();
                // A load-more answered after a refresh began belongs to the old list.
                if (!isDropDown && page != mPageIndex) {
                    return;
                }
                // The data is cast to a List without an instanceof check, so a successful reply
                // has to carry a list of entities.
                if (msg != null && msg.getSuccess() && msg.getData() != null) {
                    List<BaseEntity> tempList = (List<BaseEntity>) msg.getData();
                    // Trace: refresh with 10 rows moves the page to 2, and a load-more with 0 rows
                    // leaves it at 2, so the next load-more requests page 2 again.
                    if (tempList.size() > 0) {
                        mPageIndex++;
                    }
                    if (isDropDown) {
                        // The response list becomes mDataList itself, and later pages are appended
                        // into it.
                        mDataList = tempList;
                    } else {
                        mDataList.addAll(tempList);
                    }
                    if (mDataAdapter == null) {
                        mDataAdapter = new ApproveOrderListAdapter(mContext);
                        mDataAdapter.setDataList(mDataList);
                        lvf_list_data.setAdapter(mDataAdapter);
                    } else {
                        mDataAdapter.setDataList(mDataList);
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
                // Checked after every reply, so an empty or failed first load shows the no-data
                // state.
                if (mDataList == null || mDataList.size() <= 0) {
                    EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                }
            }
        });
    }
}
