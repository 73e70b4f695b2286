/*
 * Turns a lock order received in the launching intent into a plan order. The lock order's type,
 * customer, account, supplier and discounts are shown read-only, while the user picks a province
 * and city, goods, freight and delivery details. Goods chosen in GoodsListActivity come back
 * through onActivityResult and are laid out as rows by buildGoodsListView. Typing a row's piece
 * count queues a CalculateTask on one background thread, which works out that row's discounted
 * price and then posts the row texts and a totals refresh to the UI thread through mHandler. save
 * checks the choices and the posted total against the lock order's remaining amount and sends the
 * order as JSON; on success it broadcasts two refresh actions, sets result 1002 and leaves.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.ListDialogCallBackListener;
import com.valtezo.view.dialog.GetCustomerDialog;
import com.valtezo.view.dialog.ListDialog;
import com.valtezo.view.entity.District;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.network.Network;
import com.valtezo.view.network.PlanOrderNetwork;
import com.valtezo.view.util.StringAppUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own back, add-goods and confirm taps and the delivery checkbox changes through the
 * two listener interfaces.
 */
public class LockToPlanOrderActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * ed_disccount_price is read-only and holds the lock order's per-ton discount, and its text is
	 * sent as ApplyDiscount.
	 */
	private EditText ed_address, ed_freight_unit, ed_disccount_price,
			ed_car_info, ed_car_person_info, ed_car_phone_info, ed_comment;
	/**
	 * cb_price_before and cb_price_lock are disabled in initView and ticked in initData, so the
	 * user cannot change them.
	 */
	private CheckBox cb_price_before, cb_price_lock, cb_price_send,
			cb_price_public;
	/**
	 * tv_price_total holds the order total after discounts, and save reads it back as a number;
	 * while it is empty the rows are still being recalculated.
	 */
	private TextView tv_goods_add, tv_confirm, tv_price_total_old,
			tv_price_total, tv_freight_total, tv_discount_before_price_total,
			tv_discount_untender_total, tv_discount_unit_price_total,
			tv_discount_before_price, tv_discount_untender, tv_surplus;

	/**
	 * lin_car holds the vehicle fields, which are shown only while delivery is ticked.
	 */
	private LinearLayout lv_goods_list, lin_car, lin_price_total, lin_surplus;

	/**
	 * The city dialog is backed by mCityList, which is refilled whenever a province is picked.
	 */
	private ListDialog ld_province, ld_city, ld_order_type,
			ld_customer_account, ld_customer_supplier;
	private GetCustomerDialog ld_customer;

	// 此处存储省份对象，以后每选择一个之后，添加省份下的城市
	private List<BaseEntity> mProvinceList = new ArrayList<BaseEntity>();
	/**
	 * Shares its instance with ld_city and is cleared and refilled in place; save indexes it with
	 * the city dialog's selected position to get DistrictId.
	 */
	private List<BaseEntity> mCityList = new ArrayList<BaseEntity>();

	/**
	 * Holds the last district list returned by the server; provinces are copied from it into
	 * mProvinceList.
	 */
	private List<District> mDistricts = new ArrayList<District>();

	/**
	 * The current goods selection. The row watchers set each Goods' count, CalculateTask sets its
	 * last price and total weight, and calculateTotal sums it; the picker result replaces it, and
	 * a row delete shrinks it.
	 */
	private ArrayList<Goods> mSelectGoodsList = new ArrayList<Goods>();

	private Resources resources;
	/**
	 * Freight per ton, kept in step with ed_freight_unit by its watcher; it is 0 when the field is
	 * empty.
	 */
	private double freight_unit = 0;
	/**
	 * Per-ton discounts taken from the lock order. CalculateTask subtracts each one from a goods
	 * price, and calculateTotal multiplies each by line weight; discount_untender stays 0 for
	 * non-cash orders.
	 */
	private double discount_before_price = 0, discount_untender = 0,
			discount_unit_price = 0;

	/**
	 * A single worker thread, so row calculations run one at a time in the order queued, and their
	 * posts reach the UI thread in that same order.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	@Override
	protected void onDestroy() {
		// The calculation thread ends with the screen.
		mThreadPool.shutdown();
		super.onDestroy();
	}

	/**
	 * Set in initData from the "lockOrder" extra. save and the delivery checkbox handler read it
	 * without a null check, so the screen needs that extra.
	 */
	private LockOrder lockOrder;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_plan_order);
		resources = getResources();
		TopTitleBar ttb_title_bar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
		// The back arrow goes to the tvNavBack case in onClick.
		ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);
		((TextView) ttb_title_bar.findViewById(R.id.tvNavTitle))
				.setText("转计划单");

		ld_order_type = (ListDialog) findViewById(R.id.ld_order_type);

		ld_customer = (GetCustomerDialog) findViewById(R.id.ld_customer);
		ld_customer_account = (ListDialog) findViewById(R.id.ld_customer_account);
		ld_customer_supplier = (ListDialog) findViewById(R.id.ld_customer_supplier);

		ld_province = (ListDialog) findViewById(R.id.ld_province);
		ld_city = (ListDialog) findViewById(R.id.ld_city);

		ed_address = (EditText) findViewById(R.id.ed_address);

		ed_freight_unit = (EditText) findViewById(R.id.ed_freight_unit);
		// Parses the freight as it is typed, and each valid value rebuilds every row so the
		// freight total is recomputed; for example "12.5" sets freight_unit to 12.5 and then
		// rebuilds.
		ed_freight_unit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String price = s.toString();
				if (TextUtils.isEmpty(price)) {
					freight_unit = 0;
				} else {
					try {
						freight_unit = Double.valueOf(price);
					} catch (Exception e) {
						// Returning skips the rebuild, because this setText re-enters the watcher
						// with "0", which sets freight_unit to 0 and rebuilds.
						ed_freight_unit.setText("0");
						return;
					}
				}
				buildGoodsListView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ed_disccount_price = (EditText) findViewById(R.id.ed_disccount_price);
		// Disabled because the discount comes only from the lock order.
		ed_disccount_price.setEnabled(false);
		ed_disccount_price.setBackgroundDrawable(resources
				.getDrawable(R.drawable.bg_btn_setting_unselect));

		ed_car_info = (EditText) findViewById(R.id.ed_car_info);
		ed_car_person_info = (EditText) findViewById(R.id.ed_car_person_info);
		ed_car_phone_info = (EditText) findViewById(R.id.ed_car_phone_info);

		ed_comment = (EditText) findViewById(R.id.ed_comment);

		cb_price_before = (CheckBox) findViewById(R.id.cb_price_before);
		cb_price_before.setEnabled(false);
		cb_price_lock = (CheckBox) findViewById(R.id.cb_price_lock);
		cb_price_lock.setEnabled(false);
		cb_price_send = (CheckBox) findViewById(R.id.cb_price_send);
		// Ticking delivery zeroes and locks the freight and shows the vehicle fields; see
		// onCheckedChanged.
		cb_price_send.setOnCheckedChangeListener(this);
		cb_price_public = (CheckBox) findViewById(R.id.cb_price_public);

		tv_goods_add = (TextView) findViewById(R.id.tv_goods_add);
		tv_goods_add.setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);

		lin_car = (LinearLayout) findViewById(R.id.lin_car);
		lin_price_total = (LinearLayout) findViewById(R.id.lin_price_total);
		lin_surplus = (LinearLayout) findViewById(R.id.lin_surplus);
		// The remaining-amount row is always shown here, filled with the lock order's floating
		// surplus that save checks the total against.
		lin_surplus.setVisibility(View.VISIBLE);

		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		tv_discount_before_price = (TextView) findViewById(R.id.tv_discount_before_price);
		tv_discount_untender = (TextView) findViewById(R.id.tv_discount_untender);

		tv_price_total_old = (TextView) findViewById(R.id.tv_price_old);
		tv_discount_unit_price_total = (TextView) findViewById(R.id.tv_discount_unit_price_total);
		tv_discount_before_price_total = (TextView) findViewById(R.id.tv_discount_before_price_total);
		tv_discount_untender_total = (TextView) findViewById(R.id.tv_discount_untender_total);
		tv_price_total = (TextView) findViewById(R.id.tv_price_total);
		tv_freight_total = (TextView) findViewById(R.id.tv_freight_total);

		lv_goods_list = (LinearLayout) findViewById(R.id.lv_goodslist);
	}

	@Override
	protected void initData() {
		// Starts the district request first. Its callback may arrive after the province dialog is
		// set up below, and it then refreshes that dialog in place.
		getNetworkData();
		lockOrder = (LockOrder) getIntent().getSerializableExtra("lockOrder");
		if (lockOrder != null) {
			String supplierType = "";
			// Supplier type codes "0", "1" and "2" each map to a fixed label, and any other code
			// leaves the order-type label empty.
			if (lockOrder.getSupplierType().equals("0")) {
				supplierType = "直采";
			} else if (lockOrder.getSupplierType().equals("1")) {
				supplierType = "库提";
			} else if (lockOrder.getSupplierType().equals("2")) {
				supplierType = "贸易商";
			}
			ld_order_type.initData(supplierType, null, null);
			// Each header dialog shows a lock order value and is disabled, so these fields always
			// match the lock order.
			ld_order_type.setEnabled(false);

			ld_customer.initData(lockOrder.getName(), null);
			ld_customer.setEnabled(false);

			ld_customer_account.initData(lockOrder.getAccount(), null, null);
			ld_customer_account.setEnabled(false);

			ld_customer_supplier.initData(lockOrder.getSupplier(), null, null);
			ld_customer_supplier.setEnabled(false);

			ed_disccount_price.setText(StringAppUtil.formatDecimal(
					lockOrder.getUnitTonDiscount(), 2));
			// The per-ton discount is parsed from the same string shown in the field. CalculateTask and
			// calculateTotal use this value in every price calculation.
			discount_unit_price = Double.parseDouble(lockOrder
					.getUnitTonDiscount());

			// The full-payment discount always applies, in line with its box being ticked and
			// locked below.
			discount_before_price = lockOrder.getFullPaymentDiscount();
			tv_discount_before_price.setText("先款优惠："
					+ StringAppUtil
							.formatDecimal(discount_before_price, 2) + "/t");
			cb_price_before.setChecked(true);

			cb_price_lock.setChecked(true);

			// Only cash orders carry the non-standard discount, and they hide the public-delivery
			// box; other orders keep the box and get a non-standard discount of zero.
			if (lockOrder.isCash()) {
				discount_untender = lockOrder.getNonstandardDiscount();
				tv_discount_untender.setText("非标优惠："
						+ StringAppUtil.formatDecimal(
								discount_untender, 2)
						+ "/t");

				cb_price_public.setVisibility(View.INVISIBLE);
			} else {
				cb_price_public
						.setOnCheckedChangeListener(LockToPlanOrderActivity.this);
				tv_discount_untender.setText("非标优惠：0.00/t");
			}

			// Picking a province replaces the city list with that province's districts, so the
			// city dialog then offers only its cities.
			ld_province.initData("请选择", mProvinceList,
					new ListDialogCallBackListener() {

						@Override
						public void OnChange(int item) {
							// The cast relies on mProvinceList holding District objects, which is
							// how getNetworkData fills it.
							District district = (District) mProvinceList.get(item);
							mCityList.clear();
							mCityList.addAll(district.getDistricts());
							ld_city.notifyDataSetChanged(mCityList);
						}
					});

			// No callback is given because save reads the city back only by its position.
			ld_city.initData("请选择", mCityList, null);

			// This surplus is the cap that save compares the order total with.
			tv_surplus.setText(StringAppUtil.formatDecimal(
					lockOrder.getFloatingSurplus(), 2));
		}
	}

	private void getNetworkData() {
		Network.getDistrict(new CallBackListener() {

			@Override
			public void onCallBackCompleted(Msg msg) {
				// On failure or a null message nothing is added, and the province dialog keeps its
				// current list.
				if (msg != null && msg.getSuccess()) {
					// The payload is taken to be a list of District, and each successful reply
					// appends its provinces to mProvinceList.
					mDistricts = (List<District>) msg.getData();
					for (District district : mDistricts) {
						mProvinceList.add(district);
					}
					ld_province.notifyDataSetChanged(mProvinceList);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goods_add:
			// Opens the goods picker with the current selection and the lock order's own goods;
			// request code 2001 is matched in onActivityResult.
			Intent intent_add_goods = new Intent(this, GoodsListActivity.class);
			intent_add_goods.putExtra("type", 3);
			intent_add_goods.putExtra("supplier_id", "");

			if (mSelectGoodsList != null)
				intent_add_goods.putExtra("goods_list", mSelectGoodsList);

			if (lockOrder != null && lockOrder.getGoodsList() != null
					&& lockOrder.getGoodsList().size() > 0) {
				intent_add_goods.putExtra("init_goods_list",
						(ArrayList<Goods>) lockOrder.getGoodsList());
			}

			startActivityForResult(intent_add_goods, 2001);
			break;
		case R.id.tv_confirm:
			save();
			break;
		case R.id.tvNavBack:
			back();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the delivery box has a case here.
		switch (buttonView.getId()) {
		case R.id.cb_price_send:
			if (isChecked) {
				// Setting "0.00" fires the freight watcher, which sets freight_unit to 0 and
				// rebuilds the rows.
				ed_freight_unit.setText("0.00");
				ed_freight_unit.setEnabled(false);
				ed_freight_unit.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_setting_unselect));
				lin_car.setVisibility(View.VISIBLE);
			} else {
				ed_freight_unit.setEnabled(true);
				ed_freight_unit.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_setting_select));
				lin_car.setVisibility(View.GONE);
				// Unticking clears the vehicle fields so stale values are not submitted.
				ed_car_info.setText("");
				ed_car_person_info.setText("");
				ed_car_phone_info.setText("");
			}
			// Public delivery is offered only for non-cash orders without own delivery, and hiding
			// the box also unticks it so IsPublicDelivery goes out false. Example: on a non-cash
			// order, unticking delivery shows the box, and ticking delivery hides and clears it.
			if (lockOrder.isCash() || isChecked) {
				cb_price_public.setVisibility(View.INVISIBLE);
				cb_price_public.setChecked(false);
			} else {
				cb_price_public.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {// 选择商品
		case 2001:
			// The result code is not checked, so any returned intent replaces the selection, and
			// an intent without a list clears it.
			if (data != null) {
				Serializable serialableGoodsList = data
						.getSerializableExtra("goods_list");
				if (serialableGoodsList != null) {
					mSelectGoodsList = (ArrayList<Goods>) serialableGoodsList;
				} else {
					mSelectGoodsList = new ArrayList<Goods>();
				}
				// The rebuild queues a calculation for each row, and these refill the totals that
				// the rebuild clears first.
				buildGoodsListView();
			}
			break;
		}
	}

	/**
	 * The checks run in order: province, city, goods present, totals ready, total within surplus,
	 * then each line's price and count. The first failure shows a toast and stops.
	 */
	private void save() {
		if (ld_province.getItem() < 0) {
			Toast.makeText(this, "请选择省份！", Toast.LENGTH_SHORT).show();
			return;
		} else if (ld_city.getItem() < 0) {
			Toast.makeText(this, "请选择城市！", Toast.LENGTH_SHORT).show();
			return;
		} else if (mSelectGoodsList == null || mSelectGoodsList.size() == 0) {
			Toast.makeText(this, "请选择商品！", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(tv_price_total.getText())) {
			// The total of the goods just picked is not posted yet; a tap a moment later goes on.
			return;
		} else {
			// The total compared is after the per-ton discounts and without freight. Example: with
			// a surplus of 50000.00, a total of 48750.00 passes and 50000.01 is refused.
			if (Double.parseDouble(tv_price_total.getText().toString()) > lockOrder
					.getFloatingSurplus()) {
				Toast.makeText(this, "超出锁价额度！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				for (Goods goods : mSelectGoodsList) {
					// Prices come from the picker and cannot be edited here. A count of 0 comes
					// from an empty or "0" entry, or from a single piece that outweighs the stock.
					if (goods.getPrice() == 0) {
						Toast.makeText(this, "商品价格不能为0！", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (goods.getCount() == 0) {
						Toast.makeText(this, "商品件数最少是一件！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				String customerId = lockOrder.getCustomerId();
				String accountId = lockOrder.getAccountId();
				String supplierId = lockOrder.getSupplierId();

				// The city dialog's selected position indexes the same list it was built from.
				String areaId = mCityList.get(ld_city.getItem()).getId();
				String address = ed_address.getText().toString().trim();
				String deliveryPrice = ed_freight_unit.getText().toString()
						.trim();
				String discountPrice = ed_disccount_price.getText().toString()
						.trim();
				String carInfo = ed_car_info.getText().toString().trim();
				String carPerson = ed_car_person_info.getText().toString()
						.trim();
				String phone = ed_car_phone_info.getText().toString().trim();
				String comment = ed_comment.getText().toString().trim();
				JSONObject result = new JSONObject();
				try {
					result.put("Token", UserTokenUtil.getToken(this));
					result.put("LockOrderId", lockOrder.getId());
					result.put("OrderType", lockOrder.getOrderType());
					result.put("CustomerId", customerId);
					result.put("AccountId", accountId);
					result.put("ProviderId", supplierId);
					result.put("DistrictId", areaId);
					result.put("Address", address);
					// Empty freight or discount fields are sent as "0" rather than as empty
					// strings.
					if (deliveryPrice.equals(""))
						deliveryPrice = "0";
					result.put("DeliveryPrice", deliveryPrice);
					if (discountPrice.equals(""))
						discountPrice = "0";
					result.put("ApplyDiscount", discountPrice);
					// The full-payment and lock-price boxes were ticked in initData and cannot be
					// changed, so these two flags go out true.
					result.put("IsFullPayment", cb_price_before.isChecked());
					result.put("IsLockPrice", cb_price_lock.isChecked());
					result.put("IsDelivery", cb_price_send.isChecked());
					result.put("IsPublicDelivery", cb_price_public.isChecked());
					result.put("VehicleInfos", carInfo);
					result.put("Contact", carPerson);
					result.put("ContactPhone", phone);
					result.put("Remarks", comment);

					// Each line sends weight per piece, piece count, the undiscounted price and
					// the goods id; discounted prices are not sent.
					JSONArray goodsArray = new JSONArray();
					for (Goods goods : mSelectGoodsList) {
						JSONObject good = new JSONObject();
						good.put("Weight", goods.getWeight());
						good.put("Count", goods.getCount());
						good.put("Price", goods.getPrice());
						good.put("CommodityId", goods.getId());
						goodsArray.put(good);
					}
					result.put("CommodityInfos", goodsArray);

					// Confirm stays disabled until the reply arrives, so a second tap cannot send
					// the order again in the meantime.
					mDialog.show();
					tv_confirm.setEnabled(false);
					PlanOrderNetwork.addPlanOrder(result.toString(),
							new CallBackListener() {

								@Override
								public void onCallBackCompleted(Msg msg) {
									// Both outcomes re-enable confirm, and a null message does
									// only that, without a toast.
									mDialog.cancel();
									tv_confirm.setEnabled(true);
									if (msg != null) {
										if (msg.getSuccess()) {
											Toast.makeText(
													LockToPlanOrderActivity.this,
													"添加成功！",
													Toast.LENGTH_SHORT).show();

											// Both refresh actions are broadcast before the screen
											// closes, so their listeners can reload the plan order
											// and lock order lists.
											Intent intent_refresh_plan = new Intent(
													"intent_filter_string_zwgwlis_after_add_plan_order");
											sendBroadcast(intent_refresh_plan);

											Intent intent_refresh_lock = new Intent(
													"intent_filter_string_zwgwlis_after_add_lock_order");
											sendBroadcast(intent_refresh_lock);

											// Result code 1002 tells the caller that the
											// conversion succeeded.
											setResult(1002);

											back();
										} else {
											Toast.makeText(
													LockToPlanOrderActivity.this,
													msg.getMsg(),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
				} catch (JSONException e) {
					// A JSON error can only come before the dialog is shown and the button
					// disabled, so the screen stays usable.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rebuilds every row from mSelectGoodsList after clearing all totals. Setting each row's count
	 * text at the end fires its watcher, which queues that row's CalculateTask, and the last
	 * task's post refills the totals.
	 */
	private void buildGoodsListView() {
		if (mSelectGoodsList != null) {
			lv_goods_list.removeAllViews();
			tv_price_total_old.setText("");
			tv_discount_unit_price_total.setText("");
			tv_discount_before_price_total.setText("");
			tv_discount_untender_total.setText("");
			tv_price_total.setText("");
			tv_freight_total.setText("");
			for (int i = 0; i < mSelectGoodsList.size(); i++) {
				final Goods item = mSelectGoodsList.get(i);
				View view = LayoutInflater.from(this).inflate(
						R.layout.adapter_add_plan_goods_list_item, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				final TextView tv_goods_last_price = (TextView) view
						.findViewById(R.id.tv_goods_last_price);
				TextView tv_goods_lowest_price = (TextView) view
						.findViewById(R.id.tv_goods_lowest_price);
				final TextView tv_weight_rest = (TextView) view
						.findViewById(R.id.tv_goods_num_rest);
				final TextView tv_goods_total_weight = (TextView) view
						.findViewById(R.id.tv_goods_total_weight);
				final TextView tv_goods_total_price = (TextView) view
						.findViewById(R.id.tv_goods_total_price);
				EditText ed_goods_price = (EditText) view
						.findViewById(R.id.ed_goods_price);
				// The price is fixed by the picker, and only the count can be edited.
				ed_goods_price.setEnabled(false);
				ed_goods_price.setBackgroundDrawable(resources
						.getDrawable(R.drawable.bg_btn_setting_unselect));
				final EditText ed_goods_num = (EditText) view
						.findViewById(R.id.ed_goods_num);
				ImageView img_delete = (ImageView) view
						.findViewById(R.id.img_delete);

				// Keeps the row's Goods count in step with the typed number, limited by stock. It
				// is added before the count text is set below, so that first setText already runs
				// it.
				ed_goods_num.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						String num = s.toString();
						// A single piece heavier than the remaining stock allows no purchase. The
						// count is forced to 0, and the setText re-enters with "0", which records
						// 0 and recalculates.
						if (item.getWeight() > item.getTotalCount()
								&& !num.equals("0")) {
							item.setCount(0);
							ed_goods_num.setText("0");
							Toast.makeText(LockToPlanOrderActivity.this,
									"暂无库存，无法购买！", Toast.LENGTH_SHORT).show();
							return;
						} else {
							if (TextUtils.isEmpty(num) || num.equals("0"))
								item.setCount(0);
							else {
								try {
									// Uses BigDecimal built from strings, so the stock check has
									// no double rounding. Example: with weight 2.5 and stock 10,
									// "4" gives 10 and is allowed, while "5" gives 12.5 and the
									// count drops to 1.
									BigDecimal bd_weight_total = new BigDecimal(
											String.valueOf(item.getWeight()))
											.multiply(new BigDecimal(num));
									BigDecimal bd_weight_rest = new BigDecimal(
											String.valueOf(item.getTotalCount()));
									if (bd_weight_total
											.compareTo(bd_weight_rest) > 0) {
										// A count of 1 fits the stock here because the first
										// branch already ruled out a piece heavier than the stock.
										// The setText re-enters and recalculates, and this call
										// goes on to calculate as well.
										item.setCount(1);
										ed_goods_num.setText("1");
										Toast.makeText(
												LockToPlanOrderActivity.this,
												"暂无库存，无法购买！",
												Toast.LENGTH_SHORT).show();
									} else {
										item.setCount(Integer.valueOf(num));
									}
								} catch (Exception e) {
									// A number that is not an int, such as "1.5", or text that
									// does not parse ends here; the setText re-enters with "1",
									// and that call recalculates.
									item.setCount(1);
									ed_goods_num.setText("1");
									return;
								}
							}
							calculate(tv_goods_last_price, tv_weight_rest,
									tv_goods_total_price, tv_goods_total_weight,
									item);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				// The tag is the row's index at build time; each delete rebuilds all rows, so the
				// tags match list positions again.
				img_delete.setTag(i);
				img_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.img_delete:
							int position = (Integer) v.getTag();
							if (position >= 0
									&& position < mSelectGoodsList.size()) {
								mSelectGoodsList.remove(position);
								buildGoodsListView();
							}
							break;
						}
					}
				});

				tv_name.setText(item.getName() + "/" + item.getStandard() + "/"
						+ item.getFormat());
				ed_goods_price.setText(StringAppUtil.formatDecimal(
						item.getPrice(), 2));
				tv_goods_lowest_price.setVisibility(View.INVISIBLE);
				// This fires the count watcher above, which queues this row's calculation.
				ed_goods_num.setText(item.getCount() + "");

				lv_goods_list.addView(view);
			}
		}
	}

	private void calculate(TextView tv_goods_last_price,
			TextView tv_weight_rest, TextView tv_total_price,
			TextView tv_total_weight, Goods goods) {
		// The row's views go with the task so the results are written back to the right row.
		CalculateTask calTask = new CalculateTask(goods, tv_goods_last_price,
				tv_weight_rest, tv_total_price, tv_total_weight);
		mThreadPool.execute(calTask);
	}

	/**
	 * This runs on the UI thread, posted by CalculateTask, and posts the finished strings. Each total
	 * sums line weight × a per-ton rate, for example 10t × 20/t giving 200.00.
	 */
	private void calculateTotal() {
		if (mSelectGoodsList != null) {
			int size = mSelectGoodsList.size();
			BigDecimal bd_discount_before_price_total = new BigDecimal(0);
			BigDecimal bd_discount_untender_total = new BigDecimal(0);
			BigDecimal bd_discount_unit_price_total = new BigDecimal(0);
			BigDecimal bd_price_old = new BigDecimal(0);
			BigDecimal bd_price_new = new BigDecimal(0);
			BigDecimal bd_freight_total = new BigDecimal(0);

			// BigDecimal(double) keeps the exact binary value of each rate, and rounding happens
			// once, at the end. Example: 4 pieces of 2.5 t with freight 12.5 gives a freight total
			// of 125.00.
			BigDecimal bd_discount_before_price = new BigDecimal(
					discount_before_price);
			BigDecimal bd_discount_untender = new BigDecimal(discount_untender);
			BigDecimal bd_discount_unit_price = new BigDecimal(
					discount_unit_price);
			BigDecimal bd_freight_price = new BigDecimal(freight_unit);

			for (int itemPosition = 0; itemPosition < size; itemPosition++) {
				Goods item = mSelectGoodsList.get(itemPosition);

				BigDecimal bd_price = new BigDecimal(item.getPrice());
				// This uses each line's last price as set by CalculateTask. A rebuild queues every line
				// before its totals, so the last totals posted are current.
				BigDecimal bd_new_price = new BigDecimal(item.getLastPrice());
				// Line weight is pieces times weight per piece, for example 4 × 2.5 = 10 t.
				BigDecimal bd_weight = new BigDecimal(item.getCount())
						.multiply(new BigDecimal(item.getWeight()));

				bd_discount_before_price_total = bd_discount_before_price_total
						.add(bd_weight.multiply(bd_discount_before_price));
				bd_discount_untender_total = bd_discount_untender_total
						.add(bd_weight.multiply(bd_discount_untender));
				bd_discount_unit_price_total = bd_discount_unit_price_total
						.add(bd_weight.multiply(bd_discount_unit_price));
				bd_freight_total = bd_freight_total.add(bd_weight
						.multiply(bd_freight_price));

				// The old total uses the undiscounted price and the new one uses the last price,
				// which is the one save checks. Example: 10 t at 4000 and at 3900 gives 40000.00
				// and 39000.00.
				bd_price_old = bd_price_old.add(bd_weight.multiply(bd_price));
				bd_price_new = bd_price_new.add(bd_weight.multiply(bd_new_price));
			}

			// Each sum is rounded half-up to two places before it is formatted.
			final String totalGoodsPriceDiscountBefore = StringAppUtil
					.formatDecimal(bd_discount_before_price_total.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsPriceDiscountUntender = StringAppUtil
					.formatDecimal(bd_discount_untender_total.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsPriceDiscountUnit = StringAppUtil
					.formatDecimal(bd_discount_unit_price_total.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsFreight = StringAppUtil.formatDecimal(
					bd_freight_total.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue(), 2);
			final String totalGoodsPriceOld = StringAppUtil.formatDecimal(
					bd_price_old.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue(), 2);
			final String totalGoodsPrice = StringAppUtil.formatDecimal(
					bd_price_new.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue(), 2);

			// All strings are built first and then posted together, so the total views change in
			// one step.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					tv_discount_before_price_total
							.setText(totalGoodsPriceDiscountBefore);
					tv_discount_untender_total
							.setText(totalGoodsPriceDiscountUntender);
					tv_discount_unit_price_total
							.setText(totalGoodsPriceDiscountUnit);
					tv_freight_total.setText(totalGoodsFreight);
					tv_price_total_old.setText(totalGoodsPriceOld);
					tv_price_total.setText(totalGoodsPrice);
				}
			});
		}
	}

	/**
	 * Works out one goods row off the UI thread: it writes the Goods' last price and total weight,
	 * then posts the row texts and a totals refresh. It reads the shared discount fields when it
	 * runs, not when it is queued.
	 */
	private class CalculateTask implements Runnable {

		private Goods goods = null;
		private TextView tv_goods_last_price;
		private TextView tv_weight_rest;
		private TextView tv_price;
		private TextView tv_weight;

		public CalculateTask(Goods goods, TextView tv_goods_last_price,
				TextView tv_weight_rest, TextView tv_total_price,
				TextView tv_total_weight) {
			this.goods = goods;
			this.tv_goods_last_price = tv_goods_last_price;
			this.tv_weight_rest = tv_weight_rest;
			this.tv_price = tv_total_price;
			this.tv_weight = tv_total_weight;
		}

		@Override
		public void run() {
			if (goods != null) {
				double price = goods.getPrice();
				int count = goods.getCount();
				double weight = goods.getWeight();
				double totalStorageWeight = goods.getTotalCount();

				BigDecimal bd_price = new BigDecimal(price);
				BigDecimal bd_count = new BigDecimal(count);
				BigDecimal bd_weight = new BigDecimal(weight);
				BigDecimal bd_total_storage_weight = new BigDecimal(
						totalStorageWeight);

				// Last price is the price minus the full-payment, non-standard and per-ton
				// discounts, rounded half-up to cents; for example 4000 − 30 − 20 − 50 = 3900.00.
				BigDecimal bd_price_last = bd_price
						.subtract(new BigDecimal(discount_before_price))
						.subtract(new BigDecimal(discount_untender))
						.subtract(new BigDecimal(discount_unit_price)).setScale(
								2, BigDecimal.ROUND_HALF_UP);
				// Stored on the Goods so that calculateTotal can sum it without working it out
				// again.
				goods.setLastPrice(bd_price_last.doubleValue());

				String priceStr = StringAppUtil.formatDecimal(
						goods.getLastPrice(), 2);
				String weightStr = StringAppUtil.formatDecimal(bd_weight
						.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(), 3);
				// Example: 5 pieces × 2.5 t gives 12.500 t, and at 3900 a line price of 48750.00.
				final double totalWeight = bd_count.multiply(bd_weight)
						.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
				final String totalPrice = StringAppUtil.formatDecimal(bd_count
						.multiply(bd_weight).multiply(bd_price_last).setScale(
								2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);

				goods.setTotalWeight(totalWeight);

				final String resultWeight = count + "*" + weightStr + "t="
						+ StringAppUtil.formatDecimal(totalWeight, 3) + "t";
				final String resultPrice = count + "*" + priceStr + "*"
						+ weightStr + "t=" + totalPrice;
				// Remaining stock after this row, for example 20 t of stock minus 12.5 t gives
				// 7.500t.
				final String resultRestWeight = StringAppUtil.formatDecimal(
						bd_total_storage_weight.subtract(bd_count
								.multiply(bd_weight)).setScale(3,
								BigDecimal.ROUND_HALF_UP).doubleValue(), 3)
						+ "t";

				// The row texts and then the totals are set on the UI thread, so the totals run
				// after the row is updated.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						tv_goods_last_price.setText(StringAppUtil
								.formatDecimal(goods.getLastPrice(), 2)
								+ "/t");
						tv_weight.setText(resultWeight);
						tv_price.setText(resultPrice);
						tv_weight_rest.setText(resultRestWeight);
						// On the UI thread, which is the one that changes the goods list.
						calculateTotal();
					}
				});
			}
		}
	}
}
