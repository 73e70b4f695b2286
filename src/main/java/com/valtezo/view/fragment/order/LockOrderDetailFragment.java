/*
 * Shows the details of a lock order taken from the hosting LockOrderDetailActivity. initView looks
 * up the labelled text views, three collapsible section containers and their arrow toggles.
 * initData then fills the texts from the order and builds one row view per goods item and one per
 * linked plan order. onClick expands or collapses a section and swaps its arrow, and tapping a
 * plan-order row opens PlanOrderDetailActivity for that plan order. initData relies on initView
 * having run first, since it writes into the views found there.
 */
package com.valtezo.view.fragment.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.activity.order.LockOrderDetailActivity;
import com.valtezo.view.activity.order.PlanOrderDetailActivity;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.util.StringAppUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.util.DensityUtil;

import java.util.List;

public class LockOrderDetailFragment extends BaseFram implements View.OnClickListener{
    public final String title = "单据信息";

    /**
     * Set in initData from the activity's lockOrder field; the plan-order click handler reads from
     * row tags instead.
     */
    private LockOrder order;

    private TextView tv_state;
    private TextView tv_name;
    private TextView tv_total_price;
    private TextView tv_account;
    private TextView tv_salesman;
    private TextView tv_supplier;
    private TextView tv_standard;
    private TextView tv_order_type;
    private TextView tv_unit_ton_discount;
    private TextView tv_unit_price_discount;
    /**
     * Second pair of discount views; initData fills them with the same two values as
     * tv_unit_ton_discount and tv_unit_price_discount.
     */
    private TextView tv_unit_ton_discount1;
    private TextView tv_unit_price_discount1;
    private TextView tv_remarks;
    private View v_up_down_detail;//订单详情
    private View v_up_down_commodity;//商品信息
    private View v_up_down_order;//选择订单信息


    private LinearLayout ll_detail_container;//订单详情容器
    private LinearLayout ll_commodity_container;//商品信息容器
    private LinearLayout ll_plan_order_container;//(选择订单)计划单容器

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_order_detail,container,false);

        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        tv_salesman = (TextView) view.findViewById(R.id.tv_salesman);
        tv_supplier = (TextView) view.findViewById(R.id.tv_supplier);

        tv_standard = (TextView) view.findViewById(R.id.tv_standard);
        tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
        tv_unit_ton_discount = (TextView) view.findViewById(R.id.tv_unit_ton_discount);
        tv_unit_price_discount = (TextView) view.findViewById(R.id.tv_unit_price_discount);

        tv_unit_ton_discount1 = (TextView) view.findViewById(R.id.tv_unit_ton_discount1);
        tv_unit_price_discount1 = (TextView) view.findViewById(R.id.tv_unit_price_discount1);

        tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);

        v_up_down_detail = view.findViewById(R.id.v_up_down_detail);
        v_up_down_detail.setOnClickListener(this);
        v_up_down_commodity = view.findViewById(R.id.v_up_down_commodity);
        v_up_down_commodity.setOnClickListener(this);
        v_up_down_order = view.findViewById(R.id.v_up_down_order);
        v_up_down_order.setOnClickListener(this);


        ll_detail_container = (LinearLayout) view.findViewById(R.id.ll_detail_container);
        ll_commodity_container = (LinearLayout) view.findViewById(R.id.ll_commodity_container);
        ll_plan_order_container = (LinearLayout) view.findViewById(R.id.ll_plan_order_container);

        return  view;
    }

    @Override
    protected void initData() {
        // The cast ties this fragment to LockOrderDetailActivity, and the order is used without a
        // null check, so the activity must set lockOrder before this runs.
        order = ((LockOrderDetailActivity) getActivity()).lockOrder;

        tv_state.setText(order.getStateStrName());
        tv_name.setText("客户名称：" + order.getName());
        // Amounts and discounts pass 2 to StringAppUtil.formatDecimal, while the weights in the
        // built rows pass 3.
        tv_total_price.setText(StringAppUtil.formatDecimal(order.getTotalPrice(),2));
        tv_account.setText("户头信息：" + order.getAccount());
        tv_salesman.setText("客户经理：" + order.getSalesman());
        tv_standard.setText("是否标件：" + (order.isStandard() ? "是" : "否"));
        tv_order_type.setText("订单类型："+order.getOrderTypeName());
        tv_unit_ton_discount.setText("申请单价优惠："+ StringAppUtil.formatDecimal(order.getUnitTonDiscount(),2));
        tv_unit_price_discount.setText("每吨优惠合计："+StringAppUtil.formatDecimal(order.getUnitPriceDiscount(),2));
        tv_unit_ton_discount1.setText("申请单价优惠："+ StringAppUtil.formatDecimal(order.getUnitTonDiscount(),2));
        tv_unit_price_discount1.setText("每吨优惠合计："+StringAppUtil.formatDecimal(order.getUnitPriceDiscount(),2));
        tv_remarks.setText("备注："+order.getRemarks());

        // The label depends on supplierType: "0" gives the steel-mill label, "1" the warehouse
        // label and "2" the trader label. A null, empty or any other value keeps the generic
        // supplier/warehouse label.
        String supplierType = order.getSupplierType();
        String supplierLabel = "供应商/仓库：";
        if (!TextUtils.isEmpty(supplierType)){
            if (supplierType.equals("0")){
                supplierLabel = "钢厂名称：";
            }else if (supplierType.equals("1")) {
                supplierLabel = "仓库名称：";
            }else if (supplierType.equals("2")) {
                supplierLabel = "贸易商名称：";
            }
        }

        tv_supplier.setText(supplierLabel + order.getSupplier());

        // Both builders append to their containers without clearing them, so each call adds
        // another set of rows.
        buildCommodityView(order.getGoodsList());
        buildPlanOrderView(order.getPlanOrderList());
    }

    @Override
    public void onClick(View v) {
        // Each of the three headers toggles its own container. A visible section is hidden and
        // gets the down arrow; a hidden one is shown with the up arrow. Ids outside the three
        // cases are ignored.
        switch (v.getId()){
            case R.id.v_up_down_detail:
                if (ll_detail_container.getVisibility() == View.VISIBLE){
                    ll_detail_container.setVisibility(View.GONE);
                    v_up_down_detail.setBackgroundResource(R.drawable.img_arrow_down);
                }else {
                    ll_detail_container.setVisibility(View.VISIBLE);
                    v_up_down_detail.setBackgroundResource(R.drawable.img_arrow_up);
                }
                break;
            case R.id.v_up_down_commodity:
                if (ll_commodity_container.getVisibility() == View.VISIBLE){
                    ll_commodity_container.setVisibility(View.GONE);
                    v_up_down_commodity.setBackgroundResource(R.drawable.img_arrow_down);
                }else {
                    ll_commodity_container.setVisibility(View.VISIBLE);
                    v_up_down_commodity.setBackgroundResource(R.drawable.img_arrow_up);
                }
                break;
            case R.id.v_up_down_order:
                if (ll_plan_order_container.getVisibility() == View.VISIBLE){
                    ll_plan_order_container.setVisibility(View.GONE);
                    v_up_down_order.setBackgroundResource(R.drawable.img_arrow_down);
                }else {
                    ll_plan_order_container.setVisibility(View.VISIBLE);
                    v_up_down_order.setBackgroundResource(R.drawable.img_arrow_up);
                }
                break;
        }
    }

    /**
     * Builds one horizontal row per goods item with name, weight and price columns; a null or
     * empty list adds nothing.
     */
    private void buildCommodityView(List<Goods> goodsList) {
        if (goodsList != null) {
            int size = goodsList.size();
            // Resolved once outside the loop and shared by every text view in the rows.
            int color = getResources().getColor(R.color.gray_959595);
            for (int i = 0; i < size; i++) {
                Goods item = goodsList.get(i);
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.HORIZONTAL);

                TextView tv_name = new TextView(mContext);
                tv_name.setText(item.getName());
                tv_name.setGravity(Gravity.CENTER);
                tv_name.setTextColor(color);
                tv_name.setTextSize(14.0f);

                TextView tv_weight = new TextView(mContext);
                // The weight is shown with a trailing "t".
                tv_weight.setText(StringAppUtil.formatDecimal(item.getWeight(),3)+"t");
                tv_weight.setGravity(Gravity.CENTER);
                tv_weight.setTextColor(color);
                tv_weight.setTextSize(14.0f);

                TextView tv_price = new TextView(mContext);
                tv_price.setText(StringAppUtil.formatDecimal(item.getPrice(),2));
                tv_price.setGravity(Gravity.CENTER);
                tv_price.setTextColor(color);
                tv_price.setTextSize(14.0f);

                // A width of 0 with weight 1 splits the row evenly, so each of the three columns
                // gets a third of the width; lpTv is reused for both name and price.
                LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                LinearLayout.LayoutParams lpTv2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

                ll.addView(tv_name, lpTv);
                ll.addView(tv_weight, lpTv2);
                ll.addView(tv_price, lpTv);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // 5 dp is converted to pixels so the gap between rows does not depend on screen
                // density.
                lp.topMargin = DensityUtil.dip2px(mContext, 5);
                ll_commodity_container.addView(ll, lp);
            }
        }
    }

    /**
     * Builds one clickable, underlined row per plan order with date, weight, total price and state
     * columns, each taking a quarter of the row width; a null list adds nothing.
     */
    private void buildPlanOrderView(List<PlanOrder> planOrderList) {
        if (planOrderList != null) {
            int size = planOrderList.size();
            // All four columns of every plan-order row share this fixed blue.
            int color = Color.rgb(17, 43, 245);
            for (int i = 0; i < size; i++) {
                PlanOrder item = planOrderList.get(i);
                LinearLayout ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                // The row carries its PlanOrder as its tag, and the listener reads the order back
                // from the clicked view's tag.
                ll.setTag(item);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null && v.getTag() instanceof PlanOrder) {
                            PlanOrder order = (PlanOrder) v.getTag();
                            String id = order.getId();
                            // Only an id other than the empty string opens the detail screen,
                            // launched with request code 2001.
                            if (!"".equals(id)) {
                                Intent intent = new Intent(mContext, PlanOrderDetailActivity.class);
                                intent.putExtra("id", id);
                                startActivityForResult(intent, 2001);
                            }
                        }
                    }
                });

                TextView tv_date = new TextView(mContext);
                // Keeps only the text before the first space, so a date-time value shows just its
                // date part; a value without a space is shown whole.
                tv_date.setText(item.getDate().split(" ")[0]);
                tv_date.setGravity(Gravity.CENTER);
                tv_date.setTextColor(color);
                tv_date.setTextSize(14.0f);
                // setFlags replaces all paint flags with the underline flag, which is why
                // anti-aliasing is switched back on in the next line; the same pair repeats for
                // each column.
                tv_date.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG); //下划线
                tv_date.getPaint().setAntiAlias(true);//抗锯齿

                TextView tv_weight = new TextView(mContext);
                tv_weight.setText(StringAppUtil.formatDecimal(item.getTotalMass(),3)+"t");
                tv_weight.setGravity(Gravity.CENTER);
                tv_weight.setTextColor(color);
                tv_weight.setTextSize(14.0f);
                tv_weight.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG); //下划线
                tv_weight.getPaint().setAntiAlias(true);//抗锯齿


                TextView tv_price = new TextView(mContext);
                tv_price.setText(StringAppUtil.formatDecimal(item.getTotalPrice(),2));
                tv_price.setGravity(Gravity.CENTER);
                tv_price.setTextColor(color);
                tv_price.setTextSize(14.0f);
                tv_price.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG); //下划线
                tv_price.getPaint().setAntiAlias(true);//抗锯齿


                TextView tv_State = new TextView(mContext);
                tv_State.setText(item.getStateName());
                tv_State.setGravity(Gravity.CENTER);
                tv_State.setTextColor(color);
                tv_State.setTextSize(14.0f);
                tv_State.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG); //下划线
                tv_State.getPaint().setAntiAlias(true);//抗锯齿


                // Unlike buildCommodityView, one params object with weight 1 serves all four
                // columns.
                LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                ll.addView(tv_date, lpTv);
                ll.addView(tv_weight, lpTv);
                ll.addView(tv_price, lpTv);
                ll.addView(tv_State, lpTv);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.topMargin = DensityUtil.dip2px(mContext, 5);
                ll_plan_order_container.addView(ll, lp);
            }
        }
    }

}
