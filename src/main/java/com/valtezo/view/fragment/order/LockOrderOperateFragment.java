/*
 * Lists the approval records of the lock order held by the hosting LockOrderDetailActivity.
 * initData reads that activity's lockOrder field, so the field must already be set by the time
 * this fragment loads its data. The records are copied into a fresh list for
 * CirculationInfoListAdapter.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.LockOrderDetailActivity;
import com.valtezo.view.adapter.CirculationInfoListAdapter;
import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.LockOrder;
import com.melmevio.projectlib.base.BaseFram;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批详情（审批轨迹列表）
 */
public class LockOrderOperateFragment extends BaseFram implements View.OnClickListener {

    public final String title = "审批信息";

    private ListView lv_circulation_info;

    private CirculationInfoListAdapter mDataAdapter;

    private List<CirculationInfoEntity> mDataList;

    private LockOrder lockOrder;

    private Button btn_approval = null;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_order_operate, container, false);

        lv_circulation_info = (ListView) view.findViewById(R.id.lv_circulation_info);

        btn_approval = (Button) view.findViewById(R.id.btn_approval);
        btn_approval.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {

        mDataAdapter = new CirculationInfoListAdapter(mContext);
        mDataList = new ArrayList<>();

        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        lockOrder = ((LockOrderDetailActivity) getActivity()).lockOrder;

        mDataList = new ArrayList<>();
        // A null order or a null record list leaves the list empty instead of failing.
        if (lockOrder != null && lockOrder.getOrderRecordList() != null) {
            mDataList.addAll(lockOrder.getOrderRecordList());
        }

        mDataAdapter.setDataList(mDataList);
        lv_circulation_info.setAdapter(mDataAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_approval:
                break;
        }
    }
}
