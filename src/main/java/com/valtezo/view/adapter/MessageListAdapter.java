package com.valtezo.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.melmevio.projectlib.component.CustomView.MTextView;
import com.melmevio.projectlib.entity.News;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<News> mDataList = null;
	/**
	 * May be null, and then delete taps are ignored.
	 */
	private IMessageListAdapterListener mListener = null;

	public MessageListAdapter(Context context,
			IMessageListAdapterListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setDataList(List<News> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public News getItem(int position) {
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
					R.layout.adapter_message_list_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mtv_content = (MTextView) convertView
					.findViewById(R.id.mtv_content);
			// Colour and size are set once when the row is inflated, because they never vary per
			// item and recycled rows keep them.
			holder.mtv_content.setTextColor(Color.parseColor("#666666"));
			holder.mtv_content.setTextSize(14);
			holder.v_up_down = convertView.findViewById(R.id.v_up_down);
			holder.rl_expand = convertView.findViewById(R.id.rl_expand);
			holder.v_delete = convertView.findViewById(R.id.v_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Relies on the framework asking only for positions below getCount, which is 0 while no
		// list is set.
		News data = mDataList.get(position);
		holder.tv_title.setText(data.getNewsTitle());
		holder.tv_time.setText(data.getNewsDate());

		String content = data.getNewsContent();
		// Null or empty content becomes "", so setMText is always given a non-null string.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		holder.mtv_content.setMText(content);

		// The position is boxed to an Integer tag and set again on every bind, because a recycled
		// row may have shown another position before.
		holder.v_delete.setTag(position);
		holder.v_delete.setOnClickListener(mClickListener);

		if (data.isSelect()) {
			// invalidate follows each setMaxLines call so the custom view redraws with the new
			// limit.
			holder.mtv_content.setMaxLines(0);
			holder.mtv_content.invalidate();

			holder.v_up_down.setBackgroundResource(R.drawable.img_arrow_up);
			holder.v_delete.setVisibility(View.VISIBLE);
		} else {
			holder.mtv_content.setMaxLines(1);
			holder.mtv_content.invalidate();

			holder.v_up_down.setBackgroundResource(R.drawable.img_arrow_down);
			// INVISIBLE rather than GONE keeps the delete button's space, so the row layout does
			// not shift between the two states.
			holder.v_delete.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private MTextView mtv_content;
		private View rl_expand;
		private View v_up_down;
		private View v_delete;
	}

	/**
	 * One listener serves every row and picks its action from the clicked view's id.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.v_delete:
				if (v.getTag() != null && v.getTag() instanceof Integer
						&& mListener != null) {
					// The position is the one from the row's last bind, so after a removal the
					// list must be refreshed before it can point at the right item again.
					mListener.onDelete((Integer) v.getTag());
				}
				break;
			}
		}
	};

	public interface IMessageListAdapterListener {
		public void onDelete(int position);
	}

}
