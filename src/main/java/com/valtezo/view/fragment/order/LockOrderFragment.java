/*
 * Shows a paged, pull-to-refresh list of lock orders fetched through LockOrderNetwork, with search
 * text and filter criteria arriving by broadcast. initView binds the views and registers the
 * receiver, which onDestroy unregisters. initData builds the adapter, hooks the refresh and
 * load-more listeners, and requests the first page. Every reload goes through getNetworkList,
 * which shares mPageIndex and the four criteria fields: a refresh (true) restarts at page 1 and
 * replaces the list on success, while a load-more (false) appends. Tapping a row opens its detail
 * screen and may mark the row read and broadcast that.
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
import com.valtezo.view.activity.order.AddLockOrderActivity;
import com.valtezo.view.activity.order.LockOrderDetailActivity;
import com.valtezo.view.adapter.LockOrderListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.network.LockOrderNetwork;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁价单订单列表
 */
public class LockOrderFragment extends BaseFram implements View.OnClickListener, AdapterView.OnItemClickListener {

    public final String title = "锁价单";

    private PtrClassicFrameLayout ptr_layout;

    private FrameLayout mFlEmptyView;

    private ListViewFinal lvf_list_data;

    private LockOrderListAdapter mDataAdapter;

    private List<LockOrder> mDataList = new ArrayList<>();

    /**
     * Next page to request. Every refresh first sets it to 1, and it grows by one only after a
     * non-empty page arrives.
     */
    private int mPageIndex = 0;

    /**
     * Search text from the change broadcast. A refresh, a newly added order and an empty-view tap
     * each clear it.
     */
    private String editSearch = "";

    /**
     * These three fields are set only by the filter broadcast and are cleared back to empty on the
     * same paths as editSearch.
     */
    private String state = ""; // 状态
    private String start_date = ""; // 开始日期
    private String end_date = ""; // 结束日期

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_order, container, false);

        ptr_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        mFlEmptyView = (FrameLayout) view.findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);
        lvf_list_data = (ListViewFinal) view.findViewById(R.id.lvf_list_data);
        lvf_list_data.setOnItemClickListener(this);

        View v_add = view.findViewById(R.id.v_add);
        v_add.setOnClickListener(this);

        // 角色包含"1"时才显示添加按钮
        if (HomeConfig.roles.contains("1")) {
            v_add.setVisibility(View.VISIBLE);
        } else {
            v_add.setVisibility(View.GONE);
        }

        // One receiver handles three actions (search, filter, order added); it must be
        // unregistered in onDestroy to match this registration.
        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_lockOrder_change");
        filter.addAction("intent_filter_string_zwgwlis_after_lockOrder_filter");
        filter.addAction("intent_filter_string_zwgwlis_after_add_lock_order");
        mContext.registerReceiver(broadcastReceiver, filter);
        return view;
    }

    @Override
    protected void initData() {

        // The adapter is handed this list, but a refresh swaps in a new list object, so
        // getNetworkList calls setDataList again each time.
        mDataList = new ArrayList<>();
        mDataAdapter = new LockOrderListAdapter(mContext);
        mDataAdapter.setDataList(mDataList);

        lvf_list_data.setLoadMoreView(new DefaultLoadMoreView(mContext));
        lvf_list_data.setAdapter(mDataAdapter);
        // While the adapter is empty, the list shows mFlEmptyView, which doubles as the retry
        // target in onClick.
        lvf_list_data.setEmptyView(mFlEmptyView);

        // A pull-to-refresh drops every search and filter value, so it always reloads the full,
        // unfiltered list.
        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                editSearch = "";
                // 刷新列表，默认刷新全部
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
            }
        });
        //设置最后更新时间
        ptr_layout.setLastUpdateTimeRelateObject(this);

        // Load-more requests mPageIndex as it stands, which the last non-empty page has already
        // advanced.
        lvf_list_data.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getNetworkList(false);
            }
        });

        getNetworkList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in initView.
        mContext.unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each branch reloads from page 1. A search keeps the current filter and a filter
            // keeps the current search text, because each branch changes only its own fields. A
            // missing extra leaves that field null.
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_lockOrder_change")) {
                // 搜索
                editSearch = intent.getExtras().getString("editSearch");
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_add_lock_order")) {
                // 新添加成功
                editSearch = "";
                // 刷新列表，默认刷新全部
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_lockOrder_filter")) {
                // 筛选
                state = intent.getExtras().getString("state");
                start_date = intent.getExtras().getString("start_date");
                end_date = intent.getExtras().getString("end_date");
                getNetworkList(true);
            }
        }
    };

    /**
     * Ends whichever spinner is running, refresh or load-more; it is called first in every reply,
     * including failures.
     */
    private void onLoaded() {
        ptr_layout.onRefreshComplete();
        lvf_list_data.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_add:
                // 跳转添加锁价单页面
                Intent intent = new Intent(mContext, AddLockOrderActivity.class);
                mContext.startActivity(intent);
                break;
            // Acts as a retry: it clears all criteria, shows a loading state inside the empty
            // view, then reloads page 1.
            case R.id.fl_empty_view:
                editSearch = "";
                // 刷新列表，默认刷新全部
                state = "";
                start_date = "";
                end_date = "";
                EmptyViewUtils.showLoading(mFlEmptyView);
                getNetworkList(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row id, cast to int, is the index into mDataList; an index outside the list is
        // ignored.
        int curPos = (int) id;
        if (mDataList != null && curPos >= 0 && curPos < mDataList.size()) {
            LockOrder lockOrder = mDataList.get(curPos);

            // 订单Id
            String orderId = lockOrder.getId();
            Intent intent = new Intent(mContext, LockOrderDetailActivity.class);
            intent.putExtra("id", orderId);

            // The detail screen also receives the order's isHander flag.
            intent.putExtra("isHander", lockOrder.isHander());

            mContext.startActivity(intent);

            // 没读的，才发送广播去更新未读单统计数目
            if (lockOrder.isRead()) {
                // 如果这笔订单没读，则将此状态更新为已读
                lockOrder.setRead(false);
                // Clearing the flag before the redraw means that a second tap on the same row
                // skips this block and sends no broadcast.
                mDataAdapter.notifyDataSetChanged();

                // 发广播通知订单已读
                Intent intentBroad = new Intent("intent_filter_string_zwgwlis_after_read_order");
                intentBroad.putExtra("order_id", orderId);
                mContext.sendBroadcast(intentBroad);
            }

        }
    }

    /**
     * Requests 10 items per page with the current token and criteria. isDropDown selects replace
     * (true) or append (false).
     */
    private void getNetworkList(final boolean isDropDown) {

        if (isDropDown) {
            mPageIndex = 1;
        }
        // Captures the requested page. For example, if a load-more for page 3 is in flight when a
        // refresh sets mPageIndex to 1, the page-3 reply sees 3 != 1 and is dropped.
        final int page = mPageIndex;
        LockOrderNetwork.getLockOrderList(UserTokenUtil.getToken(mContext), mPageIndex, 10, state,
                editSearch, start_date, end_date, new CallBackListener() {
                    @Override
                    public void onCallBackCompleted(Msg msg) {
                        onLoaded();
                        // A load-more answered after a refresh began belongs to the old list.
                        if (!isDropDown && page != mPageIndex) {
                            return;
                        }
                        if (msg != null && msg.getSuccess() && msg.getData() != null) {
                            // The reply data is cast to a LockOrder list, so the network layer
                            // must put that type in msg.
                            List<LockOrder> tempList = (ArrayList<LockOrder>) msg.getData();
                            if (tempList != null) {
                                if (tempList.size() > 0) {
                                    // An empty page leaves the index unchanged, so the next
                                    // load-more asks for the same page again.
                                    mPageIndex++;
                                }

                                if (isDropDown) {
                                    mDataList = tempList;
                                } else {
                                    mDataList.addAll(tempList);
                                }

                                // initData creates the adapter before any request, so normally
                                // only the else branch runs.
                                if (mDataAdapter == null) {
                                    mDataAdapter = new LockOrderListAdapter(mContext);
                                    mDataAdapter.setDataList(mDataList);
                                    lvf_list_data.setAdapter(mDataAdapter);
                                } else {
                                    mDataAdapter.setDataList(mDataList);
                                    mDataAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // This check runs after every reply, including failed ones. A failed first
                        // load therefore shows the no-data state, while a failed load-more keeps
                        // the existing rows.
                        if (mDataList == null || mDataList.size() <= 0) {
                            EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                        }

                    }
                });
    }
}
