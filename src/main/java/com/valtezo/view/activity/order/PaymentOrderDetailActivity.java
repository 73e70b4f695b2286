/*
 * Shows a payment order passed in through the intent in two pages, with a title-bar menu whose
 * only possible entry is approval. initData reads the serializable "details" extra, builds the
 * pages and picks the screen title from the payment status, all without a network fetch. Picking
 * the approval entry opens ApprovalDialog, and approval posts the verdict. On success it
 * broadcasts a payment-order action and closes the screen.
 */
package com.valtezo.view.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.fragment.order.PaymentOrderDetailFragment;
import com.valtezo.view.fragment.order.PaymentOrderOperateFragment;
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

public class PaymentOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private PagerSlidingTabStrip psts_order = null;
	private ViewPager vp_order = null;
	private List<Fragment> mFramentList = null;
	/**
	 * Read once from the intent; its id is sent as OrderId for approval, and its handler flag
	 * decides whether approval is offered.
	 */
	public PaymentOrder mPaymentOrder;
	private TextView tvNavFinish;
	private AlertDialog editAlertDialog;
	/**
	 * Menu labels, filled only in initData and matched by text in editPaymentOrder.
	 */
	private List<String> list = new ArrayList<>();
	private TextView tvNavTitle = null;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment_order_detail);
		TopTitleBar titleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
		titleBar.findViewById(R.id.tvNavBack).setOnClickListener(this);
		tvNavTitle = (TextView) titleBar.findViewById(R.id.tvNavTitle);
		psts_order = (PagerSlidingTabStrip) findViewById(R.id.psts_order);
		vp_order = (ViewPager) findViewById(R.id.vp_order);
		tvNavFinish = (TextView) findViewById(R.id.tvNavFinish);
		tvNavFinish.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// getExtras() and the "details" value must both be present, because mPaymentOrder is
		// dereferenced below without a null check.
		mPaymentOrder = (PaymentOrder) getIntent().getExtras().getSerializable(
				"details");

		// The pages are built once from the passed order, so the adapter's default position-based
		// item ids are enough.
		mFramentList = new ArrayList<Fragment>();
		mFramentList.add(new PaymentOrderDetailFragment());
		mFramentList.add(new PaymentOrderOperateFragment());

		vp_order.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		psts_order.setViewPager(vp_order);

		setTabsValue();
		vp_order.setOffscreenPageLimit(mFramentList.size());
		vp_order.setCurrentItem(0);
		if (mPaymentOrder.isHander()) {
			list.add("审批");
		}
		// Status "0" and status "1" select the two titles; an empty or other value leaves the
		// layout's title in place.
		String paymentStatus = mPaymentOrder.getPaymentStatus();
		if (!TextUtils.isEmpty(paymentStatus)) {
			if (paymentStatus.equals("0")) {
				tvNavTitle.setText("报款单详情");
			} else if (paymentStatus.equals("1")) {
				tvNavTitle.setText("退款单详情");
			}
		}

		// The list is never null here because it is initialised at declaration.
		if (list != null && list.size() > 0) {
			tvNavFinish.setVisibility(View.VISIBLE);
			tvNavFinish.setText("· · ·");
			tvNavFinish.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tvNavFinish.setOnClickListener(PaymentOrderDetailActivity.this);
		} else
			tvNavFinish.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNavBack:
			back();
			break;
		case R.id.tvNavFinish:
			if (list == null || list.size() == 0)
				break;
			// Copied into a final array on each tap, so the item listener indexes exactly the
			// labels this dialog shows.
			final String[] items = list.toArray(new String[list.size()]);

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					PaymentOrderDetailActivity.this);
			alertBuilder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialoginterface, int index) {
					editAlertDialog.dismiss();
					editPaymentOrder(items[index]);

				}
			});
			editAlertDialog = alertBuilder.create();
			editAlertDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Matches the label text; any other label does nothing.
	 */
	private void editPaymentOrder(String item) {
		if (item.equals("审批")) {
			new ApprovalDialog(PaymentOrderDetailActivity.this,
					new ApprovalCallBack() {

						@Override
						public void onSureButtonClick(String msg) {
							approval("true", msg);

						}

						@Override
						public void onRejectedButtonClick(String msg) {
							approval("false", msg);

						}
					}).show();
		}
	}

	/**
	 * The request carries Token, OrderId, a Pass string of "true" or "false" and the opinion text.
	 * A JSONException is only logged, and the request is still sent. A null response does nothing,
	 * and a failure shows the server message and keeps the screen open.
	 */
	private void approval(String pass, String msg) {
		JSONObject orderJson = new JSONObject();
		try {
			orderJson.put("Token", UserTokenUtil.getToken(this));
			orderJson.put("OrderId", mPaymentOrder.getId());
			orderJson.put("Pass", pass);
			orderJson.put("Opinion", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Network.approval(orderJson.toString(), new CallBackListener() {

			@Override
			public void onCallBackCompleted(Msg msg) {
				if (null != msg) {
					if (msg.getSuccess()) {
						Toast.makeText(PaymentOrderDetailActivity.this, "审批完成！",
								Toast.LENGTH_SHORT).show();
						// Broadcasts the payment-order action before closing, so receivers
						// registered for it can refresh.
						Intent intent = new Intent(
								"intent_filter_string_zwgwlis_after_add_payment_order");
						sendBroadcast(intent);
						back();
					} else {
						Toast.makeText(PaymentOrderDetailActivity.this,
								msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			// Titles follow fragment type, and any other fragment gets an empty title.
			if (mFramentList != null) {
				Fragment f = mFramentList.get(position);
				if (f instanceof PaymentOrderDetailFragment) {
					title = "单据信息";
				} else if (f instanceof PaymentOrderOperateFragment) {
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
	}

	private void setTabsValue() {
		// The registered callbacks take no action on scrolls or page selection.
		psts_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				default:
					break;
				}
			}
		});
	}
}
