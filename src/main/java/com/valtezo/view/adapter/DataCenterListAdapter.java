package com.valtezo.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.config.HomeConfig;
import com.melmevio.projectlib.entity.BaseEntity;

import java.util.List;

/**
 * 数据中心适配器: one chart a grid cell. Each item's name is a chart key, shown with the icon and
 * text HomeConfig gives for it. The item id is its position, which the click handler uses as
 * the list index.
 */
public class DataCenterListAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<BaseEntity> mDataList = null;

	public DataCenterListAdapter(Context context) {
		this.mContext = context;
	}

	public void setDataList(List<BaseEntity> dataList) {
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return null != mDataList ? mDataList.size() : 0;
	}

	@Override
	public BaseEntity getItem(int position) {
		return null != mDataList ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (null == tv) {
			int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(padding, padding, padding, padding);
			tv.setCompoundDrawablePadding(padding / 2);
			tv.setTextColor(mContext.getResources().getColor(R.color.black_333333));
		}
		// The drawable already has its 40dp bounds.
		Object[] obj = HomeConfig.getMenuTextDrawable(mContext, mDataList.get(position).getName());
		tv.setText((String) obj[0]);
		tv.setCompoundDrawables(null, (Drawable) obj[1], null, null);
		return tv;
	}
}
