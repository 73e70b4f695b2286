/*
 * Shows the details of the plan order held by PlanOrderDetailActivity. initView inflates the
 * layout and binds every widget to a field. initData then reads the order from the activity,
 * copies its goods, and fills the text fields. It picks the discount-summary and payment-status
 * labels from the order's flags and amounts, then builds one row per goods item. Checkbox states
 * are applied on the first layout pass through listeners that remove themselves. The two arrow
 * images toggle the order-detail block and the goods list. initData uses the fields initView
 * binds, so it must run after initView.
 */
package com.valtezo.view.fragment.order;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.util.StringAppUtil;
import com.melmevio.projectlib.base.BaseFram;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 计划单详情
 */
public class PlanOrderDetailFragment extends BaseFram implements View.OnClickListener{
    public final String title = "单据信息";
    private TextView tv_order_type,tv_storage_title,tv_customer_name,tv_freight,tv_price_total,tv_account,tv_storage,tv_city,
                tv_address,tv_car,tv_contacts_name,tv_phone,tv_discount,tv_remarks,tv_prepayments,tv_ispay,
                tv_isfreightpay,tv_berfor_discount_total,tv_berfor_discount_total_title,tv_apply_discount_total;
    private TextView tv_freight_t;
    private CheckBox cb_price_before,cb_price_lock,cb_price_send,cb_price_public,cb_freight_public;
    private ImageView img_order_details,img_goods_details;
    private LinearLayout lin_order_detail,lv_goodslist;
    /**
     * Read from the host activity in initData. The checkbox layout listeners read it too, after
     * initData has returned.
     */
    private PlanOrder planOrder;
    /**
     * Private copy of the order's goods. It stays empty when the order or its goods list is null,
     * and buildGoodsListView renders one row per entry.
     */
    private List<Goods> mSelectGoodsList=null;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view to the
        // container itself.
        View view =inflater.inflate(R.layout.fragment_plan_order_detail, container, false);
        tv_order_type= (TextView) view.findViewById(R.id.tv_order_type);
        tv_customer_name= (TextView) view.findViewById(R.id.tv_customer_name);
        tv_freight= (TextView) view.findViewById(R.id.tv_freight);
        tv_berfor_discount_total_title= (TextView) view.findViewById(R.id.tv_berfor_discount_total_title);
        tv_berfor_discount_total= (TextView) view.findViewById(R.id.tv_berfor_discount_total);
        tv_price_total= (TextView) view.findViewById(R.id.tv_price_total);
        tv_account= (TextView) view.findViewById(R.id.tv_account);
        tv_storage= (TextView) view.findViewById(R.id.tv_storage);
        tv_city= (TextView) view.findViewById(R.id.tv_city);
        tv_address= (TextView) view.findViewById(R.id.tv_address);
        tv_freight_t= (TextView) view.findViewById(R.id.tv_freight_t);
        tv_car= (TextView) view.findViewById(R.id.tv_car);
        tv_contacts_name= (TextView) view.findViewById(R.id.tv_contacts_name);
        tv_phone= (TextView) view.findViewById(R.id.tv_phone);
        tv_discount= (TextView) view.findViewById(R.id.tv_discount);
        // This field is bound to the tv_discount_total id and shows the order's discount total.
        tv_apply_discount_total= (TextView) view.findViewById(R.id.tv_discount_total);
        tv_remarks= (TextView) view.findViewById(R.id.tv_remarks);
        tv_prepayments= (TextView) view.findViewById(R.id.tv_prepayments);
        tv_ispay= (TextView) view.findViewById(R.id.tv_ispay);
        tv_isfreightpay= (TextView) view.findViewById(R.id.tv_isfreightpay);
        // Bound to the generic tv2 id. initData may replace its label according to the order's
        // supplier type.
        tv_storage_title= (TextView) view.findViewById(R.id.tv2);
        cb_price_before= (CheckBox) view.findViewById(R.id.cb_price_before);
        cb_price_lock= (CheckBox) view.findViewById(R.id.cb_price_lock);
        cb_price_send= (CheckBox) view.findViewById(R.id.cb_price_send);
        cb_price_public= (CheckBox) view.findViewById(R.id.cb_price_public);
        cb_freight_public= (CheckBox) view.findViewById(R.id.cb_freight_public);
        img_order_details= (ImageView) view.findViewById(R.id.img_order_details);
        // Both arrow images route clicks to onClick, which tells them apart by view id.
        img_order_details.setOnClickListener(this);
        img_goods_details= (ImageView) view.findViewById(R.id.img_goods_details);
        img_goods_details.setOnClickListener(this);
        lin_order_detail= (LinearLayout) view.findViewById(R.id.lin_order_detail);
        lv_goodslist= (LinearLayout) view.findViewById(R.id.lv_goodslist);
        return view;
    }

    @Override
    protected void initData() {
        // The cast ties this fragment to PlanOrderDetailActivity. The order must already be set
        // there when initData runs.
        planOrder=((PlanOrderDetailActivity)getActivity()).planOrder;
        mSelectGoodsList = new ArrayList<>();
        // Both null checks only guard the copy, so a missing goods list yields an empty list and
        // no rows.
        if (planOrder != null && planOrder.getGoodsList() != null) {
            mSelectGoodsList.addAll(planOrder.getGoodsList());
        }
        /** 单据类型 */
        tv_order_type.setText(planOrder.getStateName());
        /** 客户名称 */
        tv_customer_name.setText(planOrder.getCustomerName());
        // The accumulator covers four cases. The before-price discount is added when before-price
        // is set, and the non-tender discount when tender is not set. For example, before-price
        // with no tender and discounts 10.5 and 4.5 gives 15.
        BigDecimal beforePriceAndNotTenderDiscount = BigDecimal.ZERO;	//合计优惠
        /** 先款 */
        if(planOrder.isBeforePrice() && !planOrder.isTender() ){
            tv_berfor_discount_total_title.setText("先款和非标优惠合计:");
            beforePriceAndNotTenderDiscount = beforePriceAndNotTenderDiscount.add(new BigDecimal(planOrder.getBeforePriceDiscount())).add(new BigDecimal(planOrder.getNotTenderDiscount()));
        }else if(planOrder.isBeforePrice()){
            tv_berfor_discount_total_title.setText("先款优惠合计：");
            beforePriceAndNotTenderDiscount = beforePriceAndNotTenderDiscount.add(new BigDecimal(planOrder.getBeforePriceDiscount()));
        }else{
            if(!planOrder.isTender() ){
                tv_berfor_discount_total_title.setText("非标优惠合计：");
                beforePriceAndNotTenderDiscount = beforePriceAndNotTenderDiscount.add(new BigDecimal(planOrder.getNotTenderDiscount()));
            }else {
                tv_berfor_discount_total_title.setText("无先款和非标优惠");
                tv_berfor_discount_total.setVisibility(View.GONE);
            }
        }
        // Rounds half-up to two places before converting to double for display. For example,
        // 15.005 becomes 15.01.
        tv_berfor_discount_total.setText(StringAppUtil.formatDecimal(beforePriceAndNotTenderDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),2));
        /** 客户账户 */
        tv_account.setText(planOrder.getAccount());
        /** 仓库 */
        tv_storage.setText(planOrder.getStorage());
        /** 客户所在城市 */
        tv_city.setText(planOrder.getProvince()+planOrder.getCity());
        /** 客户详细地址 */
        tv_address.setText(planOrder.getAddress());
        /**供应商类型*/
        String supplierType = planOrder.getSupplierType();
        // Only "0", "1" and "2" change the label. An empty or other value leaves whatever text the
        // layout gives tv_storage_title.
        if(!TextUtils.isEmpty(supplierType)){
            if(supplierType.equals("0")){
                tv_storage_title.setText("钢厂名称：");
            }else if(supplierType.equals("1")){
                tv_storage_title.setText("仓库名称：");
            }else if(supplierType.equals("2")){
                tv_storage_title.setText("贸易商名称：");
            }
        }
        // The checked state is applied on the first global layout pass rather than immediately.
        // The listener then removes itself, so later layout passes do not reset the box from
        // planOrder.
        cb_price_before.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /** 先款 */
                cb_price_before.setChecked(planOrder.isBeforePrice());
                // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN). Older devices
                // use the deprecated removeGlobalOnLayoutListener, which does the same thing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cb_price_before.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cb_price_before.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Same one-shot pattern as cb_price_before, here for the lock-price flag.
        cb_price_lock.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /** 锁价 */
                cb_price_lock.setChecked(planOrder.isLockPrice());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cb_price_lock.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cb_price_lock.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Same one-shot pattern, here for the send flag.
        cb_price_send.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            /** 是否代发 */
                cb_price_send.setChecked(planOrder.isSend());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cb_price_send.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cb_price_send.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Same one-shot pattern, here for the tender flag, which also decides the discount summary
        // above.
        cb_price_public.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /** 招标 */
                cb_price_public.setChecked(planOrder.isTender());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cb_price_public.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cb_price_public.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Same one-shot pattern, here for the freight-tender flag.
        cb_freight_public.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                 /** 运费招标 */
                cb_freight_public.setChecked(planOrder.isFreightTender());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cb_freight_public.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cb_freight_public.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        /** 运费金额 */
        tv_freight_t.setText(StringAppUtil.formatDecimal(planOrder.getFreight(),2));
        /** 物流信息 */
        tv_car.setText(planOrder.getCarInfo());
        /** 联系人 */
        tv_contacts_name.setText(planOrder.getContactsName());
        /** 联系人电话 */
        tv_phone.setText(planOrder.getContactsPhone());
        /** 优惠单价 */
        tv_discount.setText(StringAppUtil.formatDecimal(planOrder.getDiscount(),2));
        /** 优惠合计 */
        tv_apply_discount_total.setText(StringAppUtil.formatDecimal(planOrder.getDiscountTotal(),2));
        /** 备注 */
        tv_remarks.setText(planOrder.getRemarks());
        /** 预收货款 */
        tv_prepayments.setText(StringAppUtil.formatDecimal(planOrder.getPrepayments(),2));
        // This color is applied only to the two unpaid status labels. The paid labels keep the
        // layout's default color.
        int red = getResources().getColor(R.color.red_ff6d4a);
        /**  计划单已付款,未付款状态更新 */
        double totalPrice = "".equals(planOrder.getTotalPrice()) ? 0 : Double.valueOf(planOrder.getTotalPrice());
        // An empty total string counts as 0, so any non-negative prepayment reads as paid. A
        // non-numeric string makes Double.valueOf throw. For example, prepayments 500 against
        // "800" shows unpaid in red, but is hidden when the state string is "6". The paid branch
        // ignores the state.
        if (planOrder.getPrepayments() >= totalPrice) {
            tv_ispay.setText("计划单已付清");
        } else if (planOrder.getPrepayments() < totalPrice && !planOrder.getStateStr().equals("6")) {
            tv_ispay.setText("计划单未付清");
            tv_ispay.setTextColor(red);
        }else{
            tv_ispay.setVisibility(View.GONE);
        }
        // Unlike the goods payment, state "6" hides the freight status even when freight is fully
        // paid. For example, paid 0 against a freight total of 0 shows the paid label for any
        // other state.
        if(planOrder.getPaidDelivery() >= planOrder.getFreightTotal()&& !planOrder.getStateStr().equals("6")){
            tv_isfreightpay.setText("运费已付");
        }else if(planOrder.getPaidDelivery() < planOrder.getFreightTotal() && !planOrder.getStateStr().equals("6")){
            tv_isfreightpay.setText("运费未付");
            tv_isfreightpay.setTextColor(red);
        }else {
            tv_isfreightpay.setVisibility(View.GONE);
        }
        /** 运费 */
        tv_freight.setText(StringAppUtil.formatDecimal(planOrder.getFreightTotal(),2));
        /** 合计*/
        tv_price_total.setText(StringAppUtil.formatDecimal(planOrder.getTotalPrice(),2));
        // Goods rows are built last, from the list copied at the start of initData.
        buildGoodsListView();
    }

    @Override
    public void onClick(View v) {
        // Each arrow toggles its own section. The arrow points down while the section is hidden
        // and up while it is shown. The starting visibility comes from the layout.
        switch (v.getId()) {
            case R.id.img_order_details:
                if (lin_order_detail.getVisibility() == View.VISIBLE) {
                    lin_order_detail.setVisibility(View.GONE);
                    img_order_details.setImageResource(R.drawable.img_arrow_down);
                } else {
                    lin_order_detail.setVisibility(View.VISIBLE);
                    img_order_details.setImageResource(R.drawable.img_arrow_up);
                }
                break;
            case R.id.img_goods_details:
                if (lv_goodslist.getVisibility() == View.VISIBLE) {
                    lv_goodslist.setVisibility(View.GONE);
                    img_goods_details.setImageResource(R.drawable.img_arrow_down);
                } else {
                    lv_goodslist.setVisibility(View.VISIBLE);
                    img_goods_details.setImageResource(R.drawable.img_arrow_up);
                }
                break;
        }
    }
    /**
     * Rebuilds the goods section from mSelectGoodsList. removeAllViews clears earlier rows, so a
     * repeated call does not duplicate them.
     */
    private void buildGoodsListView(){
        if (mSelectGoodsList != null) {
            lv_goodslist.removeAllViews();
            BigDecimal decimal = BigDecimal.ZERO;
            BigDecimal bdTotalPrice = BigDecimal.ZERO;
            BigDecimal bdTotalGoodsWeight;
            BigDecimal bdPrice;
            BigDecimal bdGoodsTotalPrice;
            for(int i = 0; i < mSelectGoodsList.size(); i ++){
                Goods item = mSelectGoodsList.get(i);
                // Inflating with a null parent means the row root's layout params are not applied
                // when addView attaches it.
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_detail_plan_order_goods_list_item, null);
                TextView tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                TextView tv_goods_price = ((TextView) convertView.findViewById(R.id.tv_goods_price));
                TextView tv_goods_count = ((TextView) convertView.findViewById(R.id.tv_goods_count));
                TextView tv_goods_total_weight = ((TextView) convertView.findViewById(R.id.tv_goods_total_weight));
                TextView tv_goods_total_price = ((TextView) convertView.findViewById(R.id.tv_goods_total_price));

                tv_brand.setText(item.getBrand());
                // tv_date shows the goods name.
                tv_date.setText(item.getName());
                tv_goods_price.setText(StringAppUtil.formatDecimal(item.getPrice(),2)+"/t");
                tv_goods_count.setText(item.getCount() + "");

                // Weight and price go through BigDecimal so the row total is multiplied and
                // rounded in decimal rather than in double arithmetic.
                bdTotalGoodsWeight = new BigDecimal(item.getTotalWeight());	//重量
                bdPrice = new BigDecimal(item.getPrice()); //单价
                tv_goods_total_weight.setText(StringAppUtil.formatDecimal(item.getTotalWeight(),3)+"t");
                // The row total is weight times unit price, rounded half-up to three places. For
                // example, 2.5 t at 3800 gives 9500.000, which the row shows with two decimals.
                bdGoodsTotalPrice = bdTotalGoodsWeight.multiply(bdPrice).setScale(3, BigDecimal.ROUND_HALF_UP);	//商品单价(总价)
                // The row spells out the calculation as unit price, star, weight with three
                // decimals and "t", then the total with two decimals.
                tv_goods_total_price.setText(StringAppUtil.formatDecimal(item.getPrice(),2)+"*"+StringAppUtil.formatDecimal(item.getTotalWeight(),3)+"t="+StringAppUtil.formatDecimal(bdGoodsTotalPrice.doubleValue(),2));
                // Running sum of row totals over the loop, kept at the rounded three-place scale
                // of each row.
                bdTotalPrice = bdTotalPrice.add(bdGoodsTotalPrice);
                lv_goodslist.addView(convertView);
            }
        }
    }
}
