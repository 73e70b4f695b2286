/*
 * Shows payment orders in a ListView, one row per entry of the list passed to setDataList. The
 * adapter keeps that reference and does not notify the view itself. getView inflates a row or
 * reuses a recycled one, whose views sit in a ViewHolder on its tag. It fills the row with the
 * customer name, creation time, state, approval remark, account name, applicant, sum, payment
 * status and a status badge.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.util.StringAppUtil;

import java.util.List;

public class PaymentOrderListAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Null until setDataList is called; getCount then reports 0, so no rows are requested.
	 */
	private List<PaymentOrder> mDataList = null;

	public PaymentOrderListAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<PaymentOrder> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public PaymentOrder getItem(int position) {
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
		// Views are looked up only for a freshly inflated row; a recycled row gets them from the
		// tag set below.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_payment_order_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tv_approval = (TextView) convertView
					.findViewById(R.id.tv_approval);
			holder.tv_account = (TextView) convertView
					.findViewById(R.id.tv_account);
			holder.tv_remarks = (TextView) convertView
					.findViewById(R.id.tv_remarks);
			holder.tv_total_price = (TextView) convertView
					.findViewById(R.id.tv_total_price);
			holder.tv_red_dot = (TextView) convertView
					.findViewById(R.id.tv_red_dot);
			holder.tv_payment_status = (TextView) convertView
					.findViewById(R.id.tv_payment_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read directly from the list; valid because only positions below getCount are bound.
		PaymentOrder data = mDataList.get(position);

		holder.tv_name.setText("客户名：" + data.getName());
		holder.tv_date.setText("创建时间：" + data.getCreateTime());

		holder.tv_state.setText(data.getState());
		holder.tv_approval.setText("审批意见：" + data.getApprovalRemark());

		// A missing account shows the label with nothing after it instead of dereferencing null.
		holder.tv_account.setText("户头：" + (data.getAccount() != null ? data.getAccount().getName() : ""));
		holder.tv_remarks.setText("申请人：" + data.getEmpName());
		// The sum is passed to formatDecimal with 2 and shown without a label.
		holder.tv_total_price
				.setText(StringAppUtil.formatDecimal(data.getSum(), 2));
		holder.tv_payment_status.setText(data.getPaymentStatusName());

		// The hander flag wins with "!", then the read flag shows an empty visible dot, otherwise
		// the badge is hidden but keeps its space; each branch resets visibility so a recycled row
		// drops its old badge.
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
		private TextView tv_approval;
		private TextView tv_account;
		private TextView tv_remarks;
		private TextView tv_total_price;
		private TextView tv_red_dot;
		private TextView tv_payment_status;
	}

}
