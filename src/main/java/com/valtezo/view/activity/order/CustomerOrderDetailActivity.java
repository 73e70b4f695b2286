/*
 * Shows one customer order in two swipeable tabs and offers a menu to approve the order or edit
 * it. The order is fetched by the "id" intent extra, and only a successful response builds the
 * pages and the menu, so the menu labels and mCustomerOrder are set before either can be used. An
 * approval posts the decision, then sends a broadcast that the activity itself is registered for.
 * That broadcast makes any open instance fetch the order again. The receiver is registered in
 * initView and unregistered in onDestroy.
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
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.fragment.order.CustomerOrderDetailFragment;
import com.valtezo.view.fragment.order.CustomerOrderOperateFragment;
import com.valtezo.view.network.CustomerOrderNetWork;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.PagerSlidingTabStrip;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private PagerSlidingTabStrip psts_order = null;
	private ViewPager vp_order = null;

	private List<Fragment> mFramentList = null;

	public CustomerOrder mCustomerOrder;

	/**
	 * Read from the "isHander" intent extra; when true the menu also offers the approval entry.
	 */
	private boolean isHander = false;

	private TextView tvNavFinish;
	/**
	 * Menu labels in display order, filled only after a successful load; editCustomerOrder picks
	 * its action by comparing these exact strings.
	 */
	private String[] items;
	private AlertDialog editAlertDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_order_detail);
		TopTitleBar ttb_title_bar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
		ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);

		psts_order = (PagerSlidingTabStrip) findViewById(R.id.psts_order);
		vp_order = (ViewPager) findViewById(R.id.vp_order);

		tvNavFinish = (TextView) findViewById(R.id.tvNavFinish);

		// Same action that approval broadcasts, so an approval or another sender's broadcast
		// reloads the order shown here.
		IntentFilter filter = new IntentFilter();
		filter.addAction("intent_filter_string_zwgwlis_after_add_customer_order");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void initData() {
		isHander = getIntent().getBooleanExtra("isHander", false);

		getCustomerOrderDetail();
	}

	/**
	 * With an empty or missing "id" extra nothing is requested and the pages stay empty. A failed
	 * response, or one without data, dismisses the dialog and leaves the screen unchanged.
	 */
	public void getCustomerOrderDetail() {
		String id = getIntent().getStringExtra("id");

		if (!TextUtils.isEmpty(id)) {
			mDialog.show();
			CustomerOrderNetWork.getCustomOrderDetail(UserTokenUtil.getToken(this), id, new CallBackListener() {
				@Override
				public void onCallBackCompleted(Msg msg) {
					mDialog.cancel();
					if (msg != null && msg.getSuccess()) {
						if (msg.getData() != null) {
							mCustomerOrder = (CustomerOrder) msg.getData();
							if (mCustomerOrder != null) {
								// A new list and adapter on each load, so a broadcast reload
								// replaces both pages with fresh fragments.
								mFramentList = new ArrayList<>();
								mFramentList.add(new CustomerOrderDetailFragment());
								mFramentList.add(new CustomerOrderOperateFragment());

								vp_order.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
								psts_order.setViewPager(vp_order);
								setTabsValue();
								// The limit equals the page count, 2 here, so neither tab is
								// destroyed when the user swipes away from it.
								vp_order.setOffscreenPageLimit(mFramentList.size());
								vp_order.setCurrentItem(0);
								// Example: with isHander true, items becomes {"审批", "编辑客户"};
								// otherwise it holds only "编辑客户".
								List<String> list = new ArrayList<>();
								if (isHander) list.add("审批");
								list.add("编辑客户");
								if (list != null && list.size() > 0) {
									tvNavFinish.setVisibility(View.VISIBLE);
									tvNavFinish.setText("· · ·");
									tvNavFinish.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
									tvNavFinish.setOnClickListener(CustomerOrderDetailActivity.this);
									items = list.toArray(new String[list.size()]);
								} else {
									tvNavFinish.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvNavBack:
				back();
				break;
			case R.id.tvNavFinish:
				// The check blocks the menu until the order has loaded, because items stays null
				// before then.
				if (!(items == null || items.length == 0)) {
					// A new dialog is built on each tap; the item listener dismisses it through
					// editAlertDialog and passes on the tapped label, not its index.
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
					alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							editAlertDialog.dismiss();
							editCustomerOrder(items[which]);
						}
					});
					editAlertDialog = alertBuilder.create();
					editAlertDialog.show();
				}
				break;
		}
	}

	private void editCustomerOrder(String item) {
		// "审批" approves; "编辑客户" opens the edit form with this customer.
		if (item.equals("审批")) {
			ApprovalDialog approvalDialog = new ApprovalDialog(this, new ApprovalCallBack() {
				@Override
				public void onRejectedButtonClick(String msg) {   //驳回按钮点击事件
					approval("false", msg);
				}

				@Override
				public void onSureButtonClick(String msg) {       //同意按钮点击事件
					approval("true", msg);
				}
			});
			approvalDialog.show();
		} else if (item.equals("编辑客户")) {
			startActivity(new Intent(this, EditCustomerOrderActivity.class).putExtra("customer_order", mCustomerOrder));
		}
	}

	/**
	 * pass is sent as the text "true" or "false", not a JSON boolean. mCustomerOrder is non-null
	 * here, because the approval entry appears only after a successful load.
	 */
	private void approval(String pass, String msg) {
		JSONObject orderJson = new JSONObject();
		try {
			orderJson.put("Token", UserTokenUtil.getToken(this));
			orderJson.put("OrderId", mCustomerOrder.getId());
			orderJson.put("Pass", pass);
			orderJson.put("Opinion", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null response is ignored silently. On failure the server's message is shown and the
		// screen stays open.
		Network.approval(orderJson.toString(), new CallBackListener() {
			@Override
			public void onCallBackCompleted(Msg msg) {
				if (msg != null) {
					if (msg.getSuccess()) {
						Toast.makeText(CustomerOrderDetailActivity.this, "审批完成！", Toast.LENGTH_SHORT).show();
						// The broadcast lets other registered screens refresh; this activity's own
						// receiver also starts a reload just before back() runs.
						Intent intent = new Intent("intent_filter_string_zwgwlis_after_add_customer_order");
						sendBroadcast(intent);
						back();
					} else {
						Toast.makeText(CustomerOrderDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void setTabsValue() {
		psts_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other action is ignored. This compares against the action string, so an intent
			// without an action would throw here.
			if (action.equals("intent_filter_string_zwgwlis_after_add_customer_order")) {
				getCustomerOrderDetail();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy(), balancing the registration done in initView.
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles come from each fragment's class, not its position, so reordering the list
			// keeps the labels right. An unknown fragment type gets an empty title.
			String title = "";
			if (mFramentList != null) {
				Fragment fragment = mFramentList.get(position);
				if (fragment instanceof CustomerOrderDetailFragment) {
					title = "单据信息";
				} else if (fragment instanceof CustomerOrderOperateFragment) {
					title = "审批信息";
				}
			}
			return title;
		}

		@Override
		public int getCount() {
			// Safe only because the adapter is created after mFramentList is filled.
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
}
