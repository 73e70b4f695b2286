/*
 * Feeds a ListView with rows for a list of customer orders that the caller supplies. setDataList
 * stores the caller's list reference and does not notify the view, so rows change only after the
 * caller refreshes the list. getView inflates a row or reuses a recycled one, with the row's
 * TextViews cached in a ViewHolder kept as the row's tag. It then fills the row from the order,
 * its first customer contact and its first accountant contact, and sets a status badge.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.CustomerContact;
import com.valtezo.view.entity.CustomerOrder;

import java.util.List;

public class CustomerOrderListAdapter extends BaseAdapter {
	/**
	 * Used only to get a LayoutInflater when a new row has to be built.
	 */
	private Context mContext = null;
	/**
	 * Null until setDataList is called, and getCount reports 0 while it is null.
	 */
	private List<CustomerOrder> mDataList = null;

	public CustomerOrderListAdapter(Context context) {
		mContext = context;

	}

	/**
	 * Keeps the given reference without copying it, so later edits to that same list appear at the
	 * next redraw.
	 */
	public void setDataList(List<CustomerOrder> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public CustomerOrder getItem(int position) {
		// Returns null before any list is set; a position outside the list throws from List.get.
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the place in the list and not the order
		// itself.
		return position;
	}

	@SuppressWarnings("all")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once; a recycled row gets them back
		// from the tag set below, so that tag must stay the ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.adapter_customer_order_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_contact = (TextView) convertView
					.findViewById(R.id.tv_contact);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tv_personal = (TextView) convertView
					.findViewById(R.id.tv_personal);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_finance_phone = (TextView) convertView
					.findViewById(R.id.tv_finance_phone);
			holder.tv_reputation = (TextView) convertView
					.findViewById(R.id.tv_reputation);
			holder.tv_red_dot = (TextView) convertView
					.findViewById(R.id.tv_red_dot);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly, relying on the framework asking only for positions below
		// getCount.
		CustomerOrder data = mDataList.get(position);

		holder.tv_name.setText(data.getName());

		// Empty defaults mean a null or empty contact list still shows the label with nothing
		// after it, e.g. "联系人：".
		String contactName = "";
		String contactPhone = "";

		List<CustomerContact> contactList = data.getCustomerContacts();
		if (contactList != null && contactList.size() > 0) {
			// Only the first contact is shown, even when the order has several.
			contactName = contactList.get(0).getContactUser();
			contactPhone = contactList.get(0).getContactPhone();
		}
		holder.tv_contact.setText("联系人：" + contactName);
		holder.tv_phone.setText("电话：" + contactPhone);
		holder.tv_state.setText(data.getApprovalState());
		holder.tv_personal.setText("个人账户：" + (data.getIsPersonal() ? "是" : "否"));
		String financePhone = "";

		List<CustomerContact> financeContactList = data
				.getAccountantContacts();
		if (financeContactList != null && financeContactList.size() > 0) {
			financePhone = financeContactList.get(0).getContactPhone();
		}

		holder.tv_finance_phone.setText("财务电话：" + financePhone);
		holder.tv_reputation.setText("信誉：" + data.getCreditScore());

		// Badge priority: the hander flag shows "!", otherwise the read flag shows an empty
		// visible dot, otherwise the badge is hidden but keeps its space. Every branch sets
		// visibility because a recycled row would otherwise keep its old badge.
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

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_contact;
		private TextView tv_state;
		private TextView tv_personal;
		private TextView tv_phone;
		private TextView tv_finance_phone;
		private TextView tv_reputation;
		private TextView tv_red_dot;
	}

}
