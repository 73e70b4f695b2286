/*
 * Loads the purchase order generated from a plan order, shows it for review, and lets the user
 * edit goods prices and weights, the unit freight and contact details before confirming or
 * cancelling it on the server. initData reads the plan order id from the intent, and
 * getNetworkList fetches the order and hands it to setData, which fills the form and calls
 * buildGoodsListView for one editable row per good. Row edits are written into the Goods objects,
 * then a single-thread executor runs CalculateTask for each change, which posts the row total and
 * calls calculateTotal. The order's state string decides which fields stay editable and which
 * buttons are shown. A successful submit or cancel sends a broadcast, sets result 1002 and closes
 * the screen.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.ListDialog;
import com.valtezo.view.dialog.TextButtonDialog;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.PurchaseOrder;
import com.valtezo.view.network.PurchaseOrderNetwork;
import com.valtezo.view.util.StringAppUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计划转采购
 *
 */
public class PlanToPurchaseOrderActivity extends BaseActivity implements OnClickListener {
	/**
	 * Stays null until the detail request returns a non-null order; setData and both submit paths
	 * read it.
	 */
	private PurchaseOrder purchaseOrder;
	/**
	 * initData overwrites this with the intent extra, which can be null, so the detail request
	 * only runs when the id is non-empty.
	 */
	private String planOrderId = "";
	private Resources resources;

	private TextView tv_order_type;// 订单类型
	private TextView tv_creater_name;// 创建人姓名（申请人）
	private TextView tv_plan_id;
	private Button btn_cancel;
	private Button btn_ok;
	private Button btn_setPrice;
	private TextView tv_price_total;
	private TextView tv_price_freight;

	private CheckBox cb_money_standard;
	private CheckBox cb_freight_standard;
	private EditText et_unit_freight;// 单位价格运费
	private EditText et_remarks;
	private EditText et_contact_info;

	private LinearLayout lvfs_goods_list;// 货物列表
	private LinearLayout lin_plan_id;
	private LinearLayout lin_submit;

	/**
	 * Set from the loaded order's goods list; the row watchers write edited price and weight into
	 * its items, and calculateTotal and saleCompleteSubmit read them back.
	 */
	private List<Goods> mSelectGoodsList;// 订单中的货物列表

	/**
	 * One worker thread, so row calculations run one at a time in the order they were queued.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	@Override
	protected void onDestroy() {
		// The calculation thread ends with the screen.
		mThreadPool.shutdown();
		super.onDestroy();
	}

	private ListDialog ld_supplier;

	/**
	 * Any value other than 0 or 1 makes a tap on the plan id row do nothing.
	 */
	private int type;// 0 返回上一页  1 打开计划单详情页


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_purchase_plan_order);

		resources = getResources();

		TopTitleBar ttbTitle = findViewById(R.id.ttb_title_bar);
		View lin_left = ttbTitle.findViewById(R.id.tvNavBack);
		// The title bar's back view is routed to onClick, where it sets result 1002 before
		// closing.
		lin_left.setOnClickListener(this);

		tv_order_type = findViewById(R.id.tv_order_type);
		tv_creater_name = findViewById(R.id.tv_creater_name);
		tv_plan_id = findViewById(R.id.tv_plan_id);
		tv_price_total = findViewById(R.id.tv_price_total);
		tv_price_freight = findViewById(R.id.tv_price_freight);

		// ListDialog is used as a view here, so it is looked up like the other widgets and filled
		// in setData.
		ld_supplier = findViewById(R.id.ld_supplier);

		et_unit_freight = findViewById(R.id.et_unit_freight);
		et_contact_info = findViewById(R.id.et_contact_info);
		et_remarks = findViewById(R.id.et_remarks);

		cb_money_standard = findViewById(R.id.cb_money_standard);
		cb_freight_standard = findViewById(R.id.cb_freight_standard);

		lin_plan_id = findViewById(R.id.lin_plan_id);
		lin_plan_id.setOnClickListener(this);


		lvfs_goods_list = findViewById(R.id.lvfs_goods_list);

		lin_submit = findViewById(R.id.lin_submit);

		btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_setPrice = findViewById(R.id.btn_setPrice);
		btn_setPrice.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		planOrderId = getIntent().getStringExtra("planOrderId");
		// Defaults to 0, so without the extra a tap on the plan id row returns to the previous
		// screen.
		type = getIntent().getIntExtra("type", 0);
		if (planOrderId != null && !"".equals(planOrderId))
			getNetworkList();
	}

	/**
	 * Shows the progress dialog and requests the order by plan id; it is also called from
	 * onActivityResult to reload after a child screen reports a change.
	 */
	private void getNetworkList() {
		mDialog.show();
		PurchaseOrderNetwork.getPurchaseOrderDetailByFromId(UserTokenUtil.getToken(this), planOrderId,
				new CallBackListener() {

					@Override
					public void onCallBackCompleted(Msg msg) {

						mDialog.dismiss();

						purchaseOrder = (PurchaseOrder) msg.getData();

						// A null payload leaves the form empty but still dismisses the dialog.
						if (purchaseOrder != null)
							setData();

					}
				});
	}

	private void setData() {

		tv_order_type.setText(purchaseOrder.getStateStrName());

		tv_creater_name.setText(purchaseOrder.getApplicant());

		tv_plan_id.setText(planOrderId);

		ld_supplier.initData(purchaseOrder.getSupplier(), null, null);
		ld_supplier.setEnabled(false);

		// The value is set before the watcher is attached, so filling it in does not trigger a
		// total recalculation from this new watcher.
		et_unit_freight.setText(String.valueOf(purchaseOrder.getFreight()));
		et_unit_freight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculateTotal();// 计算商品总价和运费总价
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// A box is checked only when the flag holds exactly "是"; any other text leaves it
		// unchecked.
		cb_money_standard.setChecked(purchaseOrder.getTender().equals("是"));
		cb_freight_standard.setChecked(purchaseOrder.getFreightTender().equals("是"));

		et_contact_info.setText(purchaseOrder.getContacts());
		et_remarks.setText(purchaseOrder.getRemarks());

		// States "0" and "2" keep the submit bar and the freight inputs usable; every other state
		// hides the bar and locks both checkboxes and the freight field. The goods rows stay
		// editable only in state "0", so in state "2" the buttons show but the rows are locked.
		if (!purchaseOrder.getStateStr().equals("0")) {
			if(!purchaseOrder.getStateStr().equals("2")) {
				lin_submit.setVisibility(View.GONE);
				cb_money_standard.setEnabled(false);
				cb_freight_standard.setEnabled(false);
				et_unit_freight.setEnabled(false);
				et_unit_freight.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_btn_setting_unselect));
			}else{
				lin_submit.setVisibility(View.VISIBLE);
			}
		} else {
			lin_submit.setVisibility(View.VISIBLE);
		}

		// The set-price button appears only for states "4" through "7".
		if (purchaseOrder.getStateStr().equals("4") || purchaseOrder.getStateStr().equals("5") ||
				purchaseOrder.getStateStr().equals("6") || purchaseOrder.getStateStr().equals("7")) {
			btn_setPrice.setVisibility(View.VISIBLE);
		} else {
			btn_setPrice.setVisibility(View.GONE);
		}

		mSelectGoodsList = purchaseOrder.getGoodsList();
		// Rebuilds every row from scratch, which also clears the totals before the row watchers
		// recompute them.
		buildGoodsListView();

	}

	private TextButtonDialog confirmPurchaseDialog;
	private TextButtonDialog cancelPurchaseDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				// The dialog is kept in a field so its own listener can dismiss it; only the OK
				// button goes on to submit.
				confirmPurchaseDialog = new TextButtonDialog(PlanToPurchaseOrderActivity.this, R.style.progress_dialog, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.btn_confirm_ok:
								confirmPurchaseDialog.dismiss();
								saleCompleteSubmit();
								break;
							case R.id.btn_confirm_cancel:
								confirmPurchaseDialog.dismiss();
								break;
						}
					}
				});
				confirmPurchaseDialog.setDialogContent("是否确认采购单？", 15);
				confirmPurchaseDialog.show();

				break;
			case R.id.btn_cancel:
				// Same pattern as the confirm dialog, but OK cancels the order instead.
				cancelPurchaseDialog = new TextButtonDialog(PlanToPurchaseOrderActivity.this, R.style.progress_dialog, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.btn_confirm_ok:
								cancelPurchaseDialog.dismiss();
								cancelPurchaseOrder();
								break;
							case R.id.btn_confirm_cancel:
								cancelPurchaseDialog.dismiss();
								break;
						}
					}
				});
				cancelPurchaseDialog.setDialogContent("是否取消采购单？", 15);
				cancelPurchaseDialog.show();

				break;
			case R.id.lin_plan_id:// 去查看相关销售单
				// Type 0 returns to the caller with result 1002; type 1 opens the plan order
				// detail for request 1001.
				if (type == 0) {// 返回去
					setResult(1002);
					back();
				} else if (type == 1) {// 不返回 继续跳转
					Intent intent = new Intent(this, PlanOrderDetailActivity.class);
					intent.putExtra("id", planOrderId);
					startActivityForResult(intent, 1001);
				}

				break;
			case R.id.btn_setPrice:// 设定价格
				Intent setPriceIntent = new Intent(this, SetPurchaseGoodsIndoActivity.class);
				setPriceIntent.putExtra("type", 0);
				// The order id and goods list are attached only once the order has loaded;
				// otherwise the screen opens with just type 0.
				if (purchaseOrder != null && purchaseOrder.getGoodsList() != null) {
					setPriceIntent.putExtra("order_id", purchaseOrder.getId());
					setPriceIntent.putExtra("goods_list", (ArrayList) purchaseOrder.getGoodsList());
				}

				// If that screen answers with 1002, onActivityResult reloads this order.
				startActivityForResult(setPriceIntent, 1001);

				break;
			case R.id.tvNavBack:
				setResult(1002);
				back();
				break;

		}
	}

	/**
	 * Sends the token and order id as a JSON string and disables both action buttons until the
	 * callback re-enables them. On success it broadcasts the refresh action, sets result 1002 and
	 * closes; on failure only the server message is shown.
	 */
	private void cancelPurchaseOrder() {
		try {
			JSONObject json = new JSONObject();
			json.put("token", UserTokenUtil.getToken(this));
			json.put("id", purchaseOrder.getId());
			mDialog.show();
			btn_cancel.setEnabled(false);
			btn_ok.setEnabled(false);

			PurchaseOrderNetwork.cancelPurchaseOrder(json.toString(), new CallBackListener() {
				@Override
				public void onCallBackCompleted(Msg msg) {
					mDialog.cancel();
					btn_cancel.setEnabled(true);
					btn_ok.setEnabled(true);
					if (msg != null) {
						Toast.makeText(PlanToPurchaseOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();

						if (msg.getSuccess()) {
							// Lets any receiver registered for this action react to the changed
							// order.
							Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_purchasing_order");
							sendBroadcast(intent);
							setResult(1002);
							back();
						}
					}
				}
			});
		} catch (Exception e) {
			mDialog.cancel();
		}
	}

	/**
	 * Builds the submit JSON from the form and from each good's current weight, count, price and
	 * id, which are the values the row watchers last stored. Buttons are disabled during the
	 * request and re-enabled in the callback, where success broadcasts, sets result 1002 and
	 * closes.
	 */
	private void saleCompleteSubmit() {
		try {
			String deliveryPrice = et_unit_freight.getText().toString().trim();
			// An empty freight field is sent as 0.0. Text that cannot be parsed throws, and the
			// catch closes the dialog and tells the user, without sending.
			if (deliveryPrice.equals("")) {
				deliveryPrice = "0.0";
			}
			JSONObject json = new JSONObject();
			json.put("token", UserTokenUtil.getToken(this));
			json.put("id", purchaseOrder.getId());
			json.put("Contact", et_contact_info.getText().toString().trim()); // 联系方式
			json.put("DeliveryPrice", Double.valueOf(deliveryPrice));
			json.put("IsPublicDelivery", cb_freight_standard.isChecked());
			json.put("IsStandard", cb_money_standard.isChecked());
			json.put("Remarks", et_remarks.getText().toString().trim());
			JSONArray goodsJsonArray = new JSONArray();
			// If no goods list was loaded, this loop throws and the catch shows the failure toast.
			for (Goods goods : mSelectGoodsList) {
				JSONObject goodsJson = new JSONObject();
				goodsJson.put("Weight", goods.getTotalWeight()); // 总重量
				goodsJson.put("Count", goods.getCount());// 件数
				goodsJson.put("Price", goods.getPrice());// 单价
				goodsJson.put("Id", goods.getId());// 商品id
				goodsJsonArray.put(goodsJson);
			}
			json.put("Goodses", goodsJsonArray);

			mDialog.show();
			btn_cancel.setEnabled(false);
			btn_ok.setEnabled(false);
			PurchaseOrderNetwork.saleCompleteSubmitPurchaseOrder(json.toString(), new CallBackListener() {

				@Override
				public void onCallBackCompleted(Msg msg) {
					mDialog.cancel();
					btn_cancel.setEnabled(true);
					btn_ok.setEnabled(true);
					if (msg != null) {
						Toast.makeText(PlanToPurchaseOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();

						if (msg.getSuccess()) {
							Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_purchasing_order");
							sendBroadcast(intent);
							setResult(1002);
							back();
						}
					}
				}
			});
		} catch (Exception e) {
			// The progress dialog is shown only after the JSON is complete, so a failure while
			// building it cancels a dialog that was never shown.
			mDialog.cancel();
			Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns 1002 triggers a reload, whatever the request code.
		if (resultCode == 1002) {// 刷新
			getNetworkList();
		}
	}


	/**
	 * 构建货物列表view
	 */
	private void buildGoodsListView() {
		// Each row's watchers write parsed input straight into its Goods item and queue a
		// recalculation. Text that cannot be parsed stores 0 and replaces the field with "0"; that
		// replacement fires the watcher again, so the early return avoids queueing a second
		// calculation.
		if (mSelectGoodsList != null) {
			lvfs_goods_list.removeAllViews();
			tv_price_total.setText("");
			tv_price_freight.setText("");

			int size = mSelectGoodsList.size();
			for (int i = 0; i < size; i++) {
				Goods item = mSelectGoodsList.get(i);

				View convertView = LayoutInflater.from(this).inflate(R.layout.adapter_selected_factory_goods_list_item, null);
				TextView tv_name = convertView.findViewById(R.id.tv_name);
				EditText ed_goods_total_weight = convertView.findViewById(R.id.ed_goods_total_weight);
				TextView tv_goods_total_price = convertView.findViewById(R.id.tv_goods_total_price);
				EditText ed_goods_price = convertView.findViewById(R.id.ed_goods_price);
				EditText ed_goods_num = convertView.findViewById(R.id.ed_goods_num);

				// Rows keep price and weight editable only while the order state is "0".
				if (!purchaseOrder.getStateStr().equals("0")) {
					ed_goods_total_weight.setEnabled(false);
					ed_goods_total_weight.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_btn_setting_unselect));
					ed_goods_price.setEnabled(false);
					ed_goods_price.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_btn_setting_unselect));
				}

				ed_goods_price.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String price = s.toString();
						if (TextUtils.isEmpty(price)) {
							item.setPrice(0);
						} else {
							try {
							// Example: typing just "." makes Double.valueOf throw, so the price
							// becomes 0, the field is reset to "0", and the second watcher call
							// with "0" queues the calculation.
							item.setPrice(Double.valueOf(price));
							}catch(Exception e){
								item.setPrice(0);
								ed_goods_price.setText("0");
								return;
							}
						}

						calculate(tv_goods_total_price, item);// 计算这一项的货值，并加入商品总货值
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				ed_goods_total_weight.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String total_weight = s.toString();
						if (TextUtils.isEmpty(total_weight)) {
							item.setTotalWeight(0);
						} else {
							try{
							item.setTotalWeight(Double.valueOf(total_weight));
							}catch(Exception e){
								item.setTotalWeight(0);
								ed_goods_total_weight.setText("0");
								return;
							}
						}

						calculate(tv_goods_total_price, item);// 计算这一项的货值，并加入商品总货值
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				tv_name.setText(item.getName() + "/" + item.getStandard() + "/" + item.getFormat());

				// These setText calls come after the watchers are attached, so filling each row
				// already queues its calculation and fills in the totals.
				ed_goods_price.setText(StringAppUtil.formatDecimal(item.getPrice(), 2));
				// The count field has no watcher, so edits to it are not stored; submit sends the
				// item's original count.
				ed_goods_num.setText("" + item.getCount());
				ed_goods_total_weight.setText(StringAppUtil.formatDecimal(item.getTotalWeight(), 3));

				lvfs_goods_list.addView(convertView);
			}
		}

	}

	/**
	 * 实际运行在子线程
	 */
	private class CalculateTask implements Runnable {
		private Goods goods = null;
		private TextView tv_price = null;

		public CalculateTask(Goods goods, TextView tv_total_price) {
			this.goods = goods;
			this.tv_price = tv_total_price;
		}

		@Override
		public void run() {
			// Builds this row's "price*weight t=total" text off the main thread and posts it to
			// the UI, where the order totals are then recalculated.
			if (goods != null) {
				double price = goods.getPrice();
				double totalWeight = goods.getTotalWeight();
				BigDecimal bdPrice = BigDecimal.valueOf(price);
				BigDecimal bdTotalWeight = BigDecimal.valueOf(totalWeight);
				String priceStr = StringAppUtil.formatDecimal(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
				String totalWeightStr = StringAppUtil.formatDecimal(bdTotalWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(), 3);

				// The product uses the unrounded values, e.g. price 12.5 and weight 2.3457 give
				// 29.32125, rounded half-up to 29.32, while the label shows the weight rounded to
				// 2.346.
				String totalPrice = StringAppUtil.formatDecimal(
						bdPrice.multiply(bdTotalWeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
				final String resultPrice = priceStr + "*" + totalWeightStr + "t=" + totalPrice;

				// The label and totals are updated in a runnable posted to mHandler rather than on
				// the worker thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						tv_price.setText(resultPrice);
						calculateTotal();// 计算商品总价的总价格 (on the UI thread)
					}
				});
			}
		}

	}

	/**
	 * Queues one task per text change, so fast typing queues several tasks that run in order.
	 */
	private void calculate(TextView tv_total_price, Goods goods) {
		CalculateTask calTask = new CalculateTask(goods, tv_total_price);
		mThreadPool.execute(calTask);
	}

	/**
	 * Sums weight and price times weight over all goods, then multiplies total weight by the unit
	 * freight. Example: 2 t at 100 and 1.5 t at 80 with freight 10 give goods 320.00 and freight
	 * 3.5 × 10 = 35.00. It is called from the freight watcher and from each row task's posted
	 * runnable.
	 */
	private void calculateTotal() {
		if (mSelectGoodsList != null) {
			int size = mSelectGoodsList.size();
			BigDecimal bdTotalPrice = new BigDecimal(0);
			BigDecimal bdTotalWeight = new BigDecimal(0);

			for (int i = 0; i < size; i++) {
				Goods item = mSelectGoodsList.get(i);
				BigDecimal bdItemPrice = BigDecimal.valueOf(item.getPrice());
				BigDecimal bdItemTotalWeight = BigDecimal.valueOf(item.getTotalWeight());
				bdTotalWeight = bdTotalWeight.add(bdItemTotalWeight);
				bdTotalPrice = bdTotalPrice.add(bdItemTotalWeight.multiply(bdItemPrice));
			}

			String unitFreightPrice = et_unit_freight.getText().toString();
			// An empty freight field counts as zero freight rather than failing to parse.
			if (TextUtils.isEmpty(unitFreightPrice)) {
				unitFreightPrice = "0";
			}

			BigDecimal bdFreightPrice;
			try {
				bdFreightPrice = new BigDecimal(unitFreightPrice);
			} catch (NumberFormatException e) {
				// 输入不完整（如只输入了"."）时按0计算
				bdFreightPrice = new BigDecimal(0);
			}

			final String totalGoodsFreight = StringAppUtil
					.formatDecimal(bdTotalWeight.multiply(bdFreightPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsPrice = StringAppUtil.formatDecimal(bdTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);

			// The labels are set in a posted runnable even when this already runs from a posted
			// task.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					tv_price_total.setText(totalGoodsPrice);
					tv_price_freight.setText(totalGoodsFreight);

				}
			});
		}
	}
}
