/*
 * Shows search keywords one per row in the platform simple_list_item_1 layout, reusing recycled
 * rows instead of inflating new ones.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 搜索历史适配器: one keyword a row. The list is held by reference, so the caller changes it and
 * then calls notifyDataSetChanged.
 */
public class SearchListAdapter extends BaseAdapter {

	private ArrayList<String> mDataList;
	private Context mContext;

	public SearchListAdapter(ArrayList<String> list, Context context) {
		this.mDataList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list does not call getItem or getView and they do
		// without a null check.
		return null != mDataList ? mDataList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflating with the parent and false gives the row the list's layout params without
			// attaching it, since the ListView attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mDataList.get(position));
		return convertView;
	}
}
