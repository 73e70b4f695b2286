/*
 * Shows the approval history of the order held by the hosting CustomerOrderDetailActivity.
 * initData parses that order's record string into CirculationInfoEntity rows and binds them to the
 * list through CirculationInfoListAdapter. Nothing is fetched from the network, so the order must
 * already be set on the activity when initData runs.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.CustomerOrderDetailActivity;
import com.valtezo.view.adapter.CirculationInfoListAdapter;
import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.CustomerOrder;
import com.melmevio.projectlib.base.BaseFram;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderOperateFragment extends BaseFram {
    public final String title = "审批信息";

    private ListView lv_circulation_info;

    CirculationInfoListAdapter mAdapter;
    List<CirculationInfoEntity> mList;

    private int mPageIndex = 0;
    private int mPageCount = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_order_operate, container, false);

        lv_circulation_info = (ListView) view.findViewById(R.id.lv_circulation_info);

        return view;
    }

    @Override
    public void initData() {
        // The cast means this fragment works only inside CustomerOrderDetailActivity; a null order
        // leaves the list with no adapter at all.
        CustomerOrder customerOrder = ((CustomerOrderDetailActivity) getActivity()).mCustomerOrder;

        if (customerOrder != null) {
            mAdapter = new CirculationInfoListAdapter(getContext());
            mList = new ArrayList<>();
            String record = customerOrder.getRecord();
            if (!TextUtils.isEmpty(record)) {
                // Records are separated by "<br/>". Each record looks like "[time]text". "[" is
                // dropped and "]" becomes "@", so "[t]ok" splits into "t" and "ok". A record with
                // no "]" or no text after it gets an empty operation. Text after a further "@" or
                // "]" is dropped.
                String[] records = record.split("<br/>");
                for (int i = 0; i < records.length; i++) {
                    CirculationInfoEntity entity = new CirculationInfoEntity();

                    String[] parts = records[i].replace("[", "").replace("]", "@").split("@");
                    entity.setDataTime(parts[0]);
                    // The record text holds no name, so every row gets this fixed placeholder.
                    entity.setName("no data");
                    entity.setOperation(parts.length > 1 ? parts[1].trim() : "");
                    mList.add(entity);
                }
            }
            // An order with an empty record still gets an adapter, bound to an empty list.
            mAdapter.setDataList(mList);
            lv_circulation_info.setAdapter(mAdapter);
        }

    }
}
