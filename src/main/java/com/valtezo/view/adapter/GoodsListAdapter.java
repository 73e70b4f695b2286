/*
 * Lists goods in two row kinds: plain header rows that show a name, and goods rows with a
 * checkbox, price, lowest price and stock. The kind comes from each Goods' order number through
 * getItemViewType. Because of that, the framework only hands getView a recycled row of the
 * matching kind, and the holder cast from the tag fits. The display mode given to the constructor
 * decides which price views a goods row shows. A tap on a goods checkbox flips that Goods' select
 * state and then calls the listener. The adapter does not refresh itself after a tap.
 */
package com.valtezo.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.util.StringAppUtil;
import com.melmevio.projectlib.util.DensityUtil;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<Goods> mDataList = null;
	/**
	 * May be null; in that case a checkbox tap leaves the item's select state unchanged, because
	 * the click handler checks the listener before it toggles anything.
	 */
	private IGoodsListAdapterListener mListener = null;

	// display mode, selects which price rows are shown
	private int mType = 0;

	/**
	 * type is expected to be 0 to 3, the cases handled when binding a goods row.
	 */
	public GoodsListAdapter(Context context, int type,
			IGoodsListAdapterListener listener) {
		mContext = context;
		mType = type;
		mListener = listener;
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

	@Override
	public int getItemViewType(int position) {
		Goods data = getItem(position);
		// Must be 0 or 1: getViewTypeCount is 2, and getView has cases only for 0 and 1. Any other
		// value falls through the switch, so getView returns convertView unbound, possibly null.
		return data.getOrderNum();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressWarnings("all")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			TypeHolder typeHolder = null;
			if (convertView == null) {
				typeHolder = new TypeHolder();

				// Header rows are built in code rather than inflated: 5dp of vertical padding
				// converted to pixels, a fixed colour, and 15 in the default sp unit.
				convertView = new TextView(mContext);
				int padding = DensityUtil.dip2px(mContext, 5);
				typeHolder.tv_type = (TextView) convertView;
				typeHolder.tv_type.setPadding(0, padding, 0, padding);
				typeHolder.tv_type.setTextColor(mContext.getResources()
						.getColor(R.color.black_333333));
				typeHolder.tv_type.setTextSize(15);

				convertView.setTag(typeHolder);
			} else {
				typeHolder = (TypeHolder) convertView.getTag();
			}
			Goods typeData = mDataList.get(position);
			typeHolder.tv_type.setText(typeData.getName());

			break;
		case 1:
			GoodsHolder goodsHolder = null;
			if (convertView == null) {
				goodsHolder = new GoodsHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_goods_list_item, null);
				goodsHolder.cb_isSelect = (CheckBox) convertView
						.findViewById(R.id.cb_isSelect);
				goodsHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				goodsHolder.tv_low_price = (TextView) convertView
						.findViewById(R.id.tv_low_price);
				goodsHolder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				goodsHolder.ll_low_container = convertView
						.findViewById(R.id.ll_low_container);

				convertView.setTag(goodsHolder);
			} else {
				goodsHolder = (GoodsHolder) convertView.getTag();
			}

			Goods goodsData = mDataList.get(position);

			// Label joins three fields with slashes, e.g. name A, standard B and format C give
			// "A/B/C".
			goodsHolder.cb_isSelect.setText(goodsData.getName()
					+ "/" + goodsData.getStandard() + "/"
					+ goodsData.getFormat());
			goodsHolder.tv_price.setText("价格："
					+ StringAppUtil.formatDecimal(goodsData.getPrice(), 2));
			// In mode 3 this second price view shows the regular price under the "价格：" label; in
			// every other mode it shows the lowest price.
			if (mType == 3) {
				goodsHolder.tv_low_price.setText("价格："
						+ StringAppUtil.formatDecimal(goodsData.getPrice(), 2));
			} else {
				goodsHolder.tv_low_price.setText("最低价格："
						+ StringAppUtil.formatDecimal(goodsData.getLowPrice(), 2));
			}

			// Stock is passed to formatDecimal with 3 where the prices pass 2, and "t" is
			// appended.
			goodsHolder.tv_count.setText("库存："
					+ StringAppUtil.formatDecimal(goodsData.getTotalCount(), 3)
					+ "t");
			// Checked only when the select state is exactly 1; any other value unchecks the box.
			if (goodsData.getSelectState() == 1) {
				goodsHolder.cb_isSelect.setChecked(true);
			} else {
				goodsHolder.cb_isSelect.setChecked(false);
			}

			// The item goes on the checkbox tag so the shared click listener knows which Goods was
			// tapped. It is set again on every bind because a recycled row may now show another
			// item.
			goodsHolder.cb_isSelect.setTag(goodsData);
			goodsHolder.cb_isSelect.setOnClickListener(mClickListener);

			// Mode 0 and mode 3 show the low-price container and hide the regular price; mode 1
			// does the reverse; mode 2 hides both. Any other mode matches no case, so visibility
			// stays as the layout or the previous bind left it.
			switch (mType) {
			case 0:
				goodsHolder.ll_low_container.setVisibility(View.VISIBLE);
				goodsHolder.tv_price.setVisibility(View.GONE);
				break;
			case 1:
				goodsHolder.ll_low_container.setVisibility(View.GONE);
				goodsHolder.tv_price.setVisibility(View.VISIBLE);
				break;
			case 2:
				goodsHolder.ll_low_container.setVisibility(View.GONE);
				goodsHolder.tv_price.setVisibility(View.GONE);
				break;
			case 3:
				goodsHolder.ll_low_container.setVisibility(View.VISIBLE);
				goodsHolder.tv_price.setVisibility(View.GONE);
				break;
			}
			break;
		}

		return convertView;
	}

	/**
	 * One listener serves every row and picks its action from the clicked view's id.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cb_isSelect:
				if (v.getTag() != null && v.getTag() instanceof Goods
						&& mListener != null) {
					Goods data = (Goods) v.getTag();
					// Toggles 0 to 1, and any other value to 0; the CheckBox has already flipped
					// its own checked mark on the click, so the data matches it when the state was
					// 0 or 1.
					data.setSelectState(data.getSelectState() == 0 ? 1 : 0);
					// Called after the state changes, so the listener sees the new value.
					mListener.onSelected(data);
				}
				break;
			}
		}
	};

	class TypeHolder {
		private TextView tv_type;
	}

	class GoodsHolder {
		private CheckBox cb_isSelect;
		private TextView tv_price;
		private TextView tv_low_price;
		private TextView tv_count;
		private View ll_low_container;
	}

	public interface IGoodsListAdapterListener {
		public void onSelected(Goods data);
	}

}
