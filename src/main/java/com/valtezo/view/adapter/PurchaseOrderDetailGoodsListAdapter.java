/*
 * Binds Goods records to rows of a purchase-order detail list. setDataList stores the caller's
 * list. getView recycles rows through a ViewHolder kept in the row's tag, then writes brand, name,
 * price and count, plus two formula strings built from count and price.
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

/**
 * 采购单详情商品列表适配器
 */
public class PurchaseOrderDetailGoodsListAdapter extends BaseAdapter {

    private Context mContext = null;

    private List<Goods> mDataList = null;

    public PurchaseOrderDetailGoodsListAdapter(Context context ) {
        mContext = context;
    }

    /**
     * 设置列表数据
     */
    public void setDataList(List<Goods> array) {
        this.mDataList = array;
    }

    @Override
    public int getCount() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public Goods getItem(int position) {
        return ( mDataList!= null ) ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_detail_purchase_order_goods_list_item, null);

            viewHolder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            viewHolder.tv_goods_count = (TextView) convertView.findViewById(R.id.tv_goods_count);
            viewHolder.tv_goods_total_weight = (TextView) convertView.findViewById(R.id.tv_goods_total_weight);
            viewHolder.tv_goods_total_price = (TextView) convertView.findViewById(R.id.tv_goods_total_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //刷新UI
        Goods item = mDataList.get(position);

        viewHolder.tv_brand.setText(item.getBrand());
        viewHolder.tv_date.setText(item.getName());
        // A bare int passed to setText is read as a string resource id, so concatenating with an
        // empty string forces the number into text.
        viewHolder.tv_goods_price.setText("" + item.getPrice());
        viewHolder.tv_goods_count.setText("" + item.getCount());

        // The per-unit weight is a fixed factor written into the text. With an integer count of 3
        // the line reads 3*1.0000t=3.
        viewHolder.tv_goods_total_weight.setText( item.getCount() + "*1.0000t=" + item.getCount());
        // The price line multiplies count by price. With count 3 and price 20 it shows
        // 3*20*1.0000t= followed by the product 60, each number in Java's default string form.
        viewHolder.tv_goods_total_price.setText(item.getCount() + "*" + item.getPrice() + "*1.0000t=" + item.getCount()*item.getPrice());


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
