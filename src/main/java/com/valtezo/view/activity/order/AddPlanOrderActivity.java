/*
 * Collects a plan order (order type, customer and one of its accounts, supplier, province and
 * city, freight and discount rates, delivery options and a list of goods) and posts it as JSON.
 * Picking an order type loads its suppliers. Picking a supplier or an account sets the per-ton
 * before-payment and non-standard discounts and decides whether the public-account box may show.
 * Every change to a rate or to the goods list goes through buildGoodsListView. Its row watchers
 * queue CalculateTask on one background thread, which writes each item's last price and posts row
 * labels and calculateTotal back through mHandler. The rate fields, mSelectGoodsList and the
 * dialogs' selected indexes are shared state read by these handlers, the calculations and save.
 */
package com.valtezo.view.activity.order;

import android.content.Intent;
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
import com.valtezo.view.entity.AccountEntity;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.District;
import com.valtezo.view.entity.Goods;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正常下单类
 *
 */
public class AddPlanOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private ListDialog 	ld_order_type;		//请选择订单类型
	private ListDialog 	ld_customer_account;	//请选择客户对应账户
	private GetCustomerDialog ld_customer;		//请选择客户
	private ListDialog 	ld_customer_supplier;	//请选择出货供应单位
	private ListDialog  ld_province;			//省份
	private ListDialog  ld_city;				//城市
	private EditText 	ed_address;			//详细地址
	private EditText 	ed_freight_unit;		//运费单价
	private EditText 	ed_disccount_price;		//优惠提价
	private EditText 	ed_car_info;			//发货车辆信息
	private EditText 	ed_car_person_info;		//发货车辆联系人
	private EditText 	ed_car_phone_info;		//发货车辆联系人电话
	private EditText 	ed_comment;			//备注
	
	//条件
	private CheckBox 	cb_price_before, cb_price_lock, cb_price_send, cb_price_public;
	/**
	 * Vehicle, contact and phone section; it is shown only while delivery is checked, and its
	 * three fields are emptied when delivery is unchecked.
	 */
	private LinearLayout lin_car;
	
	//添加商品
	private TextView 	tv_goods_add;
	//优惠提价		即减
	private TextView 	tv_discount_before_price, 	//先款优惠
						tv_discount_untender,		//非标优惠
						tv_price_total_old,			//原商品总价
						tv_discount_unit_price_total, //总优惠提价
						tv_discount_before_price_total,		//先款优惠总价
						tv_discount_untender_total, //非标优惠总价
						tv_price_total,				//最终总价
						tv_freight_total;			//总运费
	/**
	 * Holds one inflated row per entry of mSelectGoodsList; it is emptied and refilled on every
	 * rebuild, so a row keeps no state beyond the Goods object it edits.
	 */
	private LinearLayout lv_goods_list;
	
	/**
	 * Disabled while an order request is in flight and enabled again when the reply arrives, so
	 * the form is not sent twice while waiting.
	 */
	private TextView tv_confirm;

	/**
	 * Filled locally in getNetworkData with three fixed types whose ids "0", "1" and "2" are
	 * remapped in save.
	 */
	private List<BaseEntity> mOrderTypeList 	= new ArrayList<BaseEntity>();
	private List<BaseEntity> mAccountList 		= new ArrayList<BaseEntity>();
	private List<BaseEntity> mSupplierList 		= new ArrayList<BaseEntity>();
	/**
	 * Filled from the district reply; each entry is a District whose getDistricts() supplies the
	 * city list.
	 */
	private List<BaseEntity> mProvinceList      = new ArrayList<BaseEntity>();
	/**
	 * Refilled in place when a province is picked, so the reference handed to ld_city stays the
	 * same list.
	 */
	private List<BaseEntity> mCityList          = new ArrayList<BaseEntity>();

	/**
	 * Raw district reply; its entries are copied one by one into mProvinceList.
	 */
	private List<District> mDistricts 			= new ArrayList<District>();
	/**
	 * Empty until a supplier is picked; onClick refuses to open the goods picker while it is
	 * empty.
	 */
	private String 			mCurSupplierId		= "";
	/**
	 * Holds the id of the chosen order type and is sent as the filter of getSupplierList.
	 */
	private String 			mCurSupplierType	= "";//当前选择的订单类型
	
	/**
	 * Kept as an ArrayList of Goods so it can travel in Intent extras as a Serializable; it is
	 * replaced wholesale by the picker result and cleared on supplier or order-type change.
	 */
	private ArrayList<Goods> mSelectGoodsList = new ArrayList<Goods>();
	//计算金额
	private double 			freight_unit 			= 0.0f;	//运费单价
	/**
	 * This rate and the two below are per-ton amounts subtracted from every item's entered price
	 * in CalculateTask and multiplied by each item's total weight in calculateTotal; freight_unit
	 * is only multiplied, never subtracted.
	 */
	private double 			discount_before_price 	= 0.0f;	//先款优惠单价
	private double 			discount_untender 		= 0.0f;	//非标优惠单价
	private double 			discount_unit_price 	= 0.0f;	//优惠提价单价
	/**
	 * One thread, so calculation tasks run one at a time in the order they were queued.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();//线程池

	/**
	 * shutdown() lets tasks already queued finish but accepts no new ones.
	 */
	@Override
	protected void onDestroy() {
		// The calculation thread ends with the screen.
		mThreadPool.shutdown();
		super.onDestroy();
	}
	/**
	 * Binds every view, installs the two rate watchers and the checkbox listeners, and sets the
	 * starting zero discount labels.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_plan_order);
		TopTitleBar ttb_title = (TopTitleBar) findViewById(R.id.ttb_title_bar);
		View tv_back = ttb_title.findViewById(R.id.tvNavBack);
		tv_back.setOnClickListener(this);
		
		ld_order_type = (ListDialog) findViewById(R.id.ld_order_type);
		ld_customer = (GetCustomerDialog) findViewById(R.id.ld_customer);
		ld_customer_account = (ListDialog) findViewById(R.id.ld_customer_account);
		ld_customer_supplier = (ListDialog) findViewById(R.id.ld_customer_supplier);
		
		ld_province = (ListDialog) findViewById(R.id.ld_province);
		ld_city = (ListDialog) findViewById(R.id.ld_city);
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_freight_unit = (EditText) findViewById(R.id.ed_freight_unit);
		// Keeps freight_unit in step with the field: empty text means 0, and every accepted value
		// triggers a full rebuild so row and order totals use the new rate.
		ed_freight_unit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String freight = s.toString();
				if (TextUtils.isEmpty(freight)) {
					
					freight_unit = 0.0f;
				}else {
					try {
						freight_unit = Double.valueOf(freight);
					} catch (Exception e) {
						// Text that does not parse, such as a lone ".", is replaced by "0.00";
						// that setText fires this watcher again, which sets freight_unit to 0 and
						// rebuilds, so this pass returns without rebuilding.
						ed_freight_unit.setText("0.00");
						return ;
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
		// Same rule as the freight watcher, applied to the per-ton price discount held in
		// discount_unit_price.
		ed_disccount_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				String price = s.toString();
				if (TextUtils.isEmpty(price)) {
					
					discount_unit_price = 0.0f;
				}else {
					try {
						discount_unit_price = Double.valueOf(price);
					} catch (Exception e) {
						ed_disccount_price.setText("0.00");
						return ;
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
		ed_car_info = (EditText) findViewById(R.id.ed_car_info);
		ed_car_person_info = (EditText) findViewById(R.id.ed_car_person_info);
		ed_car_phone_info = (EditText) findViewById(R.id.ed_car_phone_info);
		ed_comment = (EditText) findViewById(R.id.ed_comment);
		
		// All four boxes share onCheckedChanged, but only the before-payment and delivery boxes
		// change derived state there; lock and public are read only when saving.
		cb_price_before = (CheckBox) findViewById(R.id.cb_price_before);	
		cb_price_before.setOnCheckedChangeListener(this);			//先款优惠
		cb_price_lock = (CheckBox) findViewById(R.id.cb_price_lock);
		cb_price_lock.setOnCheckedChangeListener(this);				//锁货
		cb_price_send = (CheckBox) findViewById(R.id.cb_price_send);
		cb_price_send.setOnCheckedChangeListener(this);				//是否送货
		cb_price_public = (CheckBox) findViewById(R.id.cb_price_public);
		cb_price_public.setOnCheckedChangeListener(this);			//是否公共
	
		tv_goods_add = (TextView) findViewById(R.id.tv_goods_add);
		tv_goods_add.setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		
		lin_car = (LinearLayout) findViewById(R.id.lin_car);
		// Bound here although the field is declared further down the class.
		lin_price_total = (LinearLayout) findViewById(R.id.lin_price_total);
		
		tv_discount_before_price = (TextView) findViewById(R.id.tv_discount_before_price);
		tv_discount_untender = (TextView) findViewById(R.id.tv_discount_untender);
		
		tv_price_total_old = (TextView) findViewById(R.id.tv_price_old);
		tv_discount_unit_price_total = (TextView) findViewById(R.id.tv_discount_unit_price_total);
		tv_discount_before_price_total = (TextView) findViewById(R.id.tv_discount_before_price_total);
		tv_discount_untender_total = (TextView) findViewById(R.id.tv_discount_untender_total);
		tv_price_total = (TextView) findViewById(R.id.tv_price_total);
		tv_freight_total = (TextView) findViewById(R.id.tv_freight_total);
		lv_goods_list = (LinearLayout) findViewById(R.id.lv_goodslist);
		
		// Starting labels match the zero rates held in the discount fields.
		tv_discount_before_price.setText("先款优惠：0.00/t");
		tv_discount_untender.setText("非标优惠：0.00/t");
	}

	@Override
	protected void initData() {
		// The progress dialog stays up until the district request answers; its callback dismisses
		// it whether or not the request succeeded.
		mDialog.show();
		getNetworkData();
		
		//1.加载订单类型 加载省市等等
		ld_order_type.initData("请选择订单类型", mOrderTypeList, new ListDialogCallBackListener() {
			
			@Override
			public void OnChange(int index) {
				
				// Picking an order type reloads suppliers for it; getSupplierList also clears the
				// chosen goods and the before-payment rate.
				mCurSupplierType = mOrderTypeList.get(index).getId();
				getSupplierList();
			}
		});
		
		ld_customer.initData("请选择客户", new GetCustomerDialog.GetCustomerDialogListener() {
			
			@Override
			public void OnChange(BaseEntity item) {
				
				// Only a CustomerOrder carries accounts; a null or other item leaves the account
				// list as it was.
				if (item != null && item instanceof CustomerOrder) {
					
					CustomerOrder customer = (CustomerOrder) item;
					List<AccountEntity> accountList = customer.getAccounts();
					if (accountList != null) {
						
						// The accounts are copied into a new array-backed list that replaces
						// mAccountList, so the account callback and save index into this
						// customer's accounts.
						BaseEntity[] accounts = new BaseEntity[accountList.size()];
						accountList.toArray(accounts);
						mAccountList = Arrays.asList(accounts);
						ld_customer_account.notifyDataSetChanged(mAccountList);
						// No account is known yet for the new customer, so only the delivery box
						// decides whether the public-account box may show.
						if (cb_price_send.isChecked()) {
							
							cb_price_public.setVisibility(View.INVISIBLE);
							cb_price_public.setChecked(false);
						}else {
							cb_price_public.setVisibility(View.VISIBLE);
						}
					}
				}
				
			}
		});
		// Applies the rule shared with the supplier and delivery handlers: a cash account is
		// allowed only with a supplier that accepts non-standard orders, and then that supplier's
		// non-standard discount applies; a cash account or delivery hides and unchecks the
		// public-account box.
		ld_customer_account.initData("请选择对应公司账户", mAccountList, new ListDialogCallBackListener() {
			
			@Override
			public void OnChange(int index) {
				
				if (mAccountList != null && index < mAccountList.size()) {
					boolean isCash = ((AccountEntity) mAccountList.get(index)).getIsCash();
					// getItem() gives the selected index, negative when nothing is selected; the
					// checks in save rely on the same convention.
					int supplier_Index = ld_customer_supplier.getItem();//当前选择的供应商
					if(isCash || cb_price_send.isChecked()) {
						//现金账户或送货时，不可进入公共账户
						cb_price_public.setVisibility(View.INVISIBLE);
						cb_price_public.setChecked(false);
					}else {
						//选择非现金账户，可以进入公共账户
						cb_price_public.setVisibility(View.VISIBLE);
					}
					// Without a chosen supplier the discounts and goods rows are left as they are.
					if(supplier_Index >=0) {
						boolean acceptCash = ((CustomerOrder) mSupplierList.get(supplier_Index)).isNonStandard();
						if (isCash) {
							
							//现金账户不可用  不做非标
							if (!acceptCash) {
								
								// Treating the refused cash account as non-cash lets the
								// visibility check below show the public box again; the account
								// dialog is then refreshed with the same list and a message is
								// shown.
								isCash = false;
								//去除非标优惠
								discount_untender = 0.0;
								ld_customer_account.notifyDataSetChanged(mAccountList);
								tv_discount_untender.setText("非标优惠：0.00/t");
								Toast.makeText(AddPlanOrderActivity.this, "当前供应商不允许使用现金户头！", Toast.LENGTH_SHORT).show();
							}else {
								
								discount_untender = ((CustomerOrder) mSupplierList.get(supplier_Index)).getNonstandardDiscount();
								tv_discount_untender.setText("非标优惠："+StringAppUtil.formatDecimal(discount_untender, 2)+"/t");
							}
						}else {
							//非现金账户不需考虑做非标
							discount_untender = 0.0;
							tv_discount_untender.setText("非标优惠：0.00/t");
						}
						// Repeated after the supplier check because isCash may have been cleared
						// above; for example a cash account with a supplier that refuses it, and
						// delivery unchecked, ends with the public box visible.
						if(isCash || cb_price_send.isChecked()) {
							//现金账户或送货时，不可进入公共账户
							cb_price_public.setVisibility(View.INVISIBLE);
							cb_price_public.setChecked(false);
						}else {
							//选择非现金账户，可以进入公共账户
							cb_price_public.setVisibility(View.VISIBLE);
						}
						
						// Rebuilding re-runs every row's calculation with the new non-standard
						// rate.
						buildGoodsListView();//选择客户账户，计算商品单价问题
					}
				}
			}
		});
		// Starts with no items; the list arrives from getSupplierList.
		ld_customer_supplier.initData("请选择出货供应单位", null, new ListDialogCallBackListener() {
			
			@Override
			public void OnChange(int index) {
				
				if (mSupplierList != null && index < mSupplierList.size()) {
					
					// Recorded so the goods picker can be opened for this supplier.
					mCurSupplierId = mSupplierList.get(index).getId();
					//非标，先款问题修改
					if (cb_price_before.isChecked()) {//先款优惠取现单价
						
						// The before-payment rate comes from the supplier only while that box is
						// checked.
						discount_before_price = ((CustomerOrder)mSupplierList.get(index)).getFullPaymentDiscount();
						tv_discount_before_price.setText("先款优惠："+StringAppUtil.formatDecimal(discount_before_price, 2)+"/t");
					}else {
						discount_before_price = 0.0;
						tv_discount_before_price.setText("先款优惠：0.00/t");
					}
					
					// isNonStandard() decides whether a cash account may be used with this
					// supplier; it is read from the same list entry as the id.
					boolean acceptCash = ((CustomerOrder) mSupplierList.get(index)).isNonStandard();
					int accountIndex = ld_customer_account.getItem();
					// With no account picked yet, the non-standard rate keeps its current value
					// until an account is chosen.
					if (accountIndex >=0) {
						
						boolean isCash = ((AccountEntity) mAccountList.get(accountIndex)).getIsCash();
						if (isCash) {
							
							//现金账户不可用  不做非标
							if (!acceptCash) {
								
								//去除非标优惠和先款优惠
								discount_untender = 0.0;
								// Both rates are zeroed when a cash account meets a supplier that
								// refuses it, even if the before-payment box is checked.
								discount_before_price = 0.0;
								ld_customer_supplier.notifyDataSetChanged(mSupplierList);
								tv_discount_untender.setText("非标优惠：0.00/t");
								tv_discount_before_price.setText("先款优惠：0.00/t");
								Toast.makeText(AddPlanOrderActivity.this, "当前供应商不允许使用现金户头！", Toast.LENGTH_SHORT).show();
							}else {
								
								discount_untender = ((CustomerOrder) mSupplierList.get(index)).getNonstandardDiscount();
								tv_discount_untender.setText("非标优惠："+StringAppUtil.formatDecimal(discount_untender, 2)+"/t");
							}
						}else {
							//非现金账户不需考虑做非标
							discount_untender = 0.0;
							tv_discount_untender.setText("非标优惠：0.00/t");
						}
					}
					//更换供应商后清空已选商品 (with or without an account chosen)
					mSelectGoodsList.clear();
					// Goods belong to one supplier, so the list is emptied and rows and totals are
					// rebuilt; with no goods the total labels stay blank.
					buildGoodsListView();
				}
			}
		});
		
		//初始化省市县数据
		ld_province.initData("请选择", mProvinceList, new ListDialogCallBackListener() {
			
			// Replaces the contents of mCityList rather than the list itself, so the city dialog
			// keeps its reference.
			@Override
			public void OnChange(int index) {
				
				//选择省份后，选择城市列表
				final District district = (District) mProvinceList.get(index);
				
				mCityList.clear();
				mCityList.addAll(district.getDistricts());
				ld_city.notifyDataSetChanged(mCityList);
			}
		});
		// No callback: the city is read only in save, through ld_city.getItem().
		ld_city.initData("请选择", mCityList, null);
	}
	
	/**
	 * 获取网络数据
	 */
	private void getNetworkData(){
		
		/**
		 * 初始化订单类型数据直采 库提 贸易商
		 */
		BaseEntity directPurchase = new BaseEntity();
		// These ids become mCurSupplierType when picked; save maps them to the order type sent to
		// the server.
		directPurchase.setId("0");directPurchase.setName("直采");
		BaseEntity depotPickup = new BaseEntity();
		depotPickup.setId("1");depotPickup.setName("库提");
		BaseEntity trader = new BaseEntity();
		trader.setId("2");trader.setName("贸易商");
		mOrderTypeList.add(directPurchase);
		mOrderTypeList.add(depotPickup);
		mOrderTypeList.add(trader);
		ld_order_type.notifyDataSetChanged(mOrderTypeList);
		
		// Asynchronous; mProvinceList stays empty until this reply succeeds.
		Network.getDistrict(new CallBackListener() {
			
			@Override
			public void onCallBackCompleted(Msg msg) {

				if (msg != null && msg.getSuccess()) {								//成功
					
					// The reply data is cast to a District list and every entry is appended to
					// mProvinceList.
					mDistricts = (List<District>) msg.getData();
					for (District district : mDistricts) {
					    mProvinceList.add(district);
					}
					ld_province.notifyDataSetChanged(mProvinceList);
				}
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Dispatches the add-goods, confirm and back taps registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goods_add:			//添加商品
			// mCurSupplierId starts empty, so the picker opens only after a supplier has been
			// chosen.
			if(mCurSupplierId!=null&&"".equals(mCurSupplierId)){
				Toast.makeText(this, "请选择供应商！",Toast.LENGTH_SHORT).show();
			}else{
				
				// The current selection goes with the request so the picker can show it; the
				// result returns to onActivityResult under request code 2001.
				Intent intentGoods = new Intent(AddPlanOrderActivity.this,GoodsListActivity.class);
				intentGoods.putExtra("type", 0); //type=0，表示以供应商为依据
				intentGoods.putExtra("supplier_id", mCurSupplierId);
				if(mSelectGoodsList!=null){
					intentGoods.putExtra("goods_list", mSelectGoodsList);
				}
				startActivityForResult(intentGoods, 2001);
			}
			break;
		case R.id.tv_confirm:			//确定
			// save validates every choice and sends the order asynchronously.
			save();
			break;
		case R.id.tvNavBack:			//返回
			back();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only delivery and before-payment change derived state here; the lock and public boxes fall
	 * to default.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch (buttonView.getId()) {
			case R.id.cb_price_before:		//先款优惠
				
				if (isChecked) {//加入先款优惠时
					
					// Uses the supplier selected in the dialog; with no valid selection the rate
					// is zero.
					int index = ld_customer_supplier.getItem();
					if (index > -1 && mSupplierList != null && index < mSupplierList.size()) {
						
						discount_before_price = ((CustomerOrder)mSupplierList.get(index)).getFullPaymentDiscount();
						tv_discount_before_price.setText("先款优惠："+StringAppUtil.formatDecimal(discount_before_price, 2)+"/t");
					}else {
						discount_before_price = 0.0;
						tv_discount_before_price.setText("先款优惠：0.00/t");
					}
				}else {
					discount_before_price = 0.0;
					tv_discount_before_price.setText("先款优惠：0.00/t");
				}
				buildGoodsListView();
				break;
				
			case R.id.cb_price_send:	//是否送货
				
				if (isChecked) {
					
					// Setting "0.00" fires the freight watcher, which zeroes freight_unit and
					// rebuilds the rows before the field is disabled.
					ed_freight_unit.setText("0.00");
					ed_freight_unit.setEnabled(false);
					ed_freight_unit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_setting_unselect));
					lin_car.setVisibility(View.VISIBLE);
				}else {
					ed_freight_unit.setEnabled(true);
					ed_freight_unit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_setting_select));
					lin_car.setVisibility(View.GONE);
					ed_car_info.setText("");
					ed_car_person_info.setText("");
					ed_car_phone_info.setText("");
				}
				// A negative index means no account yet, which counts as non-cash.
				int index = ld_customer_account.getItem();
				boolean isCash = false;
				if (index < 0) {//尚未选择账户
					isCash = false;
				}else {
					isCash = ((AccountEntity) mAccountList.get(index)).getIsCash();
				}
				//选择了现金，选择了送货问题 不可进入公共
				if(isCash || isChecked) {
					// Unchecking here also clears the public flag that save would send.
					cb_price_public.setVisibility(View.INVISIBLE);
					cb_price_public.setChecked(false);
				}else {
					//选择非现金账户，可以进入公共账户
					cb_price_public.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Handles the goods picker result only; any other request code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		
		//选择添加商品
		switch (requestCode) {
			case 2001:
				// With no data Intent the current goods stay as they are.
				if(data!=null){
					Serializable serGoodsList = data.getSerializableExtra("goods_list");
					if (serGoodsList != null) {
						// The returned list replaces the current one entirely, so items removed in
						// the picker disappear here too.
						mSelectGoodsList = (ArrayList<Goods>) serGoodsList;
					}else {
						// A result without a goods list clears the selection.
						mSelectGoodsList = new ArrayList<Goods>();
					}
					buildGoodsListView();
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * 根据选择的订单类型获取供应商列表
	 */
	private void getSupplierList(){
		
		// Shown until the supplier reply arrives; the callback dismisses it on every outcome.
		mDialog.show();
		Network.getSupplierList(UserTokenUtil.getToken(AddPlanOrderActivity.this), mCurSupplierType, new CallBackListener() {
			
			@Override
			public void onCallBackCompleted(Msg msg) {
				
				// A null reply changes nothing; a failed one shows the server message and keeps
				// the old supplier list.
				if (msg != null) {			//请求成功
					
					if (msg.getSuccess()) {
						
						if (msg.getData() != null) {
							
							// The new list replaces mSupplierList, which the supplier, account and
							// before-payment handlers and save all index with the dialog's
							// selection.
							mSupplierList = (List<BaseEntity>) msg.getData();
							ld_customer_supplier.notifyDataSetChanged(mSupplierList);
						}
					}else {
						
						Toast.makeText(AddPlanOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				mDialog.dismiss();
			}
		});
		// These resets run right after the request is sent, before its reply: the before-payment
		// rate and the chosen goods belonged to the previous supplier set.
		discount_before_price = 0.0;tv_discount_before_price.setText("先款优惠：0.00/t");
		mSelectGoodsList.clear();buildGoodsListView();
	}

	/**
	 * 保存
	 */
	private void save(){
		
		// Checks run in a fixed order and only the first missing choice is reported.
		if(ld_order_type.getItem()<0){
			Toast.makeText(this,"请选择订单类型！",Toast.LENGTH_SHORT).show();
		}else if (ld_customer.getSelectItem() == null) {
			Toast.makeText(this,"请选择客户！",Toast.LENGTH_SHORT).show();
		}else if(ld_customer_account.getItem()<0){
			Toast.makeText(this,"请选择客户对应公司户头！",Toast.LENGTH_SHORT).show();
		}else if(ld_customer_supplier.getItem()<0){
			Toast.makeText(this,"请选择供应商！",Toast.LENGTH_SHORT).show();
		}else if(ld_province.getItem()<0){
			Toast.makeText(this,"请选择省份！",Toast.LENGTH_SHORT).show();
		}else if(ld_city.getItem()<0){
			Toast.makeText(this,"请选择城市！",Toast.LENGTH_SHORT).show();
		}else if(mSelectGoodsList == null || mSelectGoodsList.size() == 0){
			Toast.makeText(this,"请选择商品！",Toast.LENGTH_SHORT).show();
		}else {
			
			// Each item needs a price no lower than its lowest price, a last price above zero and
			// a count of at least one; the first failing item stops the loop and nothing is sent.
			boolean isAdd = true;
			for (Goods itemGoods : mSelectGoodsList) {
				if (itemGoods.getPrice() < itemGoods.getLowPrice()) {
					
					Toast.makeText(AddPlanOrderActivity.this, "商品售价不能小于最低售价！", Toast.LENGTH_SHORT).show();
					isAdd = false;
					break;
				}
				
				// lastPrice is only set by CalculateTask, from price minus the discounts.
				if (itemGoods.getLastPrice() <= 0) {
					Toast.makeText(AddPlanOrderActivity.this, "商品最终售价必须大于0！", Toast.LENGTH_SHORT).show();
					isAdd = false;
					break;
				}
				if(itemGoods.getCount()<=0){
					Toast.makeText(AddPlanOrderActivity.this,"商品件数最少是一件！",Toast.LENGTH_SHORT).show();
					isAdd = false;
					break;
				}
			}
			if (isAdd) {
				
				// The order type id is mapped before sending: "0" stays "0", "1" becomes "4" and
				// "2" becomes "3".
				String 	orderType = mOrderTypeList.get(ld_order_type.getItem()).getId();
				if("0".equals(orderType)){  	orderType = "0";}else
				if("1".equals(orderType)){  	orderType = "4";}else
				if("2".equals(orderType)){  	orderType = "3";}
				// Each id is read from the list behind the matching dialog at its selected index,
				// which the checks above have shown to be non-negative.
				String 	 customerId 	= ld_customer.getSelectItem().getId();
				String 	 accountId 		= mAccountList.get(ld_customer_account.getItem()).getId();
				String 	 supplierId 	= mSupplierList.get(ld_customer_supplier.getItem()).getId();
				// The district sent is the chosen city, not the province.
				String   districtId 	= mCityList.get(ld_city.getItem()).getId();
				String 	 address 		= ed_address.getText().toString().trim();
				String 	 freight 		= ed_freight_unit.getText().toString().trim();
				String 	 applyDiscount 	= ed_disccount_price.getText().toString().trim();
				String 	 vehicleInfos 	= ed_car_info.getText().toString().trim();
				String 	 contact 		= ed_car_person_info.getText().toString().trim();
				String 	 contactPhone 	= ed_car_phone_info.getText().toString().trim();
				String   remarks 	= ed_comment.getText().toString().trim();
				
				JSONObject object = new JSONObject();
				try {
					object.put("Token", UserTokenUtil.getToken(AddPlanOrderActivity.this));
					object.put("OrderType",orderType);//String
					object.put("CustomerId",customerId);//String
					object.put("AccountId",accountId);//String
					object.put("ProviderId",supplierId);//String
					object.put("DistrictId",districtId);//String
					object.put("Address",address);//String
					// Blank freight and discount fields are sent as "0".
					object.put("DeliveryPrice",freight.equals("") ? "0" : freight);//String
					object.put("ApplyDiscount",applyDiscount.equals("") ? "0" : applyDiscount);//String
					// Checkbox states go as JSON booleans; the public flag is false whenever
					// delivery or a cash account hid and unchecked that box.
					object.put("IsFullPayment",cb_price_before.isChecked());//Boolean  类型
					object.put("IsLockPrice",cb_price_lock.isChecked());  //Boolean  类型
					object.put("IsDelivery",cb_price_send.isChecked());   //Boolean类型
					object.put("IsPublicDelivery",cb_price_public.isChecked()); //Boolean类型 表示是否公户
					// Vehicle and contact details are sent only with delivery; otherwise empty
					// strings go.
					object.put("VehicleInfos",!cb_price_send.isChecked() ? "" : vehicleInfos);      //String   送货时才填写
					object.put("Contact",!cb_price_send.isChecked() ? "" : contact);              //String   送货时才填写
					object.put("ContactPhone",!cb_price_send.isChecked() ? "" : contactPhone);         //String   送货时才填写
					object.put("Remarks",remarks);
					
					JSONArray array =new JSONArray();
					for (Goods goods : mSelectGoodsList) {
						
						JSONObject goodsJson =new JSONObject();
						goodsJson.put("Weight", goods.getWeight());//Double
						goodsJson.put("Count", goods.getCount());	//Int
						// The price sent is the entered price, not the last price after discounts.
						goodsJson.put("Price", goods.getPrice());	//Double
						goodsJson.put("CommodityId", goods.getId());//String
						array.put(goodsJson);
					}
					
					object.put("CommodityInfos", array);
					
					mDialog.show();
					// Disabled only after the JSON is complete, so a JSONException leaves the
					// button usable.
					tv_confirm.setEnabled(false);
					PlanOrderNetwork.addPlanOrder(object.toString(), new CallBackListener() {
						
						@Override
						public void onCallBackCompleted(Msg msg) {

							mDialog.cancel();
							tv_confirm.setEnabled(true);
							if (msg != null) {
								
								if (msg.getSuccess()) {
									
									Toast.makeText(AddPlanOrderActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
									//通知列表刷新并返回
									Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_plan_order");
									sendBroadcast(intent);
									back();
								}else {
									
									Toast.makeText(AddPlanOrderActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				} catch (JSONException e) {
					
					// A JSON error is only logged; no dialog was shown and nothing was sent.
					e.printStackTrace();
				}
			}
		}
	}
	
	private LinearLayout lin_price_total;
	/**
	 * 每选中一个商品，就加载一个商品到列表
	 */
	private void buildGoodsListView(){
		
		// Called after any change to a rate, supplier, account or the goods list; rows are rebuilt
		// from scratch rather than updated.
		if (mSelectGoodsList != null) {
			
			lv_goods_list.removeAllViews();
			
			// Totals are blanked first and refilled by calculateTotal once a row task finishes;
			// with an empty list they stay blank.
			tv_price_total_old.setText("");
			tv_discount_unit_price_total.setText("");
			tv_discount_before_price_total.setText("");
			tv_discount_untender_total.setText("");
			tv_price_total.setText("");
			tv_freight_total.setText("");
			
			for (int i = 0 ; i < mSelectGoodsList.size(); i ++) {
				
				final Goods item = mSelectGoodsList.get(i);
				// A new row per item; its views are captured by the watchers below, so each row's
				// labels are written only by its own tasks.
				View convertView = LayoutInflater.from(AddPlanOrderActivity.this).inflate(R.layout.adapter_add_plan_goods_list_item, null);

				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				final TextView tv_goods_last_price = (TextView) convertView.findViewById(R.id.tv_goods_last_price);
				TextView tv_goods_lowest_price = (TextView) convertView.findViewById(R.id.tv_goods_lowest_price);
				final TextView tv_weight_rest = (TextView) convertView.findViewById(R.id.tv_goods_num_rest);
				final TextView tv_goods_total_weight = (TextView) convertView.findViewById(R.id.tv_goods_total_weight);
				final TextView tv_goods_total_price = (TextView) convertView.findViewById(R.id.tv_goods_total_price);
				final EditText ed_goods_price = (EditText) convertView.findViewById(R.id.ed_goods_price);
				final EditText ed_goods_num = (EditText) convertView.findViewById(R.id.ed_goods_num);
				ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
				
				// The watchers are attached before the fields are filled at the end of the loop,
				// so those setText calls fire them and start each row's first calculation.
				ed_goods_price.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						String price = s.toString();
						if (TextUtils.isEmpty(price)) {
							
							item.setPrice(0.0f);
						}else {
							try {
								item.setPrice(Double.valueOf(price));
							} catch (Exception e) {
								
								// An unparsable price counts as 0 on the item but no calculation
								// runs, so the row labels keep their previous values until the
								// next valid edit.
								item.setPrice(0.0f);
								return ;
							}
						}
						calculate(tv_goods_last_price, tv_weight_rest, tv_goods_total_price,tv_goods_total_weight,item);
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
					        int after) {

					}
					
					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				ed_goods_num.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						String num = s.toString();
						// An item whose single-piece weight exceeds its stock cannot be bought:
						// any count but "0" is reset to "0", and that setText re-enters this
						// watcher through the else branch with count 0 and recalculates.
						if (item.getWeight() > item.getTotalCount() && !num.equals("0")) {
							item.setCount(0);
							ed_goods_num.setText("0");
							Toast.makeText(AddPlanOrderActivity.this, "暂无库存，无法购买！", Toast.LENGTH_SHORT).show();
						}else {
							if (!TextUtils.isEmpty(num) && !num.equals("0")) {
								try {
									
									// Count times weight is checked against stock with BigDecimal
									// built from decimal strings; for example weight 1.5 and count
									// "7" give 10.5, over a stock of 10, so the count falls back
									// to 1.
									BigDecimal bdTotalWeight = new BigDecimal(String.valueOf(item.getWeight())).multiply(new BigDecimal(num));
									BigDecimal bdStorageWeight = new BigDecimal(String.valueOf(item.getTotalCount()));
									
									if (bdTotalWeight.compareTo(bdStorageWeight) > 0) {
										
										// Count 1 always fits here, because the first branch
										// already excluded a piece weight above stock.
										item.setCount(1);
										ed_goods_num.setText("1");
										Toast.makeText(AddPlanOrderActivity.this, "暂无库存，无法购买！", Toast.LENGTH_SHORT).show();
									}else {
										item.setCount(Integer.valueOf(num));
									}
								} catch (Exception e) {
									
									// Text such as "1.5" fails Integer.valueOf and is replaced by
									// "1"; the re-fired watcher then does the calculation.
									item.setCount(1);
									ed_goods_num.setText("1");
									return ;
								}
							}else {
								// Empty or "0" means a count of 0, which save rejects.
								item.setCount(0);
							}
							calculate(tv_goods_last_price, tv_weight_rest, tv_goods_total_price,tv_goods_total_weight,item);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
					        int after) {

					}
					
					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				
				// The tag is the row's position; after a delete the rebuild retags every row, so
				// positions stay in step with the list.
				img_delete.setTag(i);
				img_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						switch (v.getId()) {
							case R.id.img_delete://删除
								int index = (Integer)v.getTag();
								if (index >= 0 && index < mSelectGoodsList.size()) {
									mSelectGoodsList.remove(index);
									buildGoodsListView();
								}
								break;
							default:
								break;
						}
					}
				});
				tv_name.setText(item.getName() + "/" + item.getStandard() + "/" + item.getFormat());
				// Both setText calls fire their watchers, so each row queues two calculations, the
				// second seeing both price and count already on the item.
				ed_goods_price.setText(StringAppUtil.formatDecimal(item.getPrice(), 2));
				tv_goods_lowest_price.setText("最低售价："+StringAppUtil.formatDecimal(item.getLowPrice(), 2));
				ed_goods_num.setText(item.getCount()+"");
				
				lv_goods_list.addView(convertView);
			}
		}
	}
	
	/**
	 * Queues the row's recalculation on mThreadPool rather than doing it inline.
	 */
	private void calculate(TextView tv_goods_last_price, TextView tv_weight_rest,
			TextView tv_total_price,TextView tv_total_weight,Goods goods){
		
		CalculateTask calTask = new CalculateTask(goods, tv_goods_last_price, tv_weight_rest, tv_total_price, tv_total_weight);
		mThreadPool.execute(calTask);
	}
	
	/**
	 * 计算总价
	 */
	private void calculateTotal(){
		
		// Sums over every item's total weight (count times piece weight) times each per-ton rate,
		// and over weight times entered price and last price.
		if (mSelectGoodsList != null) {
			
			int size = mSelectGoodsList.size();
			BigDecimal bdDiscount_before_price_total = new BigDecimal(0);//先款优惠总价
			BigDecimal bdDiscount_untender_total = new BigDecimal(0);//非标优惠总价
			BigDecimal bdDiscount_unit_price_total = new BigDecimal(0);//优惠提价总价
			
			BigDecimal bdTotalPriceOld = new BigDecimal(0);	//商品原总价
			BigDecimal bdTotalPrice = new BigDecimal(0);	//商品现在总价
			BigDecimal bdTotalFreight = new BigDecimal(0);	//总运费
			// new BigDecimal(double) keeps the exact binary value of each rate; rounding happens
			// once per total, half up to two places.
			BigDecimal bdBeforePrice = new BigDecimal(discount_before_price);//先款优惠单价
			BigDecimal bdUntender = new BigDecimal(discount_untender);
			
			BigDecimal bdUnitPrice = new BigDecimal(discount_unit_price);//优惠
			BigDecimal bdFreight = new BigDecimal(freight_unit);//运费
			
			for (int i = 0; i < size ; i ++) {
				
				Goods item = mSelectGoodsList.get(i);
				BigDecimal bdItemPrice = new BigDecimal(item.getPrice());
				BigDecimal bdItemLastPrice = new BigDecimal(item.getLastPrice());
				// For example 2 × 1.5 t at 3000 (last 2965) and 1 × 2 t at 2800 (last 2765),
				// freight 50, rates 20, 10 and 5: original 14600.00, final 14425.00, freight
				// 250.00, discounts 100.00, 50.00 and 25.00.
				BigDecimal bdItemTotalWeight = new BigDecimal(item.getCount()).multiply(new BigDecimal(item.getWeight()));//这个商品的总重量
				
				bdDiscount_before_price_total = bdDiscount_before_price_total.add(bdItemTotalWeight.multiply(bdBeforePrice));
				bdDiscount_untender_total = bdDiscount_untender_total.add(bdItemTotalWeight.multiply(bdUntender));
				bdDiscount_unit_price_total = bdDiscount_unit_price_total.add(bdItemTotalWeight.multiply(bdUnitPrice));
				bdTotalFreight = bdTotalFreight.add(bdItemTotalWeight.multiply(bdFreight));
				
				bdTotalPriceOld = bdTotalPriceOld.add(bdItemTotalWeight.multiply(bdItemPrice));
				// Uses each item's stored last price, so the total follows whatever CalculateTask
				// last wrote for that item.
				bdTotalPrice = bdTotalPrice.add(bdItemTotalWeight.multiply(bdItemLastPrice));
			}
	
			final String totalGoodsPriceDiscountBefore = StringAppUtil.formatDecimal(bdDiscount_before_price_total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsPriceDiscountUntender = StringAppUtil.formatDecimal(bdDiscount_untender_total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsPriceDiscountUnit = StringAppUtil.formatDecimal(bdDiscount_unit_price_total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsFreight = StringAppUtil.formatDecimal(bdTotalFreight.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			
			final String totalGoodsPriceOld = StringAppUtil.formatDecimal(bdTotalPriceOld.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
			final String totalGoodsPrice = StringAppUtil.formatDecimal(bdTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
	
			// calculateTotal() runs on the UI thread, posted by CalculateTask; the labels are still set
			// through mHandler.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					tv_discount_before_price_total.setText(totalGoodsPriceDiscountBefore);
					tv_discount_untender_total.setText(totalGoodsPriceDiscountUntender);
					tv_discount_unit_price_total.setText(totalGoodsPriceDiscountUnit);
					tv_freight_total.setText(totalGoodsFreight);
					
					tv_price_total_old.setText(totalGoodsPriceOld);
					tv_price_total.setText(totalGoodsPrice);
				}
			});
		}
	}
	/**
	 * A Runnable run on mThreadPool. It computes one row's last price,
	 * total weight, remaining stock and total price, posts them to the row's views, and then
	 * recomputes the order totals.
	 */
	private class CalculateTask implements Runnable{
		
		/**
		 * The item edited by the row; the task writes its last price and total weight back into
		 * it.
		 */
		private Goods goods = null;
		private TextView tv_goods_last_price;
		private TextView tv_weight_rest;
		private TextView tv_price;
		private TextView tv_weight;
		
		/**
		 * Keeps the row's label views so the results go to the row that queued the task.
		 */
		public CalculateTask(Goods goods,TextView tv_goods_last_price, TextView tv_weight_rest,
			TextView tv_total_price,TextView tv_total_weight) {
			
			this.goods = goods;
			this.tv_goods_last_price = tv_goods_last_price;
			this.tv_weight_rest = tv_weight_rest;
			this.tv_price = tv_total_price;
			this.tv_weight = tv_total_weight;
		}
		@Override
		public void run() {
			
			if (goods != null) {
				
				final String resultWeight;
				final String resultRestWeight;
				final String resultPrice;
				
				// Item values are read when the task runs, not when it was queued, so an edit
				// already applied to the Goods object is seen.
				double 	price 				= goods.getPrice();
				int 	count 				= goods.getCount();
				double 	weight				= goods.getWeight();
				double 	totalStorageWeight	= goods.getTotalCount();		//单位：t
	
				BigDecimal bdPrice = new BigDecimal(price);
				BigDecimal bdCount = new BigDecimal(count);
				BigDecimal bdWeight = new BigDecimal(weight);
				BigDecimal bdTotalStorageWeight = new BigDecimal(totalStorageWeight);
				
				// The three discount fields are read at run time; for example price 3000 with
				// rates 20, 10 and 5 gives a last price of 2965.00, rounded half up to two places.
				BigDecimal bdLastPrice = bdPrice.subtract(new BigDecimal(discount_before_price))
												.subtract(new BigDecimal(discount_untender))
												.subtract(new BigDecimal(discount_unit_price))
												.setScale(2, BigDecimal.ROUND_HALF_UP);
				//设置此商品的最终单价
				goods.setLastPrice(bdLastPrice.doubleValue());
				
				String priceStr = StringAppUtil.formatDecimal(goods.getLastPrice(), 2);
				String weightStr = StringAppUtil.formatDecimal(bdWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(), 3);
				
				// Total weight and stock remainder are rounded to three places; 2 × 1.5 t gives
				// 3.000 t, and a stock of 10 leaves 7.000 t.
				double totalWeight = bdCount.multiply(bdWeight).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
				
				// The row total uses the rounded last price: 2 × 1.5 × 2965 = 8895.00.
				String totalPrice = StringAppUtil.formatDecimal(bdCount.multiply(bdWeight).multiply(bdLastPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);
				
				// Stored on the item; save sends the per-piece Weight, not this total.
				goods.setTotalWeight(totalWeight);
				
				// With the numbers above the labels read "2*1.500t=3.000t" and
				// "2*2965.00*1.500t=8895.00".
				resultWeight = (count + "*" + weightStr + "t=" + StringAppUtil.formatDecimal(totalWeight, 3) + "t");
				resultPrice = (count + "*" + priceStr + "*" + weightStr + "t=" + totalPrice);
				resultRestWeight = StringAppUtil.formatDecimal(bdTotalStorageWeight.subtract(bdCount.multiply(bdWeight)).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(), 3) + "t";
				// Row labels are posted to the UI thread, and the order totals are recomputed there
				// too, so the goods list is only read on the thread that changes it.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// The last price is read again from the item; calculateTotal follows, so
						// every finished row refreshes the order totals.
						tv_goods_last_price.setText(StringAppUtil.formatDecimal(goods.getLastPrice(), 2)+"/t");
						tv_weight.setText(resultWeight);
						tv_price.setText(resultPrice);
						tv_weight_rest.setText(resultRestWeight);
						
						//需要计算总价
						calculateTotal();
					}
				});
			}
		}
	}
}
