/*
 * Shows a purchase order's details using the order held by the host PurchaseOrderDetailActivity.
 * initData writes the header fields into text views, copies the goods list and calls
 * buildGoodsListView. That method inflates one row per goods item into a LinearLayout, computes
 * each line total with BigDecimal and then fills the order-level freight and price totals. Two
 * arrow icons each toggle their section between visible and gone and swap the arrow image to
 * match. Masses are formatted with 3 decimals and a "t" suffix, money with 2.
 */
package com.valtezo.view.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.PurchaseOrderDetailActivity;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.PurchaseOrder;
import com.valtezo.view.util.StringAppUtil;
import com.melmevio.projectlib.base.BaseFram;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderDetailFragment extends BaseFram implements View.OnClickListener {

    public final String title = "单据信息";

    private PurchaseOrder purchaseOrder;
    private TextView tv_num,tv_order_type, tv_supplier, tv_plan_id, tv_apply_name, tv_time, tv_price_total, tv_storage,
            tv_freight_price, tv_contacts, tv_price_tender, tv_freight_tender, tv_remarks;//单据详情信息

    /**
     * Arrow icons that toggle the order-detail and goods-detail sections; the image shows down
     * when the section is hidden and up when it is shown.
     */
    private ImageView img_order_details, img_goods_details;//显示、隐藏详情 箭头

    private LinearLayout lin_order_detail, lin_goods_detail;

    private ScrollView scrollview;
    private TextView tv_price_total1, tv_freight_expect;//应付详情
    /**
     * Copy of the order's goods, filled in initData; it stays null until then, and
     * buildGoodsListView does nothing while it is null.
     */
    private List<Goods> mSelectGoodsList = null;//商品
    private LinearLayout lv_goodslist;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_purchase_order_detail, container, false);

        tv_plan_id = (TextView) view.findViewById(R.id.tv_plan_id);
        tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
        tv_supplier = (TextView) view.findViewById(R.id.tv_supplier);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_apply_name = (TextView) view.findViewById(R.id.tv_apply_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_price_total = (TextView) view.findViewById(R.id.tv_price_total);
        tv_storage = (TextView) view.findViewById(R.id.tv_storage);
        tv_freight_price = (TextView) view.findViewById(R.id.tv_freight_price);
        tv_contacts = (TextView) view.findViewById(R.id.tv_contacts);
        tv_price_tender = (TextView) view.findViewById(R.id.tv_price_tender);
        tv_freight_tender = (TextView) view.findViewById(R.id.tv_freight_tender);
        tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);

        tv_price_total1 = (TextView) view.findViewById(R.id.tv_price_total1);
        tv_freight_expect = (TextView) view.findViewById(R.id.tv_freight_expect);

        img_order_details = (ImageView) view.findViewById(R.id.img_order_details);
        img_order_details.setOnClickListener(this);
        img_goods_details = (ImageView) view.findViewById(R.id.img_goods_details);
        img_goods_details.setOnClickListener(this);

        lin_order_detail = (LinearLayout) view.findViewById(R.id.lin_order_detail);
        lin_goods_detail = (LinearLayout) view.findViewById(R.id.lin_goods_detail);
        lv_goodslist = (LinearLayout) view.findViewById(R.id.lv_goodslist);

        return view;
    }

    @Override
    protected void initData() {

        // The host must be PurchaseOrderDetailActivity; the order is read from its field, and the
        // lines below call methods on it directly.
        purchaseOrder = ((PurchaseOrderDetailActivity) getActivity()).purchaseOrder;

        tv_order_type.setText(purchaseOrder.getStateStrName());
        tv_supplier.setText(purchaseOrder.getSupplier());
        // Total mass is formatted with three decimals and a "t" suffix; money fields use two
        // decimals.
        tv_num.setText(StringAppUtil.formatDecimal(purchaseOrder.getTotalMass(),3)+"t");
        tv_apply_name.setText(purchaseOrder.getApplicant());
        tv_time.setText(purchaseOrder.getDate());
        // buildGoodsListView writes the same total price again, along with the second total field.
        tv_price_total.setText(StringAppUtil.formatDecimal(purchaseOrder.getTotalPrice(),2));
        tv_storage.setText(purchaseOrder.getStoreHouse());
        tv_freight_price.setText(StringAppUtil.formatDecimal(purchaseOrder.getFreight(),2));
        tv_contacts.setText(purchaseOrder.getContacts());
        tv_price_tender.setText(purchaseOrder.getTender());
        tv_freight_tender.setText(StringAppUtil.formatDecimal(purchaseOrder.getFreightTender(),2));
        tv_plan_id.setText(purchaseOrder.getPlanId());
        tv_remarks.setText(purchaseOrder.getRemarks());

        // A null goods list leaves an empty copy, so no rows are built but the totals are still
        // filled.
        mSelectGoodsList = new ArrayList<Goods>();
        if (purchaseOrder != null && purchaseOrder.getGoodsList() != null)
            mSelectGoodsList.addAll(purchaseOrder.getGoodsList());
        buildGoodsListView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_order_details:

                // Any state other than VISIBLE (GONE or INVISIBLE) opens the section, so the first
                // tap's result depends on the layout's initial visibility.
                if (lin_order_detail.getVisibility() == View.VISIBLE) {
                    lin_order_detail.setVisibility(View.GONE);

                    img_order_details.setImageResource(R.drawable.img_arrow_down);

                } else {
                    lin_order_detail.setVisibility(View.VISIBLE);

                    img_order_details.setImageResource(R.drawable.img_arrow_up);

                }

                break;

            case R.id.img_goods_details:
                if (lin_goods_detail.getVisibility() == View.VISIBLE) {
                    lin_goods_detail.setVisibility(View.GONE);

                    img_goods_details.setImageResource(R.drawable.img_arrow_down);

                } else {
                    lin_goods_detail.setVisibility(View.VISIBLE);

                    img_goods_details.setImageResource(R.drawable.img_arrow_up);

                }
                break;
            default:
                break;
        }

    }


    /**
     * 构建商品列表
     */
    private void buildGoodsListView() {
        if (mSelectGoodsList != null) {
            // Clears earlier rows so that calling this again rebuilds the list instead of adding
            // duplicates.
            lv_goodslist.removeAllViews();
            BigDecimal bdTotalPrice = BigDecimal.ZERO;
            for (int i = 0; i < mSelectGoodsList.size(); i++) {
                View convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.adapter_detail_purchase_order_goods_list_item, null);

                TextView tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                TextView tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
                TextView tv_goods_count = (TextView) convertView.findViewById(R.id.tv_goods_count);
                TextView tv_goods_total_weight = (TextView) convertView.findViewById(R.id.tv_goods_total_weight);
                TextView tv_goods_total_price = (TextView) convertView.findViewById(R.id.tv_goods_total_price);

                Goods item = mSelectGoodsList.get(i);

                tv_brand.setText(item.getBrand());
                // Name, standard and format are joined with "/" into a single line.
                tv_date.setText(item.getName() + "/" + item.getStandard() + "/" + item.getFormat());
                tv_goods_price.setText(StringAppUtil.formatDecimal(item.getPrice(), 2) + "/t");
                tv_goods_count.setText("" + item.getCount());
                BigDecimal bdTotalGoodsWeight = new BigDecimal(item.getTotalWeight());
                BigDecimal bdPrice = new BigDecimal(item.getPrice());

                tv_goods_total_weight.setText(StringAppUtil.formatDecimal(item.getTotalWeight(), 3) + "t");
                // The line total is weight times price, rounded half-up to three decimals. For
                // example, weight 2.5 and price 1200.5 give 3001.25, which setScale turns into
                // 3001.250; it is then shown with two decimals.
                BigDecimal bdGoodsTotalPrice = (bdTotalGoodsWeight.multiply(bdPrice)).setScale(3, BigDecimal.ROUND_HALF_UP);
                tv_goods_total_price.setText(StringAppUtil.formatDecimal(item.getPrice(), 2) + "*" + StringAppUtil.formatDecimal(item.getTotalWeight()
                        , 3) + "t=" + StringAppUtil.formatDecimal(bdGoodsTotalPrice.doubleValue(), 2));

                bdTotalPrice = bdTotalPrice.add(bdGoodsTotalPrice);
                lv_goodslist.addView(convertView);
            }
            // The displayed totals come from the order's own fields, not from the per-line sums
            // computed above.
            tv_freight_expect.setText(StringAppUtil.formatDecimal(purchaseOrder.getFreightTotal(),2));
            tv_price_total.setText(StringAppUtil.formatDecimal(purchaseOrder.getTotalPrice(),2));
            tv_price_total1.setText(StringAppUtil.formatDecimal(purchaseOrder.getTotalPrice(),2));
        }
    }
}
