/*
 * Shows a paged, pull-to-refresh list of purchase orders loaded from the server and filtered by
 * the search text, state and date range held in the fields. A refresh resets the page to 1 and
 * replaces the list, while load-more appends the next page. A broadcast receiver, registered in
 * initView and unregistered in onDestroy, lets other screens change the filters or force a reload.
 * Tapping a row opens one of two screens, chosen by the order type, and clears that order's read
 * flag.
 */
package com.valtezo.view.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.finalteam.loadingviewfinal.DefaultLoadMoreView;
import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.AddPurchaseOrderActivity;
import com.valtezo.view.activity.order.PlanToPurchaseOrderActivity;
import com.valtezo.view.activity.order.PurchaseOrderDetailActivity;
import com.valtezo.view.adapter.PurchaseOrderListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.PurchaseOrder;
import com.valtezo.view.network.PurchaseOrderNetwork;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购单列表
 */

public class PurchaseOrderFragment extends BaseFram implements View.OnClickListener, AdapterView.OnItemClickListener {


    public final String title = "采购单";
    private PtrClassicFrameLayout ptr_layout;
    private ListViewFinal lvf_list_data;
    private FrameLayout mFlEmptyView;

    private List<PurchaseOrder> mDataList = new ArrayList<PurchaseOrder>();
    private PurchaseOrderListAdapter mDataAdapter;

    /**
     * Next page to request: set to 1 by every refresh and raised by one after each non-empty page,
     * so it stays 0 only until the first refresh starts.
     */
    private int mPageIndex = 0;
    private int mPageCount = 0;
    /**
     * Filter values sent with every list request; an empty string is passed as is when no filter
     * is set.
     */
    private String editSearch = "";
    private String state = "";
    private String start_date = "";
    private String end_date = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_order, container, false);
        ptr_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);

        mFlEmptyView = view.findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);
        lvf_list_data = view.findViewById(R.id.lvf_list_data);
        lvf_list_data.setOnItemClickListener(this);

        View v_add = view.findViewById(R.id.v_add);
        v_add.setOnClickListener(this);

        // The add button appears only when the current roles contain "7"; otherwise it takes no
        // space.
        if (HomeConfig.roles.contains("7")) {
            v_add.setVisibility(View.VISIBLE);
        } else {
            v_add.setVisibility(View.GONE);
        }

        // One receiver handles all four actions; onReceive tells them apart by action string.
        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_purchaseOrder_change");
        filter.addAction("intent_filter_string_zwgwlis_after_purchaseOrder_filter");
        filter.addAction("intent_filter_string_zwgwlis_after_add_purchasing_order");
        filter.addAction("intent_filter_string_zwgwlis_after_set_purchase_order_price");
        mContext.registerReceiver(broadcastReceiver, filter);

        return view;
    }

    @Override
    protected void initData() {

        // The adapter holds this same list object, so whenever mDataList is later replaced by
        // another list, setDataList must be called again; the load callbacks do this.
        mDataList = new ArrayList<PurchaseOrder>();
        mDataAdapter = new PurchaseOrderListAdapter(mContext);
        mDataAdapter.setDataList(mDataList);
        lvf_list_data.setLoadMoreView(new DefaultLoadMoreView(mContext));
        lvf_list_data.setAdapter(mDataAdapter);
        // The list shows mFlEmptyView on its own while the adapter has no rows.
        lvf_list_data.setEmptyView(mFlEmptyView);

        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //重置状态
                editSearch = "";
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
            }
        });
        ptr_layout.setLastUpdateTimeRelateObject(this);


        lvf_list_data.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Loads whatever mPageIndex holds and appends it, without resetting the filters.
                getNetworkList(false);
            }
        });

        getNetworkList(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the receiver would outlive the
        // fragment.
        mContext.unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A search change replaces only editSearch and keeps the state and date filters. The
            // filter action further down does the reverse. Adding an order or setting a price
            // clears all four.
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_purchaseOrder_change")) {
                editSearch = intent.getExtras().getString("editSearch");
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_add_purchasing_order")
                    || intent.getAction().equals("intent_filter_string_zwgwlis_after_set_purchase_order_price")) {
                //重置状态
                editSearch = "";
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_purchaseOrder_filter")) {
                state = intent.getExtras().getString("state");
                start_date = intent.getExtras().getString("start_date");
                end_date = intent.getExtras().getString("end_date");
                getNetworkList(true);
            }
        }
    };


    /**
     * Ends both the pull-refresh and the load-more indicators, whichever of them started the
     * request.
     */
    private void onLoaded() {
        ptr_layout.onRefreshComplete();
        lvf_list_data.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_add: {
                Intent intent = new Intent(mContext, AddPurchaseOrderActivity.class);
                mContext.startActivity(intent);
                break;
            }
            case R.id.fl_empty_view: {
                // 重新加载数据
                EmptyViewUtils.showLoading(mFlEmptyView);

                //重置状态
                editSearch = "";
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter row id, not the view position, is used as the index into mDataList, and the
        // bounds check below drops taps that fall outside it.
        position = (int) id;
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return;
        }
        final PurchaseOrder order = mDataList.get(position);
        final String orderId = order.getId();

        // Order type "0" opens the detail screen with the order id and isHander flag; any other
        // type opens the plan screen with the plan id and type 1.
        if(order.getOrderType().equals("0")) {
            Intent intent = new Intent(mContext, PurchaseOrderDetailActivity.class);
            intent.putExtra("id", orderId);
            intent.putExtra("isHander", order.isHander());
            mContext.startActivity(intent);
        }else  {
            Intent intent = new Intent(mContext, PlanToPurchaseOrderActivity.class);
            intent.putExtra("planOrderId",order.getPlanId());
            intent.putExtra("type",1);
            mContext.startActivity(intent);
        }

        // Only an order whose isRead flag is true is changed: the flag is set to false, the row is
        // redrawn and the order id is broadcast so other screens can react.
        if (order.isRead()) {
            //更新本地模型
            order.setRead(false);
            //更新list
            mDataAdapter.notifyDataSetChanged();

            //发出广播
            Intent intentBroad = new Intent("intent_filter_string_zwgwlis_after_read_order");
            intentBroad.putExtra("order_id", orderId);
            mContext.sendBroadcast(intentBroad);
        }
    }

    @Override
    protected void refresh(int messageId, Object params) {

        Msg msg = (Msg) params;

        // The dialog is cancelled before the message id is checked, so it closes for every id.
        mDialog.cancel();
        switch (messageId) {
            // Message 1000 carries an Object[] of {Boolean isDropDown, List}. It is merged like
            // the network callback, replacing or appending, but it does not advance mPageIndex.
            case 1000:

                onLoaded();
                if (msg != null && msg.getSuccess() && msg.getData() != null) {

                    Object[] obj = (Object[]) msg.getData();
                    boolean isDropDown = (boolean) obj[0];
                    List<PurchaseOrder> tempList = (List<PurchaseOrder>)obj[1];

                    if (isDropDown) {
                        mDataList = tempList;
                    } else {
                        mDataList.addAll(tempList);
                    }

                    if (mDataAdapter == null) {
                        mDataAdapter = new PurchaseOrderListAdapter(mContext);
                        mDataAdapter.setDataList(mDataList);
                        lvf_list_data.setAdapter(mDataAdapter);
                    } else {
                        mDataAdapter.setDataList(mDataList);
                        mDataAdapter.notifyDataSetChanged();
                    }
                }

                if (mDataList == null || mDataList.size() <= 0) {
                    EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                }
                break;
            case 1001:
                // Message 1001 shows the server's text as a toast and redraws the current rows; a
                // failed or null message changes nothing.
                if(msg != null && msg.getSuccess()){
                    Toast.makeText(mContext,msg.getMsg(),Toast.LENGTH_SHORT).show();
                    mDataAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    private void getNetworkList(boolean isDropDown) {

        if (isDropDown) {
            mPageIndex = 1;
        }

        // The page is captured at request time to detect a refresh that started while this
        // load-more was in flight. Example: a load-more asks for page 3, then a refresh sets
        // mPageIndex to 1, so the answer for page 3 no longer matches and is dropped.
        final int page = mPageIndex;
        PurchaseOrderNetwork.getPurchaseOrderList(UserTokenUtil.getToken(mContext), mPageIndex, 10,state,editSearch, start_date, end_date,new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {

                onLoaded();
                // A load-more answered after a refresh began belongs to the old list.
                if (!isDropDown && page != mPageIndex) {
                    return;
                }
                if (msg != null && msg.getSuccess() && msg.getData() != null) {

                    List<PurchaseOrder> tempList = (ArrayList<PurchaseOrder>) msg.getData();
                    if (tempList != null) {
                        // The page advances only when rows came back. After an empty page, the
                        // next load-more asks for the same page again instead of skipping ahead.
                        if (tempList.size() > 0) {
                            mPageIndex++;
                        }

                        if(isDropDown){
                            // A refresh takes the returned list object itself as the new data
                            // list; load-more adds the new rows to the end of the current one.
                            mDataList = tempList;
                        }else{
                            mDataList.addAll(tempList);
                        }

                        if (mDataAdapter == null) {
                            mDataAdapter = new PurchaseOrderListAdapter(mContext);
                            mDataAdapter.setDataList(mDataList);
                            lvf_list_data.setAdapter(mDataAdapter);
                        } else {
                            mDataAdapter.setDataList(mDataList);
                            mDataAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Runs even after a failed or dropped response, so an empty list always ends in
                // the no-data view.
                if (mDataList == null || mDataList.size() <= 0) {
                    EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                }
            }
        });
    }
}
