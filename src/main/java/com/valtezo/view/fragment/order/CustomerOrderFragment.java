/*
 * Shows a paged list of customer orders with pull-to-refresh and load-more, fetched through
 * CustomerOrderNetWork ten at a time. The first load, pull-to-refresh, a tap on the empty view and
 * both broadcasts call getNetworkList(true), which restarts at page 1 and replaces mDataList.
 * Reaching the bottom of the list calls getNetworkList(false), which appends the next page.
 * mPageIndex and editSearch are the shared state: the index advances only when a page returns
 * items, and the search text is cleared on every reload except the search-change broadcast. The
 * receiver registered in initView is unregistered in onDestroy, so those two calls must stay
 * paired.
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
import com.valtezo.view.activity.order.AddCustomerOrderActivity;
import com.valtezo.view.activity.order.CustomerOrderDetailActivity;
import com.valtezo.view.adapter.CustomerOrderListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.network.CustomerOrderNetWork;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderFragment extends BaseFram implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final String title = "报备单";

    private PtrClassicFrameLayout ptr_layout;
    private FrameLayout mFlEmptyView;
    private ListViewFinal lvf_list_data;

    private CustomerOrderListAdapter mDataAdapter;
    /**
     * Replaced outright on a refresh and appended to on load-more; onItemClick reads from it, so
     * it must match what the adapter shows.
     */
    private List<CustomerOrder> mDataList = new ArrayList<>();
    /**
     * Next page to request; set to 1 on a refresh and incremented only after a non-empty page
     * arrives.
     */
    private int mPageIndex = 0;
    private int mPageCount = 0;

    /**
     * Search text sent with every request; an empty string is passed as is.
     */
    private String editSearch = "";

    /**
     * 检索更换 和 订单状态 更换时 获取服务器数据
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action carries a search term: it is read from the "editSearch" extra, and
            // the list reloads from page 1.
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_customerOrder_change")) {
                editSearch = intent.getExtras().getString("editSearch");
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_add_customer_order")) { // 添加订单之后，清空检索并刷新数据
                editSearch = "";
                getNetworkList(true);
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_order, container, false);

        ptr_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        mFlEmptyView = (FrameLayout) view.findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);
        lvf_list_data = (ListViewFinal) view.findViewById(R.id.lvf_list_data);
        lvf_list_data.setOnItemClickListener(this);

        View v_add = view.findViewById(R.id.v_add);
        v_add.setOnClickListener(this);
        // The add entry is shown only when the user's roles include "1"; the click listener is set
        // either way, but a GONE view cannot be tapped.
        if (HomeConfig.roles.contains("1"))
            v_add.setVisibility(View.VISIBLE);
        else
            v_add.setVisibility(View.GONE);

        // 注册广播：检索更换，订单状态更改 时 使用
        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_customerOrder_change");
        filter.addAction("intent_filter_string_zwgwlis_after_add_customer_order");
        // Registered on mContext rather than on the fragment, so it must be undone in onDestroy or
        // the receiver stays registered after the fragment is gone.
        mContext.registerReceiver(broadcastReceiver, filter);

        return view;
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mDataAdapter = new CustomerOrderListAdapter(mContext);
        mDataAdapter.setDataList(mDataList);

        lvf_list_data.setLoadMoreView(new DefaultLoadMoreView(mContext));
        lvf_list_data.setAdapter(mDataAdapter);
        // While mDataList is empty the list shows mFlEmptyView, which onClick also treats as a
        // tap-to-retry target.
        lvf_list_data.setEmptyView(mFlEmptyView);

        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh drops any active search before reloading.
                editSearch = "";
                getNetworkList(true);
            }
        });
        // 设置上次更新时间
        ptr_layout.setLastUpdateTimeRelateObject(this);

        lvf_list_data.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getNetworkList(false); // 到达底部 加载下一页数据
            }
        });

        // 初次进入时获取数据
        getNetworkList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册
        mContext.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators; getNetworkList calls it first on
     * every response, success or failure, so neither spinner is left running.
     */
    private void onLoaded() {
        ptr_layout.onRefreshComplete();
        lvf_list_data.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_add: // 添加订单
                Intent intent = new Intent(mContext, AddCustomerOrderActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.fl_empty_view:
                EmptyViewUtils.showLoading(mFlEmptyView);
                editSearch = "";
                getNetworkList(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id rather than the position, and checks it against the bounds of mDataList
        // before indexing.
        final int index = (int) id;
        if (mDataList != null && index >= 0 && index < mDataList.size()) {
            CustomerOrder order = mDataList.get(index);

            Intent intent = new Intent(mContext, CustomerOrderDetailActivity.class);
            intent.putExtra("id", order.getId());
            intent.putExtra("isHander", order.isHander());
            mContext.startActivity(intent);

            // When the order's read flag is set, it is cleared locally, the row is redrawn and the
            // order id is broadcast under the read-order action.
            if (order.isRead()) {
                order.setRead(false);
                mDataAdapter.notifyDataSetChanged();

                Intent intentBroad = new Intent("intent_filter_string_zwgwlis_after_read_order");
                intentBroad.putExtra("order_id", order.getId());
                mContext.sendBroadcast(intentBroad);
            }
        }
    }

    /**
     * true starts over at page 1 and replaces the list; false requests mPageIndex and appends the
     * result.
     */
    private void getNetworkList(boolean isDropDown) {
        if (isDropDown)
            mPageIndex = 1;
        // Records which page this request was sent for, so the response can be compared with
        // mPageIndex after a refresh may have reset it. For example, a load-more for page 3 that
        // is answered after a refresh set the index back to 1 is dropped.
        final int page = mPageIndex;
        CustomerOrderNetWork.getCustomOrderList(UserTokenUtil.getToken(mContext), mPageIndex, 10, editSearch, new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                onLoaded();// 结束刷新和加载
                // A load-more answered after a refresh began belongs to the old list.
                if (!isDropDown && page != mPageIndex) {
                    return;
                }
                if (msg != null && msg.getSuccess() && msg.getData() != null) {
                    List<CustomerOrder> tempList = (ArrayList<CustomerOrder>) msg.getData();
                    if (tempList != null) {
                        // An empty page leaves the index alone, so the next load-more asks for the
                        // same page again. For example, page 1 returns 10 orders and the index
                        // becomes 2; page 2 returns none and the index stays 2.
                        if (tempList.size() > 0) {
                            mPageIndex++;
                        }
                        if (isDropDown) { // 重新获取数据
                            // The server's list becomes the backing list, so the adapter must be
                            // handed the new reference below.
                            mDataList = tempList;
                        } else {
                            mDataList.addAll(tempList);
                        }
                        if (mDataAdapter == null) {
                            mDataAdapter = new CustomerOrderListAdapter(mContext);
                            mDataAdapter.setDataList(mDataList);
                            lvf_list_data.setAdapter(mDataAdapter);
                        } else {
                            mDataAdapter.setDataList(mDataList);
                            mDataAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Checked after every response, including failures, so a failed first load also
                // shows the no-data view.
                if (mDataList == null || mDataList.size() <= 0) {
                    EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                }
            }
        });
    }

}
