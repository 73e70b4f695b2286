/*
 * Shows the approval record of the payment order held by the hosting PaymentOrderDetailActivity as
 * a one-row list. The row is built only when both the approval time and the remark are non-empty;
 * otherwise the list is empty.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.PaymentOrderDetailActivity;
import com.valtezo.view.adapter.CirculationInfoListAdapter;
import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.PaymentOrder;
import com.melmevio.projectlib.base.BaseFram;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批信息
 */
public class PaymentOrderOperateFragment extends BaseFram {
    public final String title = "审批信息";

    private ListView lv_circulation_info;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_order_operate, container, false);

        lv_circulation_info = (ListView) view.findViewById(R.id.lv_circulation_info);

        return view;
    }

    @Override
    protected void initData() {
        // The cast requires the host to be PaymentOrderDetailActivity with mPaymentOrder already
        // set before initData runs.
        PaymentOrder paymentOrder = ((PaymentOrderDetailActivity) getActivity()).mPaymentOrder;

        mAdapter = new CirculationInfoListAdapter(getContext());

        mList = new ArrayList<>();
        String time = paymentOrder.getApprovalTime();
        String remark = paymentOrder.getApprovalRemark();
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(remark)) {
            CirculationInfoEntity entity = new CirculationInfoEntity();
            entity.setDataTime(time);
            // The name column always gets the literal "no data". Only the time and remark come
            // from the order.
            entity.setName("no data");
            entity.setOperation(remark);
            mList.add(entity);
        }

        mAdapter.setDataList(mList);
        lv_circulation_info.setAdapter(mAdapter);
    }

    /**
     * Filled in initData each time it runs. The list holds at most one entry.
     */
    List<CirculationInfoEntity> mList;
    CirculationInfoListAdapter mAdapter;
}
