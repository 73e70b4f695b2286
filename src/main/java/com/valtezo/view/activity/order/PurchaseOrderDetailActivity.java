/*
 * Loads one purchase order by the id in the launching intent and shows it as two tabbed pages, one
 * for the order's details and one for its approval information. After each successful load,
 * getNetworkList rebuilds both pages and the overflow menu from the order and from whether the
 * user opened it as handler. Each menu choice either calls a PurchaseOrderNetwork or Network
 * endpoint or opens SetPurchaseGoodsIndoActivity. A successful call shows the server message and
 * reloads the order, and most of these calls also send a broadcast first. The loaded order lives
 * in the public purchaseOrder field, and every action reads its id from there. A receiver
 * registered in initView and unregistered in onDestroy reloads the order whenever the
 * price-setting broadcast arrives.
 */
package com.valtezo.view.activity.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.ApprovalCallBack;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.ApprovalDialog;
import com.valtezo.view.dialog.EditNormalPurchaseDialog;
import com.valtezo.view.entity.PurchaseOrder;
import com.valtezo.view.fragment.order.PurchaseOrderDetailFragment;
import com.valtezo.view.fragment.order.PurchaseOrderOperateFragment;
import com.valtezo.view.network.Network;
import com.valtezo.view.network.PurchaseOrderNetwork;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.PagerSlidingTabStrip;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	private PagerSlidingTabStrip psts_order = null;
	private ViewPager vp_order = null;
	private List<Fragment>  mFramentList=new ArrayList<>();
	/**
	 * Top-bar overflow button; buildMenuDialog shows it only when the loaded order yields at least
	 * one menu item.
	 */
	private TextView tvNavFinish;
	/**
	 * Labels of the current menu in display order; doMore turns a tapped index back into its label
	 * through this same array.
	 */
	private String[] menuArray= null;
	
	/**
	 * Taken from the intent's isHander extra and copied onto each loaded order, where it decides
	 * whether the menu offers only approval.
	 */
	private boolean isHander = false;
	public PurchaseOrder purchaseOrder;//单据信息
	/**
	 * Built anew by buildMenuDialog on each load and null until a load produces a non-empty menu.
	 */
	private AlertDialog editAlertDialog;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_purchase_order_detail);
		TopTitleBar titleBar = (TopTitleBar) this.findViewById(R.id.ttb_title_bar);
		
		titleBar.findViewById(R.id.tvNavBack).setOnClickListener(this);
		psts_order = (PagerSlidingTabStrip) this.findViewById(R.id.psts_order);
		vp_order = (ViewPager) this.findViewById(R.id.vp_order);

		tvNavFinish = (TextView) findViewById(R.id.tvNavFinish);
		tvNavFinish.setText("· · ·");
		tvNavFinish.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvNavFinish.setVisibility(View.INVISIBLE);
		tvNavFinish.setOnClickListener(this);
		
		// Any broadcast with this action reloads the current order; registered here so it is live
		// from the start and paired with the unregister in onDestroy.
		IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_set_purchase_order_price");
		registerReceiver(mBroadReceiver, filter);
	}

	@Override
	protected void initData() {
		String id = getIntent().getStringExtra("id");
		// Set before the request starts so the reply can stamp it onto the order.
		isHander = getIntent().getBooleanExtra("isHander", false);
		getNetworkList(id);
	}
	
	private void getNetworkList(String id) {
		mDialog.show();
		PurchaseOrderNetwork.getPurchaseOrderDetail(UserTokenUtil.getToken(this), id,
				new CallBackListener() {
					@Override
					public void onCallBackCompleted(Msg msg) {
						mDialog.dismiss();
						// A reply that comes after the screen closed (as after an approval) is
						// dropped, since its views and fragment manager are gone.
						if (msg != null && !isFinishing()) {
							if (msg.getSuccess()) {
								if (msg.getData() != null) {
									purchaseOrder = (PurchaseOrder) msg.getData();
									purchaseOrder.setHander(isHander);
									// A fresh list and adapter on every load, so a reload after an
									// action builds new pages from the new order instead of
									// keeping the old fragments.
									mFramentList = new ArrayList<Fragment>();
									mFramentList.add(new PurchaseOrderDetailFragment());
									mFramentList.add(new PurchaseOrderOperateFragment());
									vp_order.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
									psts_order.setViewPager(vp_order);
									setTabsValue();
									// The limit equals the page count, two here, so both pages
									// stay alive while switching tabs.
									vp_order.setOffscreenPageLimit(mFramentList.size());
									vp_order.setCurrentItem(0);
									
									if(purchaseOrder != null){
										buildMenuDialog(purchaseOrder);
									}
								}
							}
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNavBack:
			back();
			break;
		case R.id.tvNavFinish:
			if (editAlertDialog != null) {
				editAlertDialog.show();
			}
			break;
		default:
			break;
		}
	}

	private void setTabsValue() {
		// Every branch is empty, so selecting a page triggers nothing beyond the pager's own
		// behaviour.
		psts_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:

					break;
				case 1:

					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Serves pages straight from mFramentList, so the count, items and titles follow whichever
	 * list the latest load installed.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is chosen by fragment class, and any other class would get an empty title.
			String title = "";
			if (mFramentList != null) {
				Fragment f = mFramentList.get(position);
				if (f instanceof PurchaseOrderDetailFragment) {
					title = "单据信息";
				} else if (f instanceof PurchaseOrderOperateFragment) {
					title = "审批信息";
				}
			}
			return title;
		}

		@Override
		public int getCount() {
			return mFramentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFramentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// New ids per load, so a reload's fresh pages replace the old ones instead of reusing them.
			return mFramentList.get(position).hashCode();
		}
	}
	
	/**
	 * A handler gets only the approval item. For anyone else, only the order's creator, matched by
	 * name against the signed-in user, gets items chosen by the state code. Other users hit an
	 * early return that leaves the button and dialog as they were.
	 */
	private void buildMenuDialog(PurchaseOrder purchaseOrder) {
		List<String> menuList = new ArrayList<>();
		if (purchaseOrder.isHander()) {
			menuList.add("审批");
		} else {
			if(!purchaseOrder.getCreaterName().equals(UserTokenUtil.getUserName(PurchaseOrderDetailActivity.this))){
				return ;
			}
			// Worked example: state "4" skips cancel and confirm, then adds edit-contacts,
			// transfer, and price-and-weight, giving three items where index 2 is
			// price-and-weight.
			String state = purchaseOrder.getStateStr();
			if (!TextUtils.isEmpty(state)) {
				if (state.equals("0") || state.equals("2")) {
					menuList.add("取消采购单");
				}
				if (state.equals("2")) {
					menuList.add("确认完成");
				}
				// State "3" fails every test in this block, so its menu is empty and the button is
				// hidden.
				if (!state.equals("3")) {
					menuList.add("修改联系人和备注");
				}
				if (state.equals("4")) {
					menuList.add("转入库单");
				}
				if (state.equals("0") || state.equals("4")) {
					menuList.add("设置实际采购价格及重量");
				}
				// The two price items never appear together: "0" and "4" get price-and-weight
				// (type 1), and "1", "5", "6" and "7" get price only (type 0).
				if (state.equals("1") || state.equals("5") || state.equals("6") || state.equals("7")) {
					menuList.add("设置实际采购价格");
				}
			}
		}
		
		if (menuList != null && menuList.size() > 0) {
			tvNavFinish.setVisibility(View.VISIBLE);
			menuArray = menuList.toArray(new String[menuList.size()]);
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

			alertBuilder.setItems(menuArray, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into menuArray, the same array passed to setItems, so
					// doMore resolves the tapped label.
					editAlertDialog.dismiss();
					doMore(which);
				}
			});

			editAlertDialog = alertBuilder.create();
		} else {
			tvNavFinish.setVisibility(View.INVISIBLE);
		}
	}
	
	private void doMore(int which) {
		// Ignores an index outside the current menu.
		if (menuArray != null && which >= 0 && which < menuArray.length) {
			String type = menuArray[which];
			// Labels are compared as text, so each label here must match the one added in
			// buildMenuDialog exactly.
			if (type.equals("审批")) {
				new ApprovalDialog(this, new ApprovalCallBack() {
					
					@Override
					public void onSureButtonClick(String message) {
						if (purchaseOrder != null) {
							approval(purchaseOrder.getId(), true, message);
						}
					}
					
					@Override
					public void onRejectedButtonClick(String message) {
						if (purchaseOrder != null) {
							approval(purchaseOrder.getId(), false, message);
						}
					}
				}).show();
			} else if (type.equals("取消采购单")) {
				if (purchaseOrder != null) {
					cancelPurchaseOrder(purchaseOrder.getId());
				}
			} else if (type.equals("确认完成")) {
				if (purchaseOrder != null) {
					completePurchaseOrder(purchaseOrder.getId());
				}
			} else if (type.equals("修改联系人和备注")) {
				if (purchaseOrder != null) {
					EditNormalPurchaseDialog dialog = new EditNormalPurchaseDialog(this, purchaseOrder.getContacts(), purchaseOrder.getRemarks(), new EditNormalPurchaseDialog.OnNormalPurchaseDialogListener() {
						@Override
						public void onClick(String contacts, String remarks) {
							if (purchaseOrder != null) {
								editContactAndRemark(purchaseOrder.getId(), contacts, remarks);
							}
						}
					});
					dialog.show();
				}
			} else if (type.equals("转入库单")) {
				if (purchaseOrder != null) {
					storePurchaseOrder(purchaseOrder.getId());
				}
			} else if (type.equals("设置实际采购价格及重量")) {
				Intent intent = new Intent(this, SetPurchaseGoodsIndoActivity.class);
				intent.putExtra("type", 1);
				// The id and goods extras are attached only when a goods list exists, but the
				// screen is started either way.
				if (purchaseOrder != null && purchaseOrder.getGoodsList() != null) {
					intent.putExtra("order_id", purchaseOrder.getId());
					intent.putExtra("goods_list", (ArrayList) purchaseOrder.getGoodsList());
				}
				startActivity(intent);
			} else if (type.equals("设置实际采购价格")) {
				Intent intent = new Intent(this, SetPurchaseGoodsIndoActivity.class);
				intent.putExtra("type", 0);
				if (purchaseOrder != null && purchaseOrder.getGoodsList() != null) {
					intent.putExtra("order_id", purchaseOrder.getId());
					intent.putExtra("goods_list", (ArrayList) purchaseOrder.getGoodsList());
				}
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Sends the token, order id, remarks and contacts as one JSON body; a success reloads the
	 * order so the pages and menu show the change.
	 */
	private void editContactAndRemark(final String id, String contacts, String remarks) {
		try {
			JSONObject json = new JSONObject();
			json.put("token", UserTokenUtil.getToken(PurchaseOrderDetailActivity.this));
			json.put("id", id);
			json.put("Remarks", remarks);
			json.put("Contact", contacts);
			mDialog.show();
			PurchaseOrderNetwork.editNormalPurchaseOrder(json.toString(), new CallBackListener() {
				
				@Override
				public void onCallBackCompleted(Msg msg) {
					// The progress dialog closes on any reply; a null reply shows no message.
					mDialog.cancel();
					if (msg != null) {
						Toast.makeText(PurchaseOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
						if (msg.getSuccess()) {
							getNetworkList(id);
						}
					}
				}
			});
		} catch (Exception e) {
			// If building the JSON or starting the request throws, only the progress dialog is
			// closed.
			mDialog.cancel();
		}
	}
	
	private void cancelPurchaseOrder(final String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("token", UserTokenUtil.getToken(PurchaseOrderDetailActivity.this));
			json.put("id", id);
			mDialog.show();
			PurchaseOrderNetwork.cancelPurchaseOrder(json.toString(), new CallBackListener() {
				
				@Override
				public void onCallBackCompleted(Msg msg) {
					mDialog.cancel();
					if (msg != null) {
						Toast.makeText(PurchaseOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
						if (msg.getSuccess()) {
							//send broadcast
							Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_purchasing_order");
		                    sendBroadcast(intent);
		                    
							getNetworkList(id);
						}
					}
				}
			});
		} catch (Exception e) {
			mDialog.cancel();
		}
	}
	
	/**
	 * Same flow as cancelPurchaseOrder against the completion endpoint: a success shows the
	 * message, broadcasts, then reloads.
	 */
	private void completePurchaseOrder(final String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("token", UserTokenUtil.getToken(PurchaseOrderDetailActivity.this));
			json.put("id", id);
			mDialog.show();
			PurchaseOrderNetwork.completeNormalPurchaseOrder(json.toString(), new CallBackListener() {
				
				@Override
				public void onCallBackCompleted(Msg msg) {
					mDialog.cancel();
					if (msg != null) {
						Toast.makeText(PurchaseOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
						if (msg.getSuccess()) {
							//send broadcast
							Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_purchasing_order");
		                    sendBroadcast(intent);
							getNetworkList(id);
						}
					}
				}
			});
		} catch (Exception e) {
			mDialog.cancel();
		}
	}
	
	/**
	 * Same flow again against the store endpoint, which the transfer-to-inbound item calls.
	 */
	private void storePurchaseOrder(final String id) {
		try {
			JSONObject json = new JSONObject();
			json.put("token", UserTokenUtil.getToken(PurchaseOrderDetailActivity.this));
			json.put("id", id);
			mDialog.show();
			PurchaseOrderNetwork.storeNormalPurchaseOrder(json.toString(), new CallBackListener() {
				
				@Override
				public void onCallBackCompleted(Msg msg) {
					mDialog.cancel();
					if (msg != null) {
						Toast.makeText(PurchaseOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
						if (msg.getSuccess()) {
							//send broadcast
							Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_purchasing_order");
		                    sendBroadcast(intent);
							getNetworkList(id);
						}
					}
				}
			});
		} catch (Exception e) {
			mDialog.cancel();
		}
	}
	
	/**
	 * Sends Token, OrderId, Pass as a boolean, and Opinion, with no progress dialog. A
	 * JSONException is only logged, and the request still goes out with the fields put before it.
	 */
	private void approval(final String id, boolean pass, String opinion) {
		JSONObject orderJson=new JSONObject();
		try {
			orderJson.put("Token", UserTokenUtil.getToken(PurchaseOrderDetailActivity.this));
			orderJson.put("OrderId", id);
			orderJson.put("Pass", pass);
			orderJson.put("Opinion", opinion);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Network.approval(orderJson.toString(), new CallBackListener() {

			@Override
			public void onCallBackCompleted(Msg msg) {
				if(msg!=null){
					Toast.makeText(PurchaseOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					if(msg.getSuccess()) {
						// Cleared so any later load on this screen no longer stamps the order as
						// handled by this user.
						isHander = false;
						//send broadcast
						Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_purchasing_order");
	                    sendBroadcast(intent);
	                    
						getNetworkList(id);
						// The screen closes right after the reload is requested, so the reload's
						// result arrives after back() and is dropped.
						back();
					}
				}			
			}

		});
	}
	
	private BroadcastReceiver mBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the price-setting action is acted on, and only once an order has loaded, since
            // the reload needs its id.
            if (action.equals("intent_filter_string_zwgwlis_after_set_purchase_order_price")) {
            	if (purchaseOrder != null) {
            		getNetworkList(purchaseOrder.getId());
            	}
            }
        }
    };
    
    @Override
	protected void onDestroy() {
		// Pairs with the registration in initView and runs before the base class tears down.
		if (mBroadReceiver != null) {
            unregisterReceiver(mBroadReceiver);
		}
		super.onDestroy();
	}
}
