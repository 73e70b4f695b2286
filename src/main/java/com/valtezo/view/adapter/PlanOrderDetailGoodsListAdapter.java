/*
 * Shows the goods lines of a plan order detail, one inflated row per Goods in the list passed to
 * setDataList. Recycled rows keep their TextViews in a ViewHolder on the row tag. Each row shows
 * brand, name, price and count, plus weight and total texts assembled from count and price.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.Goods;

import java.util.List;

public class PlanOrderDetailGoodsListAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Null until setDataList is called; getCount then reports 0.
	 */
	private List<Goods> mDataList = null;
	public PlanOrderDetailGoodsListAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<Goods> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Goods getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("all")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_detail_plan_order_goods_list_item, null);
			holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_goods_price = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.tv_goods_count = (TextView) convertView
					.findViewById(R.id.tv_goods_count);
			holder.tv_goods_total_weight = (TextView) convertView
					.findViewById(R.id.tv_goods_total_weight);
			holder.tv_goods_total_price = (TextView) convertView
					.findViewById(R.id.tv_goods_total_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Read directly from the list; only positions below getCount are bound.
        Goods goods = mDataList.get(position);
		holder.tv_brand.setText(goods.getBrand());
		// The goods name is written into the view called tv_date.
		holder.tv_date.setText(goods.getName());
		// Concatenating with "" prints the number in Java's default string form, with no rounding.
		holder.tv_goods_price.setText(""+goods.getPrice());
		holder.tv_goods_count.setText(""+goods.getCount());
		// The text is the count, the literal "*1.0000t=", then the count again, so the weight
		// shown always equals the count.
		holder.tv_goods_total_weight.setText(goods.getCount()+"*1.0000t="+goods.getCount());
		// The value after "=" is count times price in Java arithmetic, e.g. count 2 and price 5
		// give a product of 10; the "1.0000t" factor is text only.
		holder.tv_goods_total_price.setText(goods.getCount()+"*"+goods.getPrice()+"*1.0000t="+goods.getCount()*goods.getPrice());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_brand;
		private TextView tv_date;
		private TextView tv_goods_price;
		private TextView tv_goods_count;
		private TextView tv_goods_total_weight;
		private TextView tv_goods_total_price;
	}

}
