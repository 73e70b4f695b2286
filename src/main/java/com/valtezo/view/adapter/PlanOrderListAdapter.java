/*
 * Binds a list of PlanOrder records to rows of an AdapterView. The caller hands over the list
 * through setDataList, and getCount, getItem and getView all read that same stored reference.
 * getView inflates a row only when no recycled row is offered, keeps its TextViews in a ViewHolder
 * stored as the row's tag, and on every call rewrites the texts and the red-dot marker from the
 * item at the requested position.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.util.StringAppUtil;

import java.util.List;

/**
 * 计划单适配器
 */
public class PlanOrderListAdapter extends BaseAdapter {

    private Context mContext = null;

    /**
     * Held by reference, not copied, so later changes the caller makes to this list show up the
     * next time rows are drawn; null means zero rows.
     */
    private List<PlanOrder> mDataList = null;

    public PlanOrderListAdapter(Context context ) {
        mContext = context;
    }

    /**
     * 设置列表数据
     */
    public void setDataList(List<PlanOrder> array) {
        // Only stores the list; the AdapterView redraws after the caller calls
        // notifyDataSetChanged.
        this.mDataList = array;
    }

    @Override
    public int getCount() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public PlanOrder getItem(int position) {
        return ( mDataList!= null ) ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row exists, so a row is inflated and its views
        // looked up once; a recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_plan_order_list_item, null);

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_total_mass = (TextView) convertView.findViewById(R.id.tv_total_mass);
            viewHolder.tv_supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
            viewHolder.tv_salesman = (TextView) convertView.findViewById(R.id.tv_salesman);
            viewHolder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            viewHolder.tv_red_dot = (TextView) convertView.findViewById(R.id.tv_red_dot);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //刷新UI
        PlanOrder item = mDataList.get(position);

        // Fixed labels are prefixed to most values, while the state and total-price views get the
        // bare value.
        viewHolder.tv_name.setText("客户名：" + item.getName());
        viewHolder.tv_date.setText("创建时间：" + item.getDate());
        viewHolder.tv_state.setText(item.getStateName());
        viewHolder.tv_total_mass.setText("订单总质量：" + StringAppUtil.formatDecimal(item.getTotalMass(),3) + "t");
        viewHolder.tv_supplier.setText("供应商：" + item.getSupplier());
        viewHolder.tv_salesman.setText("客户经理：" + item.getSalesman());
        viewHolder.tv_total_price.setText(StringAppUtil.formatDecimal(item.getTotalPrice(),2));

        // The marker has three states: isHander items show "!", read items keep it visible with
        // empty text so a recycled row cannot keep an earlier "!", and the rest use INVISIBLE,
        // which keeps the marker's space in the row.
        if(item.isHander()) {
            viewHolder.tv_red_dot.setText("!");
            viewHolder.tv_red_dot.setVisibility(View.VISIBLE);

        } else {
            if(item.isRead()) {
                viewHolder.tv_red_dot.setText("");
                viewHolder.tv_red_dot.setVisibility(View.VISIBLE);

            } else {
                viewHolder.tv_red_dot.setVisibility(View.INVISIBLE);

            }

        }

        return convertView;
    }

    class ViewHolder {
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_state;
        private TextView tv_total_mass;
        private TextView tv_supplier;
        private TextView tv_salesman;
        private TextView tv_total_price;
        private TextView tv_red_dot;
    }
}
