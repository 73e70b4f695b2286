/*
 * Lets the user enter a unit price for each goods item of a purchase order, and for type 1 also a
 * total weight, shows each row's product and the overall sum, and submits the values. initData
 * reads the order id, the type and the goods list from the launching intent, then
 * buildGoodsListView inflates one row per Goods. Each row's text watchers write straight into the
 * shared Goods objects and queue a CalculateTask on the single-thread executor, which formats the
 * row text and the grand total and posts both through mHandler. The confirm button sends either a
 * price-only or a price-and-weight request, chosen by mType.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.network.PurchaseOrderNetwork;
import com.valtezo.view.util.StringAppUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/*
*设置货物信息
*
 */

public class SetPurchaseGoodsIndoActivity extends BaseActivity implements View.OnClickListener {

    //类型/0-只设置单价(总重量 EditText 不可编辑)/1-设置单价和总重量(EditText 可编辑)
    private int mType=0;
    //采购订单Id
    private String orderId="";
    //-----货物列表-----
    private LinearLayout lvfs_goods_list = null;
    //------toolBar------
    private TextView tv_price_total;
    //-----按钮------
    private Button btn_ok;
    //用于价格计算的单线程池
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    //选择的货物
    private ArrayList<Goods> mSelectGoodsList=null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_purchase_goods_info);
        //顶部导航栏布局
        TopTitleBar topTitleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        View view = topTitleBar.findViewById(R.id.tvNavBack);
        view.setOnClickListener(this);
        //货物列表
        lvfs_goods_list= (LinearLayout) findViewById(R.id.lvfs_goods_list);
        //按钮
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        //toolBar
        tv_price_total= (TextView) findViewById(R.id.tv_price_total);
    }

    /**
     * getStringExtra gives null when "order_id" is absent, and a missing "type" falls back to 0,
     * the price-only mode. The cast below assumes the "goods_list" extra is an ArrayList of Goods;
     * any other Serializable fails here with a ClassCastException.
     */
    @Override
    protected void initData() {
        //获取所需参数
        orderId=getIntent().getStringExtra("order_id");
        mType=getIntent().getIntExtra("type",0);
        Serializable serializable=getIntent().getSerializableExtra("goods_list");
        if (serializable!=null){
            mSelectGoodsList= (ArrayList<Goods>) serializable;
        }else{
            mSelectGoodsList=new ArrayList<Goods>();
        }
        //构建商品列表
        buildGoodsListView();
    }

    /**
     * A type other than 0 or 1 makes the confirm button do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok://提交
                if (mType==0){
                    setPurchaseOrderPrice();
                }
                else if (mType==1){
                    setPurchaseOrderPriceAndTotalWeight();
                }
                break;
            case R.id.tvNavBack://返回
                back();
                break;
        }
    }

    /*
    *构建商品列表
     */
    private void buildGoodsListView() {
        // Old rows are removed first, so calling this again rebuilds the list instead of adding
        // duplicates; the total stays blank until the first queued calculation posts a value.
        if (mSelectGoodsList!=null){
            lvfs_goods_list.removeAllViews();
            //toolBar 总金额置为空
            tv_price_total.setText("");
            int size=mSelectGoodsList.size();
            for (int i=0;i<size;i++) {
                final Goods item=mSelectGoodsList.get(i);
                View convertView = LayoutInflater.from(this).inflate(R.layout.adapter_set_purchase_goods_list_item, null);
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                final TextView tv_goods_total_price = (TextView) convertView.findViewById(R.id.tv_goods_total_price);
                final EditText ed_goods_price = (EditText) convertView.findViewById(R.id.ed_goods_price);
                TextView tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
                final EditText et_goods_total_weight = (EditText) convertView.findViewById(R.id.et_goods_total_weight);
                //改变UI样式和无法编辑
                if (mType==0){
                    et_goods_total_weight.setEnabled(false);
                    et_goods_total_weight.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_setting_unselect));
                }
                else if (mType==1){
                }
                //详细的商品单价变换
                ed_goods_price.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An empty field counts as price 0. Unparsable text such as "." or "1.2.3"
                        // also sets 0 and resets the field to "0". That setText re-enters this
                        // method with "0", and the nested call queues the calculation, so the
                        // return avoids queuing a second one.
                        String price= s.toString();
                        if (TextUtils.isEmpty(price)){
                            item.setPrice(0.0);
                        }else{
                            try{
                                item.setPrice(Double.valueOf(price));
                            }catch (Exception e){
                                item.setPrice(0.0);
                                ed_goods_price.setText("0");
                                return ;
                            }
                        }
                        // The Goods object was already updated above, so the task reads the new
                        // value when it runs.
                        calculate(tv_goods_total_price,item);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                //确定总量 时变换
                et_goods_total_weight.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // This follows the same rules as the price watcher: empty means 0, and bad
                        // text resets to "0" through a re-entrant call that does the
                        // recalculation.
                        String totalWeight= s.toString();
                        if (TextUtils.isEmpty(totalWeight)){
                            item.setTotalWeight(0.0);
                        }else{
                            try{
                                item.setTotalWeight(Double.valueOf(totalWeight));
                            }catch (Exception e){
                                item.setTotalWeight(0.0);
                                et_goods_total_weight.setText("0");
                                return ;
                            }
                        }
                        calculate(tv_goods_total_price,item);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                //数据绑定
                //商品名称
                tv_name.setText(item.getName() + "/" + item.getStandard() + "/" + item.getFormat());
                //商品单价
                ed_goods_price.setText(StringAppUtil.formatDecimal(item.getPrice(),2));
                //商品个数
                tv_goods_num.setText(""+item.getCount());
                //商品 确定总量
                et_goods_total_weight.setText(StringAppUtil.formatDecimal(item.getTotalWeight(),3));
                lvfs_goods_list.addView(convertView);
            }
        }
    }

    /*
    *计算商品单价和总价
     */
    private void calculate(TextView tv_total_price,Goods goods){
        // A new task is queued for every edit. The single-thread executor runs them one at a time
        // in submit order, and each reads the item's values when it runs, not when it was queued.
        CalculateTask calTask=new CalculateTask(goods,tv_total_price);
        mThreadPool.execute(calTask);
    }

	/*
     *线程处理用于计算当前子项的价格以及最终总价
	 */
    private class CalculateTask implements Runnable {
        private Goods goods=null;
        private TextView tv_price=null;

        public CalculateTask(Goods goods, TextView tv_total_price){
            this.goods=goods;
            this.tv_price=tv_total_price;
        }
        @Override
        public void run() {
            // A null item is skipped without touching the row text or the total.
            if (goods==null){
                return;
            }
            BigDecimal bdPrice;
            BigDecimal bdTotalWeight;
            double price=goods.getPrice();
            double totalWeight=goods.getTotalWeight();
            // new BigDecimal(double) keeps the exact binary value. Each part is then rounded
            // half-up on its own: price to 2 places, weight to 3.
            bdPrice= new BigDecimal(price);
            bdTotalWeight=new BigDecimal(totalWeight);
            String priceStr= StringAppUtil.formatDecimal(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),2);
            String totalWeightStr= StringAppUtil.formatDecimal(bdTotalWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(),3);
            // The product uses the unrounded values and is rounded only at the end. For example,
            // price 3.333 and weight 3 give 9.999, so the total reads 10.00 while the shown price
            // reads 3.33.
            String totalPrice= StringAppUtil.formatDecimal(bdPrice.multiply(bdTotalWeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),2);
            final  String resultPrice=priceStr+"*"+totalWeightStr+"t="+totalPrice;
            // run executes on the executor thread, so the TextView update is posted through
            // mHandler instead of being made here.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_price.setText(resultPrice);
                }
            });
            //计算总价
            calculateTotal();
        }
    }

    /*
    *计算总计——计算所选货物的总金额
	 */
    private void calculateTotal() {
        // The grand total sums the unrounded price times weight of every item and rounds only the
        // sum. So it can differ from adding the rounded rows: two rows of 0.125 by 1 each show
        // 0.13, but the total is 0.25, not 0.26.
        if(mSelectGoodsList!=null){
            int size=mSelectGoodsList.size();
            BigDecimal bdTotalPrice=new BigDecimal(0);
            for (int i=0;i<size;i++){
                Goods item=mSelectGoodsList.get(i);
                BigDecimal bdItemPrice=new BigDecimal(item.getPrice());
                BigDecimal bdItemTotalWeight=new BigDecimal(item.getTotalWeight());
                bdTotalPrice=bdTotalPrice.add(bdItemPrice.multiply(bdItemTotalWeight));
            }
            final String totalGoodsPrice=StringAppUtil.formatDecimal(bdTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),2);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_price_total.setText(totalGoodsPrice);
                }
            });
        }
    }

    /*
	*在采购订单中设置订单单价
	 */
    private void setPurchaseOrderPrice() {
        // With no goods the confirm button silently does nothing.
        if(mSelectGoodsList==null||mSelectGoodsList.size()==0){
            return;
        }
        try{
            // The request body holds the token, the order id and a "Goodses" array with one id and
            // Price object for each item.
            JSONObject json=new JSONObject();
            json.put("token",UserTokenUtil.getToken(this));
            json.put("id",orderId);
            JSONArray array=new JSONArray();
            for (int i=0;i<mSelectGoodsList.size();i++){
                Goods goods=mSelectGoodsList.get(i);
                JSONObject goodsJson=new JSONObject();
                goodsJson.put("id",goods.getId());
                goodsJson.put("Price",goods.getPrice());
                array.put(goodsJson);
            }
            json.put("Goodses",array);
            //开始通讯
            mDialog.show();
            PurchaseOrderNetwork.setPurchaseOrderPrice(json.toString(),new CallBackListener(){
                @Override
                public void onCallBackCompleted(Msg msg) {
                    // The dialog is closed before the result is checked. A null msg leaves the
                    // screen open with no message.
                    mDialog.cancel();
                    if (msg!=null){
                        //提示编辑信息
                        Toast.makeText(SetPurchaseGoodsIndoActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                        if (msg.getSuccess()){
                            //发送广播提示页面开始刷新数据
                            Intent intent=new Intent("intent_filter_string_zwgwlis_after_set_purchase_order_price");
                            sendBroadcast(intent);
                            //返回
                            setResult(1002);
                            SetPurchaseGoodsIndoActivity.this.back();
                        }
                    }
                }
          });
        }catch (Exception e){
            mDialog.cancel();
        }
    }

    /*
    *设置订单编辑总重量和单价
    *
     */
    private void setPurchaseOrderPriceAndTotalWeight(){
        // The request has the same shape as the price-only one, and each goods entry also carries
        // "Weight" from the item's total weight.
        if(mSelectGoodsList==null||mSelectGoodsList.size()==0){
            return;
        }
        try{
            JSONObject json=new JSONObject();
            json.put("token",UserTokenUtil.getToken(this));
            json.put("id",orderId);
            JSONArray array=new JSONArray();
            for (int i=0;i<mSelectGoodsList.size();i++){
                Goods goods=mSelectGoodsList.get(i);
                JSONObject goodsJson=new JSONObject();
                goodsJson.put("id",goods.getId());
                goodsJson.put("Price",goods.getPrice());
                goodsJson.put("Weight",goods.getTotalWeight());
                array.put(goodsJson);
            }
            json.put("Goodses",array);
            //开始通讯
            mDialog.show();
            PurchaseOrderNetwork.setPurchaseOrderPriceAndTotalWeight(json.toString(),new CallBackListener(){
                @Override
                public void onCallBackCompleted(Msg msg) {
                    // A null msg only closes the dialog. On success the same refresh broadcast is
                    // sent as for the price-only request.
                    mDialog.cancel();
                    if (msg!=null){
                        //提示编辑信息
                        Toast.makeText(SetPurchaseGoodsIndoActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                        if (msg.getSuccess()){
                            //发送广播提示页面开始刷新数据
                            Intent intent=new Intent("intent_filter_string_zwgwlis_after_set_purchase_order_price");
                            sendBroadcast(intent);
                            //返回
                            SetPurchaseGoodsIndoActivity.this.back();
                        }
                    }
                }
            });
        }catch (Exception e){
            mDialog.cancel();
        }
    }

}
