/*
 * Shows lock orders in a ListView, one row per entry of the list passed to setDataList. The
 * adapter keeps that list reference and does not notify the view when it is replaced. getView
 * inflates a row or reuses a recycled one, whose TextViews are cached in a ViewHolder on its tag.
 * It fills the row with the customer name, creation time, state text, standard-part flag, account
 * manager and total price, and sets a status badge from the hander and read flags.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.util.StringAppUtil;

import java.util.List;

public class LockOrderListAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Null until setDataList is called; getCount then reports 0, so no rows are requested.
	 */
	private List<LockOrder> mDataList = null;

	public LockOrderListAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<LockOrder> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public LockOrder getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow list order rather than particular orders.
		return position;
	}

	@SuppressWarnings("all")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only for a freshly inflated row; a recycled row gets them back from
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_lock_order_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tv_standard = (TextView) convertView
					.findViewById(R.id.tv_standard);
			holder.tv_salesman = (TextView) convertView
					.findViewById(R.id.tv_salesman);
			holder.tv_total_price = (TextView) convertView
					.findViewById(R.id.tv_total_price);
			holder.tv_red_dot = (TextView) convertView
					.findViewById(R.id.tv_red_dot);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LockOrder data = mDataList.get(position);

		// String concatenation puts the text "null" after the label when a getter returns null.
		holder.tv_name.setText("客户名：" + data.getName());
		holder.tv_date.setText("创建时间：" + data.getDate());
		holder.tv_state.setText(data.getStateStrName());
		holder.tv_standard.setText("是否标件："
				+ (data.isStandard() ? "是" : "否"));
		holder.tv_salesman.setText("客户经理：" + data.getSalesman());
		// The total is passed to formatDecimal with 2 and shown without a label.
		holder.tv_total_price.setText(StringAppUtil.formatDecimal(
				data.getTotalPrice(), 2));

		// The hander flag wins with "!", then the read flag shows an empty visible dot, otherwise
		// the badge is hidden but keeps its space; each branch resets visibility for recycled
		// rows.
		if (data.isHander()) {
			holder.tv_red_dot.setText("!");
			holder.tv_red_dot.setVisibility(View.VISIBLE);
		} else if (data.isRead()) {
			holder.tv_red_dot.setText("");
			holder.tv_red_dot.setVisibility(View.VISIBLE);
		} else {
			holder.tv_red_dot.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_date;
		private TextView tv_state;
		private TextView tv_standard;
		private TextView tv_salesman;
		private TextView tv_total_price;
		private TextView tv_red_dot;
	}

}
