/*
 * Lists the approval records of the plan order held by the host PlanOrderDetailActivity and wires
 * an approval button to this fragment's click handler. initView finds the views; initData copies
 * the order's record list into a new list and hands it to CirculationInfoListAdapter. The fragment
 * must be hosted by PlanOrderDetailActivity, because initData casts getActivity() to that class.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.adapter.CirculationInfoListAdapter;
import com.valtezo.view.entity.CirculationInfoEntity;
import com.valtezo.view.entity.PlanOrder;
import com.melmevio.projectlib.base.BaseFram;

import java.util.ArrayList;
import java.util.List;

public class PlanOrderOperateFragment extends BaseFram implements View.OnClickListener{

    public final String title = "审批信息";

    private ListView lv_circulation_info; //审批详情

    private PlanOrder planOrder;
    private List<CirculationInfoEntity> mDataList; //审批详情数据

    private CirculationInfoListAdapter mDataAdapter;//审批详情信息适配器

    private Button btn_approval = null; //同意或者拒绝按钮

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_plan_order_operate, container, false);

        lv_circulation_info = (ListView) view.findViewById(R.id.lv_circulation_info);

        btn_approval = (Button) view.findViewById(R.id.btn_approval);
        btn_approval.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {

        // Reads the order from the host activity's field; any other host makes this cast throw
        // ClassCastException.
        planOrder = ((PlanOrderDetailActivity) getActivity()).planOrder;
        mDataList = new ArrayList<CirculationInfoEntity>();
        // A null order or null record list leaves mDataList empty, so the list shows no rows
        // instead of failing.
        if (planOrder != null && planOrder.getOrderRecordList() != null)
            mDataList.addAll(planOrder.getOrderRecordList());
        mDataAdapter = new CirculationInfoListAdapter(mContext);
        mDataAdapter.setDataList(mDataList);
        lv_circulation_info.setAdapter(mDataAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_approval:
                //同意或者拒绝
                break;

            default:
                break;
        }

    }
}
