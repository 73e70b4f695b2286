/*
 * Android screen for entering a purchase order: the user picks an order type, a supplier and a
 * warehouse in three ListDialog pickers, then chooses goods in GoodsListActivity and edits each
 * item's price and count in rows built in code. The type picker drives the loading of the supplier
 * and warehouse lists, and changing the supplier empties the chosen goods. Each edit queues a
 * CalculateTask on one background thread; the task posts the row's subtotal text to mHandler,
 * which then recomputes the order total and freight total on the UI thread. save() checks the
 * pickers and goods, builds one JSON object from the shared fields and sends it through
 * PurchaseOrderNetwork. initView must run before initData, because initData uses the picker views
 * it looks up.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.callback.ListDialogCallBackListener;
import com.valtezo.view.dialog.ListDialog;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.network.Network;
import com.valtezo.view.network.PurchaseOrderNetwork;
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

public class AddPurchaseOrderActivity extends BaseActivity
							implements View.OnClickListener {
	
	private Button btn_ok = null;//确定按钮
	private CheckBox cb_money_standard = null,//金额标准
					 cb_freight_standard = null;//运费标准
	private View ll_select_commodity = null;
	private LinearLayout lvfs_goods_list = null;//商品列表
	
	/**
	 * Shared by the row views, the background tasks, the totals and save(); onActivityResult
	 * replaces it with the list returned from GoodsListActivity.
	 */
	private ArrayList<Goods> mSelectGoodsList = new ArrayList<Goods>();//被选中的商品列表
	
	/**
	 * The supplier and warehouse lists are reassigned when network replies arrive, so the picker
	 * callbacks read these fields at click time and always index the latest list.
	 */
	private List<BaseEntity> mOrderTypeList = new ArrayList<BaseEntity>(),//采购单类型
							 mSupplierList = new ArrayList<BaseEntity>(),//供应商列表
							 mStorageList = new ArrayList<BaseEntity>();//仓库列表
	
	private ListDialog ld_order_type = null,//采购单类型
					   ld_stroe_house = null,//仓库
					   ld_customer_supplier = null;//供应商
	
	private EditText et_unit_freight = null,//单位运费
					 et_contact_info = null,//联系方式
					 et_remarks = null;//备注
	
	private TextView tv_price_total = null,//金额
					 tv_price_freight = null;//运费
	
	/**
	 * An empty mCurSupplierId means no supplier has been picked yet, and the add-goods click is
	 * refused. mCurSupplierType holds the chosen order type id, "0" or "2".
	 */
	private String mCurSupplierId = "",//当前选中的供应商ID
				   mCurSupplierType = "";//当前选中的供应商类别
	
	/**
	 * Set by the add-goods click when the trader's supplier and warehouse are the same entry; the
	 * next warehouse change then empties the goods list once.
	 */
	private boolean isClearGoodsList = false;//仓库变更时是否清空已选商品列表
	
	//线程池
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	/**
	 * shutdown() still runs tasks that are already queued but rejects any that are submitted
	 * later.
	 */
	@Override
	protected void onDestroy() {
		// The calculation thread ends with the screen.
		mThreadPool.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Computes one goods row's subtotal text off the UI thread and posts the result back through
	 * mHandler. The single-thread executor runs tasks in order, so when several edits arrive
	 * quickly the row ends up showing the last one.
	 */
	private class CalculateTask implements Runnable{
		
		private Goods goods = null;
		
		private TextView tv_price,tv_weight;
		
		public CalculateTask(Goods goods, TextView tv_total_price, TextView tv_total_weight) {
			super();
			this.goods = goods;
			this.tv_price = tv_total_price;
			this.tv_weight = tv_total_weight;
		}


		@Override
		public void run() {
			if(goods != null){
				//根据选中商品及用户输入来设置最终合计
				double price = goods.getPrice();
				int count = goods.getCount();
				double weight = goods.getWeight();
				BigDecimal bdPrice = new BigDecimal(price);
				BigDecimal bdCount = new BigDecimal(count);
				BigDecimal bdWeight = new BigDecimal(weight);
				
				// Unit price and unit weight are rounded half-up to 2 and 3 decimals before
				// StringAppUtil.formatDecimal turns them into text. Each subtotal is rounded from
				// the exact product, not from these rounded parts.
				String priceStr = StringAppUtil.formatDecimal(bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(), 2);//单价
				String weightStr = StringAppUtil.formatDecimal(bdWeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(), 3);//单重
				String totalWeight = StringAppUtil.formatDecimal(bdCount.multiply(bdWeight).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue(),3);//小计重量
				// Price is per ton, so the amount is count × price × weight. Example: count 3,
				// price 1200.5 and weight 2.125 give 7653.1875, which rounds to 7653.19; the
				// weight subtotal is 3 × 2.125 = 6.375t.
				String totalPrice = StringAppUtil.formatDecimal(bdCount.multiply(bdPrice).multiply(bdWeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),2);//小计金额
				
				//数量*单重=小计重量
				//数量*单价*单重=小计金额
				final String resultWeight = count + "*" + weightStr + "t=" + totalWeight + "t";
				final String resultPrice = count + "*" + priceStr + "*"  + weightStr + "t=" + totalPrice;
				
				// The TextViews and the totals may only be touched on the UI thread, so the
				// finished strings are posted rather than set here.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						tv_weight.setText(resultWeight);
						tv_price.setText(resultPrice);
						//计算合计金额和运费合计 (on the UI thread, which changes the goods list)
						calculateTotal();
					}
				});
			}
		}
		
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_purchase_order);
		
		//设置标题栏
		((TopTitleBar)findViewById(R.id.ttb_title_bar)).findViewById(R.id.tvNavBack).setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		cb_money_standard = (CheckBox) findViewById(R.id.cb_money_standard);
		cb_freight_standard = (CheckBox) findViewById(R.id.cb_freight_standard);
		
		findViewById(R.id.tv_add_commodity).setOnClickListener(this);
		ll_select_commodity = findViewById(R.id.ll_select_commodity);
		lvfs_goods_list = (LinearLayout) findViewById(R.id.lvfs_goods_list);
		
		ld_order_type = (ListDialog) findViewById(R.id.ld_type);
		ld_stroe_house = (ListDialog) findViewById(R.id.ld_stroe_house);
		ld_customer_supplier = (ListDialog) findViewById(R.id.ld_supplier);
		
		et_unit_freight = (EditText) findViewById(R.id.et_unit_freight);
		// Any change to the unit freight field recomputes only the order-level totals, because
		// freight does not enter the row subtotals.
		et_unit_freight.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				calculateTotal();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_contact_info = (EditText) findViewById(R.id.et_contact_info);
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		
		tv_price_total = (TextView) findViewById(R.id.tv_price_total);
		tv_price_freight = (TextView) findViewById(R.id.tv_price_freight);
	}
	
	/**
	 * Fills the order type picker and wires the three pickers. The type picker triggers the
	 * supplier load, and for type "0" or an empty type also the warehouse load; supplier changes
	 * empty the goods list.
	 */
	@Override
	protected void initData() {
		//构造采购单类型数据
		getNetworkData();
		
		//设置点击事件
		ld_order_type.initData("请选择采购单类型", mOrderTypeList, new ListDialogCallBackListener() {
			
			@Override
			public void OnChange(int position) {
				mCurSupplierType = mOrderTypeList.get(position).getId();
				getSupplierList();
				
				// Type "2" takes no branch here, because getSupplierList loads its warehouse list
				// in a second request.
				if(TextUtils.isEmpty(mCurSupplierType) || mCurSupplierType.equals("0")){//厂商类型是钢厂
					getStoreHouseList();
				}
				
			}
		});
		ld_customer_supplier.initData("请选择供应商", mSupplierList, new ListDialogCallBackListener() {
			
			@Override
			public void OnChange(int position) {
				mCurSupplierId = mSupplierList.get(position).getId();
				mSelectGoodsList.clear();
				buildGoodsListView();
			}
		});
		ld_stroe_house.initData("请选择仓库", mStorageList,new ListDialogCallBackListener() {
			
			@Override
			public void OnChange(int position) {
				if(isClearGoodsList){
					isClearGoodsList = false;
					mSelectGoodsList.clear();
					buildGoodsListView();
				}
			}
		});
	}

	/**
	 * 构造采购单类型列表
	 */
	private void getNetworkData() {
		//构造采购单类型列表
		BaseEntity steelMill = new BaseEntity();
		steelMill.setId("0");
		steelMill.setName("钢厂");
		
		BaseEntity trader = new BaseEntity();
		trader.setId("2");
		trader.setName("贸易商");
		
		mOrderTypeList.add(steelMill);
		mOrderTypeList.add(trader);
		
		ld_order_type.notifyDataSetChanged(mOrderTypeList);
	}
	
	/**
	 * 获取对应的供应商列表
	 */
	private void getSupplierList() {
		mDialog.show();
		Network.getSupplierList(UserTokenUtil.getToken(this),mCurSupplierType,new CallBackListener() {
			@Override
			public void onCallBackCompleted(Msg m) {
				if(m!=null){
					if(m.getSuccess()){
						if(m.getData()!=null){
							mSupplierList=(List<BaseEntity>) m.getData();
							ld_customer_supplier.notifyDataSetChanged(mSupplierList);
							
							if(mCurSupplierType.equals("2")){
								// The chained request is made only after the trader list has
								// arrived, because its reply appends mSupplierList to the type "1"
								// entries.
								Network.getSupplierList(UserTokenUtil.getToken(AddPurchaseOrderActivity.this),"1",new CallBackListener() {
									@Override
									public void onCallBackCompleted(Msg m) {
										if(m!=null){
											if(m.getSuccess()){
												if(m.getData()!=null){
													List<BaseEntity> tempList = (List<BaseEntity>) m.getData();
													tempList.addAll(mSupplierList);
													mStorageList=tempList;
													ld_stroe_house.notifyDataSetChanged(mStorageList);
												}
											}else{
												Toast.makeText(AddPurchaseOrderActivity.this,m.getMsg(),Toast.LENGTH_SHORT).show();
											}
										}
										mDialog.dismiss();
									}
									
								});
							}
						}
					}else{
						Toast.makeText(AddPurchaseOrderActivity.this,m.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}

				mDialog.dismiss();
			}
		});
		// These run as soon as the request is sent and do not wait for its reply, so the rows are
		// cleared whatever the request's outcome.
		mSelectGoodsList.clear();
		buildGoodsListView();
	}
	
	/**
	 * 获取仓库列表
	 */
	private void getStoreHouseList() {
		Network.getSupplierList(UserTokenUtil.getToken(this),"1",new CallBackListener() {
			
			@Override
			public void onCallBackCompleted(Msg m) {
				if(m!=null){
					if(m.getSuccess()){
						if(m.getData()!=null){
							mStorageList=(List<BaseEntity>) m.getData();
							ld_stroe_house.notifyDataSetChanged(mStorageList);
						}
					}else{
						Toast.makeText(AddPurchaseOrderActivity.this,m.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				mDialog.dismiss();
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tvNavBack://返回
				back();
				break;
			case R.id.btn_ok://确定
				save();
				break;
			case R.id.tv_add_commodity://添加商品
				// The first condition is true for the empty initial value, so the request is
				// refused until a supplier has been picked.
				if(mCurSupplierId != null && "".equals(mCurSupplierId)){
					Toast.makeText(this, "请选择供应商！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				//获取当前选中的供应商
				String supplier_id = mCurSupplierId;
				// For a trader order where the supplier and the warehouse are the same entry, an
				// empty supplier_id is passed to GoodsListActivity, and isClearGoodsList makes the
				// next warehouse change empty the goods chosen this way.
				if(mCurSupplierType.equals("2") && ld_customer_supplier.getItem() >= 0 && ld_stroe_house.getItem() >= 0){
					String supplierId = mSupplierList.get(ld_customer_supplier.getItem()).getId();
					String stroeHouseId = mStorageList.get(ld_stroe_house.getItem()).getId();
					
					if(!TextUtils.isEmpty(supplierId) && !TextUtils.isEmpty(stroeHouseId)){
						if(supplierId.equals(stroeHouseId)){
							supplier_id = "";
							isClearGoodsList = true;
						}
					}
				}
				
				Intent intent = new Intent(this, GoodsListActivity.class);
				// The chosen goods are passed along, presumably so that GoodsListActivity can show
				// what is already selected; its reply is handled under request code 2001 in
				// onActivityResult.
				intent.putExtra("type", 2);
				intent.putExtra("supplier_id", supplier_id);
				
				if(mSelectGoodsList != null){
					intent.putExtra("goods_list", mSelectGoodsList);
				}
				
				startActivityForResult(intent, 2001);
				break;
		}
	}

	/**
	 * Checks, in order, the type, supplier and warehouse pickers, a non-empty goods list, and then
	 * each item for a zero price or zero count. The first failing check shows a toast and stops.
	 * Only after all checks pass does it build the JSON and send it.
	 */
	private void save() {
		if(ld_order_type.getItem() < 0){
			Toast.makeText(this, "请选择采购单类型！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(ld_customer_supplier.getItem() < 0){
			Toast.makeText(this, "请选择供应商！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(ld_stroe_house.getItem() < 0){
			Toast.makeText(this, "请选择仓库！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(mSelectGoodsList == null || mSelectGoodsList.size() == 0){
			Toast.makeText(this, "请选择商品！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//是否有异常数据
		for(Goods goods : mSelectGoodsList){
			if(goods.getPrice() == 0){
				Toast.makeText(this, "商品价格不能为0！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(goods.getCount() == 0){
				Toast.makeText(this, "商品件数最少是一件！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		mOrderTypeList.get(ld_order_type.getItem()).getId();//采购单类型ID
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Token", UserTokenUtil.getToken(this));
			jsonObject.put("PurchaseType", "0");
			
			JSONObject objProvider = new JSONObject();//供应商
			// The range checks guard against a picker index that points past a list which was
			// replaced after the selection was made.
			if (ld_customer_supplier.getItem() > -1 && mSupplierList.size() > ld_customer_supplier.getItem()){
				objProvider.put("Id",mSupplierList.get(ld_customer_supplier.getItem()).getId());
			}
			jsonObject.put("Provider",objProvider);
			
			JSONObject objWarehouse = new JSONObject();//仓库
			if (ld_stroe_house.getItem() > -1 && mStorageList.size() > ld_stroe_house.getItem()){
				objWarehouse.put("Id",mStorageList.get(ld_stroe_house.getItem()).getId());
			}
			jsonObject.put("ToDepot", objWarehouse);
			
			jsonObject.put("IsStandard", cb_money_standard.isChecked());//金额标准
			jsonObject.put("IsPublicDelivery", cb_freight_standard.isChecked());//运费标准
			jsonObject.put("Contact", et_contact_info.getText().toString().trim());//联系方式
			jsonObject.put("Remarks", et_remarks.getText().toString().trim());//备注
			
			// Each item is sent with its raw unrounded weight, count, price and id; rounding is
			// applied only to the displayed subtotals and totals.
			JSONArray jsonArray = new JSONArray();
			JSONObject item = null;
			
			for(Goods goods : mSelectGoodsList){
				item = new JSONObject();
				item.put("Weight", goods.getWeight());//单位重量
				item.put("Count", goods.getCount());//件数
				item.put("Price", goods.getPrice());//商品单价
				item.put("Id", goods.getId());//商品编号
				
				jsonArray.put(item);
			}
			
			jsonObject.put("Goodses", jsonArray);
			
			// The freight as the freight total counts it, rounded half-up to 2 decimals, so
			// "12.345" is sent as 12.35.
			double freightPrice=getUnitFreight().setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			jsonObject.put("DeliveryPrice", freightPrice);//单位运费
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// The button stays disabled until the reply arrives, so a second tap cannot send the same
		// order twice. It is enabled again on every reply, including failures.
		mDialog.show();
		btn_ok.setEnabled(false);
		PurchaseOrderNetwork.addPurchaseOrder(jsonObject.toString(), new CallBackListener() {
			
			@Override
			public void onCallBackCompleted(Msg m) {
				mDialog.cancel();
				btn_ok.setEnabled(true);
				
				if(m != null){
					if(m.getSuccess()){
						Toast.makeText(AddPurchaseOrderActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
						
						//发送广播，告知其它界面刷新数据
						Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_purchasing_order");
						sendBroadcast(intent);
						
						back();
					}else{
						Toast.makeText(AddPurchaseOrderActivity.this, m.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result that carries data replaces the selection, whatever the result code. Every
		// returned item is reset to count 1 and price 1 before the rows are rebuilt, so earlier
		// edits to price and count are not kept.
		switch(requestCode){
			case 2001://选择商品
				if (data != null) {
					Serializable serializable = data.getSerializableExtra("goods_list");
					
					if (serializable != null) {
						mSelectGoodsList = (ArrayList<Goods>)serializable;
					} else {
						mSelectGoodsList = new ArrayList<Goods>();
					}
					
					for(Goods goods : mSelectGoodsList){
						goods.setCount(1);
						goods.setPrice(1);
					}
					
					buildGoodsListView();
				}
				break;
		}
	}
	
	/**
	 * 生成商品列表视图
	 */
	private void buildGoodsListView() {
		if (mSelectGoodsList != null) {
			lvfs_goods_list.removeAllViews();
			tv_price_total.setText("");
			tv_price_freight.setText("");
			
			int size = mSelectGoodsList.size();
			
			for (int i = 0; i < size; i++) {
				final Goods item = mSelectGoodsList.get(i);// 每个item实体类对象
				final View convertView = LayoutInflater.from(this).inflate(R.layout.adapter_selected_goods_list_item, null);
				
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 商品名
				final TextView tv_goods_total_weight = (TextView) convertView.findViewById(R.id.tv_goods_total_weight);// 小计吨数
				final TextView tv_goods_total_price = (TextView) convertView.findViewById(R.id.tv_goods_total_price);// 小计金额
				final EditText ed_goods_price = (EditText) convertView.findViewById(R.id.ed_goods_price);// 单价
				final EditText ed_goods_num = (EditText) convertView.findViewById(R.id.ed_goods_num);//件数
				ImageView img_delete = (ImageView) convertView.findViewById(R.id.img_delete);//删除
				
				//单价输入框设置监听，否则无法同步价格
				ed_goods_price.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						String price = s.toString();
						if(TextUtils.isEmpty(price)){
							// An empty field counts as price 0. Text that cannot be parsed is
							// replaced with "0", and that setText fires this watcher again, which
							// records 0 and recalculates; the return avoids running the
							// calculation twice.
							item.setPrice(0);
						}else{
							try{
								item.setPrice(Double.valueOf(price));
							}catch(Exception e){
								item.setPrice(0);
								ed_goods_price.setText("0");
								return;
							}
						}
						
						calculate(tv_goods_total_price,tv_goods_total_weight,item);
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
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						String num = s.toString();
						if(TextUtils.isEmpty(num)){
							// Same rules as the price field: empty or unparsable text counts as 0,
							// which save() later rejects.
							item.setCount(0);
						}else{
							try{
								item.setCount(Integer.valueOf(num));
							}catch(Exception e){
								item.setCount(0);
								ed_goods_num.setText("0");
								return;
							}
						}
						
						calculate(tv_goods_total_price, tv_goods_total_weight,item);
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				//商品删除
				img_delete.setTag(i);
				img_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch(v.getId()){
							case R.id.img_delete:
								int index = (Integer) v.getTag();
								if (index >= 0 && index < mSelectGoodsList.size()) {
									mSelectGoodsList.remove(index);//删除商品
									buildGoodsListView();//刷新商品列表
								}
								break;
						}
					}
				});
				
				tv_name.setText(item.getName() + "/" + item.getStandard() + "/" + item.getFormat());
				ed_goods_price.setText(StringAppUtil.formatDecimal(item.getPrice(),2));
				ed_goods_num.setText(item.getCount() + "");
				
				lvfs_goods_list.addView(convertView);
			}
			
		}
	}

	/**
	 * 根据选中商品及用户输入来设置最终合计
	 * @param tv_total_price 小计金额
	 * @param tv_total_weight 小计重量
	 * @param goods 商品
	 */
	private void calculate(TextView tv_total_price,
			TextView tv_total_weight, final Goods goods) {
		CalculateTask calTask = new CalculateTask(goods, tv_total_price, tv_total_weight);
		mThreadPool.execute(calTask);
	}
	
	/**
	 * The unit freight typed; an empty field counts as 0.
	 */
	private BigDecimal getUnitFreight() {
		String unitFreightPrice = et_unit_freight.getText().toString();
		if(TextUtils.isEmpty(unitFreightPrice)){
			unitFreightPrice = "0";
		}
		try {
			return new BigDecimal(unitFreightPrice);
		} catch (NumberFormatException e) {
			// 输入不完整（如只输入了"."）时按0计算
			return new BigDecimal(0);
		}
	}

	/**
	 * 计算合计金额和运费合计
	 */
	private void calculateTotal(){
		if (mSelectGoodsList != null) {
			int size = mSelectGoodsList.size();
			BigDecimal bdTotalPrice = new BigDecimal(0);
			BigDecimal bdTotalWeight = new BigDecimal(0);
			
			for (int i = 0; i < size; i++) {
				Goods item = mSelectGoodsList.get(i);// 每个item实体类对象
				
				BigDecimal bdItemPrice = new BigDecimal(item.getPrice());//商品单价
				BigDecimal bdItemCount = new BigDecimal(item.getCount());//商品的件数
				BigDecimal bdItemWeight = new BigDecimal(item.getWeight());//商品的吨数


				// Freight is counted on the total tonnage. For example, 2×1.5t plus 4×0.5t is
				// 5t, and with unit freight 20 the freight total is 100.00.
				bdTotalWeight = bdTotalWeight.add(bdItemCount.multiply(bdItemWeight));//运费总吨数
				bdTotalPrice = bdTotalPrice.add(bdItemCount.multiply(bdItemPrice).multiply(bdItemWeight));//最终总金额
			}
			
			//运费合计
			BigDecimal bdFreightPrice = getUnitFreight();
			final String totalGoodsFreight = StringAppUtil.formatDecimal(bdTotalWeight.multiply(bdFreightPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),2);
			
			//合计金额
			final String totalGoodsPrice = StringAppUtil.formatDecimal(bdTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),2);
			
			//设置最终价格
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
