/*
 * Shows a paged list of payment orders fetched through PaymentOrderNetwork, with pull-to-refresh,
 * load-more, an empty view that retries on tap, and buttons that open the add and detail screens.
 * Every fetch goes through getNetworkList, which sends the current search text, state and date
 * range along with mPageIndex. Broadcasts from other screens change those criteria and restart
 * from page 1. The callback then replaces or extends mDataList and passes it to the adapter. The
 * receiver is registered in initView and unregistered in onDestroy, so the two calls must stay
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
import com.valtezo.view.activity.order.AddPaymentOrderActivity;
import com.valtezo.view.activity.order.PaymentOrderDetailActivity;
import com.valtezo.view.adapter.PaymentOrderListAdapter;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.network.PaymentOrderNetwork;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 报款单
 */
public class PaymentOrderFragment extends BaseFram implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final String title = "报款单";
    private PtrClassicFrameLayout ptr_layout;
    private FrameLayout mFlEmptyView;
    private ListViewFinal lvf_list_data;

    /**
     * The list the adapter shows. A refresh swaps in the list returned by the server, and a
     * load-more appends to whichever list is current.
     */
    private List<PaymentOrder> mDataList = new ArrayList<>();
    private PaymentOrderListAdapter mDataAdapter;
    /**
     * Next page to request. A refresh resets it to 1, and it advances only when a response brings
     * at least one row.
     */
    private int mPageIndex = 0;
    private int mPageCount = 0;
    /**
     * These four criteria go out with every request. The refresh, retry and add-order paths reset
     * all of them to empty strings.
     */
    private String editSearch = "";
    private String state = "";
    private String start_date = "";
    private String end_date = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_order, container, false);
        ptr_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);

        mFlEmptyView = (FrameLayout) view.findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);
        lvf_list_data = (ListViewFinal) view.findViewById(R.id.lvf_list_data);
        lvf_list_data.setOnItemClickListener(this);

        View v_add = view.findViewById(R.id.v_add);
        v_add.setOnClickListener(this);
        // The add button is shown only when HomeConfig.roles contains "1".
        if (HomeConfig.roles.contains("1")) {
            v_add.setVisibility(View.VISIBLE);
        } else {
            v_add.setVisibility(View.GONE);
        }

        // The three actions are handled in broadcastReceiver. This registration needs the matching
        // unregister in onDestroy, or the receiver stays attached to mContext.
        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_paymentOrder_change");
        filter.addAction("intent_filter_string_zwgwlis_after_paymentOrder_filter");
        filter.addAction("intent_filter_string_zwgwlis_after_add_payment_order");
        mContext.registerReceiver(broadcastReceiver, filter);

        return view;
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mDataAdapter = new PaymentOrderListAdapter(mContext);
        mDataAdapter.setDataList(mDataList);
        lvf_list_data.setLoadMoreView(new DefaultLoadMoreView(mContext));
        lvf_list_data.setAdapter(mDataAdapter);

        // The list shows mFlEmptyView whenever the adapter has no rows, and tapping that view
        // reloads.
        lvf_list_data.setEmptyView(mFlEmptyView);

        ptr_layout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh drops any search or filter before it reloads page 1.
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
                getNetworkList(false);
            }
        });

        getNetworkList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        mContext.unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action keeps different criteria. The change action replaces only the search
            // text and keeps the filter. The filter action replaces state and dates and keeps the
            // search. The add action clears everything. All three reload from page 1.
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_paymentOrder_change")) {
                editSearch = intent.getExtras().getString("editSearch");
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_add_payment_order")) {
                editSearch = "";
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
            } else if (intent.getAction().equals("intent_filter_string_zwgwlis_after_paymentOrder_filter")){
                state = intent.getExtras().getString("state");
                start_date = intent.getExtras().getString("start_date");
                end_date = intent.getExtras().getString("end_date");
                getNetworkList(true);
            }
        }
    };

    /**
     * Stops both the refresh and the load-more indicators. Every response calls it, whether it
     * succeeded or not.
     */
    private void onLoaded() {
        ptr_layout.onRefreshComplete();
        lvf_list_data.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_add:
                Intent intent = new Intent(mContext, AddPaymentOrderActivity.class);
                mContext.startActivity(intent);
                break;

            case R.id.fl_empty_view:
                // Tapping the empty view shows its loading state, clears all criteria and reloads
                // from page 1.
                EmptyViewUtils.showLoading(mFlEmptyView);
                editSearch = "";
                state = "";
                start_date = "";
                end_date = "";
                getNetworkList(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id rather than the position. The bounds check ignores any id that falls
        // outside mDataList.
        int index = (int) id;
        if (mDataList != null && index >= 0 && index < mDataList.size()) {
            PaymentOrder order = mDataList.get(index);
            Intent intent = new Intent(mContext, PaymentOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("details", order);
            intent.putExtras(bundle);
            mContext.startActivity(intent);

            // When the read flag is set, it is cleared locally, the rows are redrawn, and the
            // order's id is broadcast with the read action.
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
     * With isDropDown true, the request starts from page 1 and the result replaces the list. With
     * false, it asks for mPageIndex and the result is appended. Page size is fixed at 10.
     */
    private void getNetworkList(final boolean isDropDown) {
        if (isDropDown) {
            mPageIndex = 1;
        }

        // Captured so the callback can tell whether a refresh moved mPageIndex while this request
        // was in flight.
        final int page = mPageIndex;
        PaymentOrderNetwork.getPaymentOrderList(
                UserTokenUtil.getToken(mContext),
                mPageIndex,
                10,
                editSearch,
                state,
                start_date,
                end_date,
                new CallBackListener() {
                    @Override
                    public void onCallBackCompleted(Msg msg) {
                        // Runs before the stale check so the indicators stop even when the
                        // response is discarded.
                        onLoaded();
                        // A load-more answered after a refresh began belongs to the old list.
                        if (!isDropDown && page != mPageIndex) {
                            return;
                        }
                        if (msg != null
                                && msg.getSuccess()
                                && msg.getData() != null) {
                            List<PaymentOrder> tempList = (ArrayList<PaymentOrder>) msg.getData();
                            if (tempList != null) {
                                // For example, a refresh gets page 1 with rows, so mPageIndex
                                // becomes 2 and the next load-more asks for page 2. An empty page
                                // leaves the index as it is, so the next load-more asks for the
                                // same page again.
                                if (tempList.size() > 0) {
                                    mPageIndex++;
                                }

                                if (isDropDown) {
                                    // The returned list object itself becomes mDataList, so later
                                    // appends go into it.
                                    mDataList = tempList;
                                } else {
                                    mDataList.addAll(tempList);
                                }
                                // Covers the adapter not existing yet. In that case it is created
                                // and attached here, as initData would do.
                                if (mDataAdapter == null) {
                                    mDataAdapter = new PaymentOrderListAdapter(mContext);
                                    mDataAdapter.setDataList(mDataList);
                                    lvf_list_data.setAdapter(mDataAdapter);
                                } else {
                                    mDataAdapter.setDataList(mDataList);
                                    mDataAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Also runs after a failed or null response. A failure with rows already
                        // present leaves those rows and shows no empty message.
                        if (mDataList == null
                                || mDataList.size() <= 0) {
                            EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                        }
                    }
                }
        );
    }
}
