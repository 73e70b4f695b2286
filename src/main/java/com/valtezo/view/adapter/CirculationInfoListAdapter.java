/*
 * Draws a vertical timeline of goods-circulation entries, one row per entity, with the first row
 * in blue and every later row in gray. getView reuses rows through a ViewHolder tag and sets each
 * visibility and color it touches on every call, so a recycled row never keeps the first-row
 * styling. setDataList only stores the list reference.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.CirculationInfoEntity;

import java.util.List;

/**
 * 
 * </br>货物流通页适配器
 */
public class CirculationInfoListAdapter extends BaseAdapter{

	private Context mContext = null;
	/**
	 * Null until setDataList is called; getCount then returns 0, so getView is never asked for a
	 * row.
	 */
	private List<CirculationInfoEntity> mDataList = null;
	
	public CirculationInfoListAdapter(Context context){
		this.mContext = context;
	}
	
	public void setDataList(List<CirculationInfoEntity> dataList){
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return null != mDataList ? mDataList.size() : 0;
	}

	@Override
	public CirculationInfoEntity getItem(int position) {
		return null != mDataList ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			holder = new ViewHolder();
			// Inflated against the parent without attaching it, so the row root's layout params
			// are applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circulation_info, parent, false);
			holder.tv_data_time = (TextView) convertView.findViewById(R.id.tv_data_time);
			holder.tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
			holder.iv_talk = (ImageView) convertView.findViewById(R.id.iv_talk);
			holder.v_line1 = (ImageView) convertView.findViewById(R.id.v_line1);
			holder.v_line2 = (ImageView) convertView.findViewById(R.id.v_line2);
			holder.iv_round_blue = (ImageView) convertView.findViewById(R.id.iv_round_blue);
			holder.iv_round_gray = (ImageView) convertView.findViewById(R.id.iv_round_gray);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CirculationInfoEntity data = mDataList.get(position);
		// Position 0 hides the upper line and shows the blue dot, so the timeline starts at the
		// first row; every other row shows the line and the gray dot.
		if(position == 0){
			holder.v_line1.setVisibility(View.INVISIBLE);
			holder.iv_round_gray.setVisibility(View.GONE);
			holder.iv_round_blue.setVisibility(View.VISIBLE);
			holder.tv_data_time.setTextColor(mContext.getResources().getColor(R.color.bg_common_blue));
			holder.tv_operation.setTextColor(mContext.getResources().getColor(R.color.bg_common_blue));
		}else{
			holder.v_line1.setVisibility(View.VISIBLE);
			holder.iv_round_gray.setVisibility(View.VISIBLE);
			holder.iv_round_blue.setVisibility(View.GONE);
			holder.tv_data_time.setTextColor(mContext.getResources().getColor(R.color.gray_959595));
			holder.tv_operation.setTextColor(mContext.getResources().getColor(R.color.gray_959595));

		}
		holder.tv_data_time.setText(data.getDataTime());
		// The operation text is hidden when it is null or exactly the string "no data"; any other
		// value, including an empty string, is shown.
		if(null != data.getOperation() && !data.getOperation().equals("no data")){
			holder.tv_operation.setVisibility(View.VISIBLE);
			holder.tv_operation.setText(data.getOperation());
		}else{
			holder.tv_operation.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * 
	 * </br>货物流通页适配器的ViewHolder
	 */
	class ViewHolder{
		private TextView tv_data_time;					// 时间
		private TextView tv_operation;					// 流通信息描述
		/**
		 * Looked up in getView like the other views, but its visibility is not changed anywhere in
		 * this adapter.
		 */
		private ImageView iv_talk;
		private ImageView v_line1;						// 线1
		private ImageView v_line2;						// 线2
		private ImageView iv_round_blue;				// 蓝点
		private ImageView iv_round_gray;				// 灰点
		@SuppressWarnings("unused")
		private ImageView iv_point;
	}
}
