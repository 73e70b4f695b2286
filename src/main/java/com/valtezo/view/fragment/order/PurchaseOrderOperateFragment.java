/*
 * Lists the record entries of the purchase order held by the hosting PurchaseOrderDetailActivity,
 * read once when the data is set up.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.PurchaseOrderDetailActivity;
import com.valtezo.view.adapter.CirculationInfoListAdapter;
import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.PurchaseOrder;
import com.melmevio.projectlib.base.BaseFram;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单流通信息
 */

public class PurchaseOrderOperateFragment extends BaseFram {

    public final String title = "审批信息";
    private ListView lv_circulation_info;

    CirculationInfoListAdapter mAdapter;
    List<CirculationInfoEntity> mList;

    private PurchaseOrder purchaseOrder;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_order_operate, container, false);
        lv_circulation_info = (ListView) view.findViewById(R.id.lv_circulation_info);
        return view;
    }

    @Override
    protected void initData() {

        mAdapter = new CirculationInfoListAdapter(getContext());

        // The cast requires this fragment to be hosted by PurchaseOrderDetailActivity. The order
        // is read only here, so later changes to that field are not shown.
        purchaseOrder = ((PurchaseOrderDetailActivity)getActivity()).purchaseOrder;

        mList = new ArrayList<>();
        // A null order or a null record list leaves the list empty, and the adapter still gets a
        // non-null list.
        if(purchaseOrder!=null&&purchaseOrder.getOrderRecordList()!=null){
            mList.addAll(purchaseOrder.getOrderRecordList());
        }

        mAdapter.setDataList(mList);
        lv_circulation_info.setAdapter(mAdapter);

    }
}
