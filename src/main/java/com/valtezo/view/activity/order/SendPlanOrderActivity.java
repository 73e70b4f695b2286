/*
 * Screen for editing a plan order's goods before it is sent: it shows one editable row per goods
 * item, live per-item and overall totals, and then submits the edited order. initView binds the
 * views and fills in the send time, and initData reads the PlanOrder extra and builds the rows.
 * Each row's text watchers parse the input into the shared Goods items and planOrder, then queue a
 * CalculateTask on a single-thread executor. That task computes with BigDecimal and posts the
 * results through the inherited mHandler. submitSendPlanOrder checks prices against each item's
 * minimum, serializes the order to JSON and sends it through PlanOrderNetwork.
 */
package com.valtezo.view.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.network.PlanOrderNetwork;
import com.valtezo.view.util.StringAppUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 订单计划,发货(订单编辑)
 */

public class SendPlanOrderActivity extends BaseActivity implements View.OnClickListener {
    private TopTitleBar ttb_title_bar;

    /**
     * Order passed in through the "planOrder" extra; the watchers write freight into it and
     * CalculateTask reads it, so it holds one freight rate shared by every row.
     */
    private PlanOrder planOrder;
    /**
     * The list returned by planOrder.getGoodsList(); the row watchers write price, count and
     * weight into its items, and the totals and the submit payload are read from them.
     */
    private List<Goods> mSelectGoodsList;

    private EditText mEt_pay_time;
    private EditText ed_freight_unit;
    private LinearLayout lv_goods_list;
    private TextView tv_price_total;
    private TextView tv_confirm;

    /**
     * A single worker runs the calculation tasks one at a time, in the order they are queued.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    /**
     * shutdown lets tasks already queued finish but refuses new ones, so a watcher firing after
     * this would have its execute call rejected.
     */
    @Override
    protected void onDestroy() {
        // The calculation thread ends with the screen.
        mThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_plan_goods_list);

        ttb_title_bar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);
        // The title extra is optional; without it the title bar keeps its layout default.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ttb_title_bar.setNavTitle(title);
        }

        mEt_pay_time = (EditText) findViewById(R.id.et_pay_time);
        mEt_pay_time.setOnClickListener(this);
        // Same pattern as the picker result in showDateDialog, so the send time field always holds
        // one format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mEt_pay_time.setText(format.format(new Date()));

        ed_freight_unit = (EditText) findViewById(R.id.ed_freight_unit);

        lv_goods_list = (LinearLayout) findViewById(R.id.lv_goodslist);

        tv_price_total = (TextView) findViewById(R.id.tv_price_total);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initData() {
        // With no order or an empty goods list, no rows are built and the confirm button gets no
        // listener, so submitSendPlanOrder can never run against a null or empty list.
        planOrder = (PlanOrder) getIntent().getSerializableExtra("planOrder");
        if (planOrder != null) {
            mSelectGoodsList = planOrder.getGoodsList();
            if (mSelectGoodsList != null && mSelectGoodsList.size() != 0) {
                tv_confirm.setOnClickListener(this);

                ed_freight_unit.setText(StringAppUtil.formatDecimal(planOrder.getFreight(), 2));
                ed_freight_unit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An empty field means zero freight. Any change rebuilds every row,
                        // because each row shows the shared rate and its freight product.
                        String price = s.toString();
                        if (TextUtils.isEmpty(price)) {
                            planOrder.setFreight(0);
                        } else {
                            try {
                                planOrder.setFreight(Double.valueOf(price));
                            } catch (Exception e) {
                                // Unparsable input is replaced with "0.00". That setText fires
                                // this watcher again with a parsable value, which sets freight to
                                // 0 and rebuilds the rows.
                                ed_freight_unit.setText("0.00");
                                return;
                            }
                        }
                        buildGoodsListView();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                buildGoodsListView();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNavBack:
                back();
                break;
            case R.id.et_pay_time:
                // The picker always opens preset from today's date, whatever the field currently
                // holds.
                showDateDialog(DateUtil.getDateForString(DateUtil.getToday()));
                break;
            case R.id.tv_confirm:
                submitSendPlanOrder();
                break;
        }
    }

    /**
     * 选择时间对话框
     */
    private void showDateDialog(List<Integer> date) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dates) {
                // Each part below 10 is padded with a leading zero (for example 7 becomes "07" and
                // 12 stays "12"), matching the yyyy-MM-dd HH:mm:ss text set in initView.
                mEt_pay_time.setText(dates[0] + "-"
                        + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-"
                        + (dates[2] > 9 ? dates[2] : "0" + dates[2]) + " "
                        + (dates[3] > 9 ? dates[3] : "0" + dates[3]) + ":"
                        + (dates[4] > 9 ? dates[4] : "0" + dates[4]) + ":"
                        + (dates[5] > 9 ? dates[5] : "0" + dates[5])
                );
            }

            @Override
            public void onCancel() {

            }
        })
                .setSelectYear(date.get(0) - 1)
                .setSelectMonth(date.get(1) - 1)
                .setSelectDay(date.get(2) - 1);
        // The maximum year, month and day are capped at the current ones, taken from the same
        // DateUtil calls as the preset.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        Dialog dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * Refuses to send if any item's price is below its minimum price. Otherwise it builds a JSON
     * body with the user token, order id, shared freight, send time and one entry per item, then
     * posts it.
     */
    private void submitSendPlanOrder() {
        // 验证商品售价
        for (Goods goods : mSelectGoodsList) {
            // One underpriced item stops the whole submission, and nothing is sent.
            if (goods.getPrice() < goods.getLowPrice()) {
                Toast.makeText(this, "商品售价不能小于最低售价！", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }

        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("Token", UserTokenUtil.getToken(this));
            orderJson.put("Id", planOrder.getId());
            orderJson.put("DeliveryPrice", planOrder.getFreight());
            orderJson.put("SendTime", mEt_pay_time.getText().toString());
            JSONArray goodsJsonArray = new JSONArray();
            for (Goods goods : mSelectGoodsList) {
                JSONObject goodsJson = new JSONObject();
                goodsJson.put("Weight", goods.getTotalWeight());
                goodsJson.put("Count", goods.getCount());
                goodsJson.put("Price", goods.getPrice());
                goodsJson.put("Id", goods.getId());
                goodsJsonArray.put(goodsJson);
            }
            orderJson.put("CommodityInfos", goodsJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlanOrderNetwork.editSendPlanOrder(orderJson.toString(), new CallBackListener() {

            @Override
            public void onCallBackCompleted(Msg msg) {
                // A null reply is ignored. A failed reply shows the server's message and keeps the
                // screen open so the user can correct the input.
                if (msg != null) {
                    if (msg.getSuccess()) {
                        Toast.makeText(SendPlanOrderActivity.this, "操作成功！", Toast.LENGTH_SHORT)
                                .show();

                        // On success the action string is broadcast to any registered receivers,
                        // and result code 1002 is set for the caller before the screen goes back.
                        Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
                        sendBroadcast(intent);

                        setResult(1002);
                        back();
                    } else {
                        Toast.makeText(SendPlanOrderActivity.this, msg.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Rebuilds every row from scratch, so edits survive only in the Goods items and planOrder, not
     * in the old views. It is called once at start and again on each change to the top freight
     * field.
     */
    private void buildGoodsListView() {
        lv_goods_list.removeAllViews();
        for (int i = 0; i < mSelectGoodsList.size(); i++) {
            final Goods item = mSelectGoodsList.get(i);

            // Inflated without a parent, then attached by addView at the end of each iteration.
            View convertView = LayoutInflater.from(this).inflate(R.layout.adapter_update_plan_goods_list_item, null);
            TextView tv_factory = (TextView) convertView
                    .findViewById(R.id.tv_factory);
            TextView tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            final TextView tv_goods_lowest_price = (TextView) convertView
                    .findViewById(R.id.tv_goods_lowest_price);
            final EditText ed_goods_price = (EditText) convertView
                    .findViewById(R.id.ed_goods_price);
            final EditText ed_goods_num = (EditText) convertView
                    .findViewById(R.id.ed_goods_num);
            final EditText ed_goods_freight = (EditText) convertView
                    .findViewById(R.id.ed_goods_freight);
            final EditText ed_goods_total_weight = (EditText) convertView
                    .findViewById(R.id.ed_goods_total_weight);
            final TextView tv_goods_total_freight = (TextView) convertView
                    .findViewById(R.id.tv_goods_total_freight);
            final TextView tv_goods_total_price = (TextView) convertView
                    .findViewById(R.id.tv_goods_total_price);

            tv_factory.setText(item.getBrand());
            tv_name.setText(item.getName());

            // Watchers are attached before the setText calls below, so filling a row fires them
            // and queues a CalculateTask that fills that row's total labels right away.
            ed_goods_price.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String price = s.toString();
                    // An empty or unparsable price counts as 0. On a parse error the totals are
                    // not recalculated.
                    if (TextUtils.isEmpty(price)) {
                        item.setPrice(0);
                    } else {
                        try {
                            item.setPrice(Double.valueOf(price));
                        } catch (Exception e) {
                            item.setPrice(0);
                            return;
                        }
                    }

                    calculate(tv_goods_total_price, tv_goods_total_freight, item);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ed_goods_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The count is stored for the submit payload only. It is not part of any
                    // total, so no calculation is queued.
                    String num = s.toString();
                    if (TextUtils.isEmpty(num)) {
                        item.setCount(0);
                    } else {
                        try {
                            item.setCount(Integer.valueOf(num));
                        } catch (Exception e) {
                            item.setCount(0);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ed_goods_freight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every row's freight field writes the same planOrder freight, so an edit in
                    // one row changes the rate used by every later calculation. Only this row's
                    // labels are refreshed here.
                    String freight = s.toString();
                    if (TextUtils.isEmpty(freight)) {
                        planOrder.setFreight(0);
                    } else {
                        try {
                            planOrder.setFreight(Double.valueOf(freight));
                        } catch (Exception e) {
                            planOrder.setFreight(0);
                            return;
                        }
                    }
                    calculate(tv_goods_total_price, tv_goods_total_freight, item);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ed_goods_total_weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Weight multiplies both the price and the freight rate, so it feeds both
                    // labels of the row and the overall total.
                    String totalWeight = s.toString();
                    if (TextUtils.isEmpty(totalWeight)) {
                        item.setTotalWeight(0);
                    } else {
                        try {
                            item.setTotalWeight(Double.valueOf(totalWeight));
                        } catch (Exception e) {
                            item.setTotalWeight(0);
                            return;
                        }
                    }

                    calculate(tv_goods_total_price, tv_goods_total_freight, item);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ed_goods_price.setText(StringAppUtil.formatDecimal(item.getPrice(), 2));

            // A locked-price order disables price editing on every row, and the background
            // drawable shows the state.
            if (planOrder.isLockPrice()) {
                ed_goods_price.setEnabled(false);
                ed_goods_price.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_setting_unselect));
            } else {
                ed_goods_price.setEnabled(true);
                ed_goods_price.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_setting_select));
            }

            tv_goods_lowest_price.setText("最低售价：" + StringAppUtil.formatDecimal(item.getLowPrice(), 2));
            ed_goods_num.setText(String.valueOf(item.getCount()));
            // Setting this text fires the row freight watcher, which writes the parsed value back
            // into planOrder.
            ed_goods_freight.setText(StringAppUtil.formatDecimal(planOrder.getFreight(), 2));
            // The weight is shown to three decimals, matching the three-place rounding in
            // CalculateTask.
            ed_goods_total_weight.setText(StringAppUtil.formatDecimal(item.getTotalWeight(), 3));

            lv_goods_list.addView(convertView);
        }
    }

    /**
     * 计算方法
     */
    private void calculate(TextView tv_total_price, TextView tv_total_freight, Goods goods) {
        // Hands the work to mThreadPool instead of computing in the watcher, which runs on each
        // keystroke.
        CalculateTask calTask = new CalculateTask(goods, tv_total_price, tv_total_freight);
        mThreadPool.execute(calTask);
    }

    /**
     * 计算总计
     */
    private void calculateTotal() {
        // An empty or missing list leaves the total label unchanged.
        if (mSelectGoodsList == null || mSelectGoodsList.size() == 0) return;

        // The total is the sum of price × weight over all items, with freight not included. For
        // example, 12.5 × 2.004 = 25.05 plus 3 × 1 = 3 gives 28.05, rounded half-up to two places.
        BigDecimal bdTotalPrice = BigDecimal.ZERO;
        for (Goods item : mSelectGoodsList) {
            BigDecimal bdPrice = BigDecimal.valueOf(item.getPrice());
            BigDecimal bdTotalWeight = BigDecimal.valueOf(item.getTotalWeight());
            bdTotalPrice = bdTotalPrice.add(bdPrice.multiply(bdTotalWeight));
        }

        final String total = StringAppUtil.formatDecimal(bdTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);

        // The label update is posted through mHandler because this method runs on the executor
        // thread inside CalculateTask.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tv_price_total.setText(total);
            }
        });
    }

    /**
     * Computes one row's freight line and price line as "weight*rate=product" strings, then
     * refreshes the overall total.
     */
    private class CalculateTask implements Runnable {
        private Goods goods = null;
        private TextView tv_price;
        private TextView tv_freight;
        private EditText ed_goods_freight;


        /**
         * Keeps the row's two label views so the results go back to the row that queued the task.
         */
        public CalculateTask(Goods goods, TextView tv_total_price, TextView tv_total_freight) {
            super();
            this.goods = goods;
            tv_price = tv_total_price;
            tv_freight = tv_total_freight;
        }

        @Override
        public void run() {
            if (goods == null) {
                return;
            }

            // The values are read when the task runs, not when it is queued, so a task picks up
            // the latest edits.
            double price = goods.getPrice();
            BigDecimal bdPrice = BigDecimal.valueOf(price);

            double freight = planOrder.getFreight();
            BigDecimal bdFreight = BigDecimal.valueOf(freight);

            double totalWeight = goods.getTotalWeight();
            BigDecimal bdTotalWeight = BigDecimal.valueOf(totalWeight);

            // Each factor is rounded half-up on its own (weight to 3 places, rate to 2), but the
            // product uses the unrounded values. For example, weight 2.0045 and rate 1.5 show as
            // 2.005 and 1.50, and 2.0045 × 1.5 = 3.00675 rounds to 3.01.
            final String totalFreight = StringAppUtil.formatDecimal(bdTotalWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(), 3)
                    + "*" + StringAppUtil.formatDecimal(bdFreight.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2)
                    + "=" + StringAppUtil.formatDecimal(bdTotalWeight.multiply(bdFreight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);

            final String totalPrice = StringAppUtil.formatDecimal(bdTotalWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(), 3)
                    + "*" + StringAppUtil.formatDecimal(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2)
                    + "=" + StringAppUtil.formatDecimal(bdTotalWeight.multiply(bdPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_freight.setText(totalFreight);
                    tv_price.setText(totalPrice);
                }
            });

            // Runs after this row's post, so the overall total reflects every item's current
            // values each time any row changes.
            calculateTotal();
        }
    }
}
