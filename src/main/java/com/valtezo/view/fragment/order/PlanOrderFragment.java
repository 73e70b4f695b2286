/*
 * Shows plan orders as a paged list with pull-to-refresh. Pages of ten come from PlanOrderNetwork,
 * filtered by search text, state and a date range that are kept in fields. initView wires the
 * views and registers a broadcast receiver, initData sets up the adapter and listeners and loads
 * page 1, and onDestroy unregisters the receiver. Every reload path (pull-down, tapping the empty
 * view, broadcasts) calls getNetworkList(true), which restarts at page 1 and replaces the list,
 * while load-more calls getNetworkList(false) to append. Tapping a row opens the detail screen and
 * may broadcast that the order was read.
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

import cn.finalteam.loadingviewfinal.DefaultLoadMoreView;
import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.AddPlanOrderActivity;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.adapter.PlanOrderListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.network.PlanOrderNetwork;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

public class PlanOrderFragment extends BaseFram implements View.OnClickListener,AdapterView.OnItemClickListener {

    public final String title = "计划单";
    private ListViewFinal lvf_list_data;// 列表数据

    private PlanOrderListAdapter mDataAdapter;
    private List<PlanOrder> mDataList = new ArrayList<>();// 列表数据
    /**
     * Page to request next: it starts at 1, is reset to 1 by every refresh and moves forward only
     * when a response contains at least one item.
     */
    private int mPageIndex = 1;//当前页数

    private FrameLayout mFlEmptyView;
    private PtrClassicFrameLayout ptr_layout;

    //搜索文本
    private String editSearch = "";
    /**
     * Filter values sent with each request; they stay empty strings when no filter is set, and the
     * refresh paths reset all of them to empty.
     */
    private String state = "";
    private String start_date = "";
    private String end_date = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_plan_order, container, false);

        ptr_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        mFlEmptyView = (FrameLayout) view.findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);
        lvf_list_data = (ListViewFinal) view.findViewById(R.id.lvf_list_data);
        lvf_list_data.setOnItemClickListener(this);
        View v_add = view.findViewById(R.id.v_add);
        v_add.setOnClickListener(this);
        // The add button is visible only when HomeConfig.roles contains "1"; otherwise it is
        // removed from layout with GONE.
        if (HomeConfig.roles.contains("1")) {
            v_add.setVisibility(View.VISIBLE);
        } else {
            v_add.setVisibility(View.GONE);
        }

        //注册广播
        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_planOrder_change");
        filter.addAction("intent_filter_string_zwgwlis_after_planOrder_filter");
        filter.addAction("intent_filter_string_zwgwlis_after_add_plan_order");
        mContext.registerReceiver(broadcastReceiver, filter);
        return view;
    }

    @Override
    protected void initData() {

        // The adapter is given this same list instance; getNetworkList later either appends to it
        // or swaps in a new list and passes it to the adapter again.
        mDataList = new ArrayList<PlanOrder>();
        mDataAdapter = new PlanOrderListAdapter(mContext);
        mDataAdapter.setDataList(mDataList);
        lvf_list_data.setLoadMoreView(new DefaultLoadMoreView(mContext));
        lvf_list_data.setAdapter(mDataAdapter);
        // Once the empty view is set, the list widget shows mFlEmptyView whenever the adapter has
        // no rows.
        lvf_list_data.setEmptyView(mFlEmptyView);
        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新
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
                //加载更多数据
                getNetworkList(false);
            }
        });

        // First load when the fragment's data is initialised, always as a refresh of page 1.
        getNetworkList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 刷新完成
     */
    private void onLoaded() {
        // Both indicators are stopped on every response, because the same callback serves
        // refreshes and load-more.
        ptr_layout.onRefreshComplete();
        lvf_list_data.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_add:
                //添加计划订单
                Intent intent = new Intent(mContext, AddPlanOrderActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.fl_empty_view:
                //点击重新加载
                EmptyViewUtils.showLoading(mFlEmptyView);
                editSearch = "";
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //计划订单详情
        int itemPosition = (int) id;

        if (null != mDataList && itemPosition >= 0 && itemPosition < mDataList.size()) {
            PlanOrder item = mDataList.get(itemPosition);
            String orderId = item.getId();

            // 查看订单详情
            Intent intent = new Intent(mContext, PlanOrderDetailActivity.class);
            intent.putExtra("id", orderId);
            intent.putExtra("isHander", item.isHander());
            mContext.startActivity(intent);

            //标记已读
            if (item.isRead()) {
                item.setRead(false);
                mDataAdapter.notifyDataSetChanged();

                Intent intentBroad = new Intent("intent_filter_string_zwgwlis_after_read_order");
                intentBroad.putExtra("order_id", orderId);
                mContext.sendBroadcast(intentBroad);
            }

        }
    }

    /**
     * 获取订单列表
     */
    private void getNetworkList(final boolean isDropDown) {

        // A refresh restarts at page 1; load-more keeps the current counter.
        if (isDropDown) {
            mPageIndex = 1;
        }
        // The page number is captured before the asynchronous call. For example, a load-more sent
        // with mPageIndex 3 gets page 3; if a refresh starts before it answers, mPageIndex becomes
        // 1, so the late reply finds 3 != 1 and is dropped.
        final int page = mPageIndex;
        // The page size is fixed at 10, and the user token is read again on every call.
        PlanOrderNetwork.getPlanOrderList(UserTokenUtil.getToken(mContext), mPageIndex, 10, state, editSearch, start_date, end_date, new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg objectMsg) {
                // Runs before the stale-reply check, so spinners stop even when the reply is
                // dropped.
                onLoaded();
                // A load-more answered after a refresh began belongs to the old list.
                if (!isDropDown && page != mPageIndex) {
                    return;
                }
                if (objectMsg != null && objectMsg.getSuccess() && objectMsg.getData() != null) {
                    List<PlanOrder> tempList = (ArrayList<PlanOrder>) objectMsg.getData();
                    if (tempList != null) {
                        // The counter advances only on a non-empty page. After a refresh that
                        // returns 10 items it goes from 1 to 2; an empty page leaves it unchanged,
                        // so the next load-more asks for the same page again.
                        if (tempList.size() > 0)
                            mPageIndex++;
                        if (isDropDown) {
                            // A refresh replaces the list reference with the server's list, and
                            // later appends go into that list; setDataList below points the
                            // adapter at it.
                            mDataList = tempList;
                        } else {
                            mDataList.addAll(tempList);
                        }
                        // Builds the adapter here if none exists yet; otherwise it re-points and
                        // redraws the existing one.
                        if (mDataAdapter == null) {
                            mDataAdapter = new PlanOrderListAdapter(mContext);
                            mDataAdapter.setDataList(mDataList);
                            lvf_list_data.setAdapter(mDataAdapter);
                        } else {
                            mDataAdapter.setDataList(mDataList);
                            mDataAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs on failed and empty replies too: when no rows are loaded, the empty view
                // switches to its no-data state. A failure while rows already exist leaves them
                // shown.
                if (mDataList == null || mDataList.size() <= 0) {
                    EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                }
            }
        });
    }

    /**
     * 广播接收者接收消息
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The search action reads only "editSearch" from the extras; state and dates keep
            // their previous values.
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_planOrder_change")) {
                // 获取搜索
                editSearch = intent.getExtras().getString("editSearch");
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_add_plan_order")) {
                // 添加计划单
                editSearch = "";
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_planOrder_filter")) {
                // 订单筛选
                state = intent.getExtras().getString("state");
                start_date = intent.getExtras().getString("start_date");
                end_date = intent.getExtras().getString("end_date");
                getNetworkList(true);
            }
        }
    };
}
