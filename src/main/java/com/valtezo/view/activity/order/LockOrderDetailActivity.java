/*
 * Shows one lock order in two swipeable pages, with a title-bar menu of the actions the current
 * user may take on it. initData reads the order id and a handler flag from the intent.
 * getNetworkList then fetches the order, stores it in the public lockOrder field, builds the pages
 * and works out which menu labels to offer. Tapping the title-bar button lists those labels, and
 * editLockOrder dispatches on the chosen one to open the payment or plan-order screens or to send
 * an approval or refund request. A successful approval or refund broadcasts a lock-order action
 * and closes the screen, while a plan-order result of 1002 reloads the order.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.ApprovalCallBack;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.ApprovalDialog;
import com.valtezo.view.dialog.TextButtonDialog;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.fragment.order.LockOrderDetailFragment;
import com.valtezo.view.fragment.order.LockOrderOperateFragment;
import com.valtezo.view.network.LockOrderNetwork;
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

public class LockOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Order id from the intent extra "id"; it is the key for the detail fetch and is sent as
	 * OrderId in approval and as Id in refund.
	 */
	private String id;
	private TextView tvNavFinish;
	private PagerSlidingTabStrip psts_order = null;
	private ViewPager vp_order = null;
	private List<Fragment> mFramentList = null;
	/**
	 * Null until a fetch succeeds; the menu cannot open before then because items is also still
	 * null.
	 */
	public LockOrder lockOrder;
	/**
	 * Whether the current user handles this order, copied into lockOrder on every load, where it
	 * decides whether the approval entry is offered; cleared after a successful approval.
	 */
	private boolean isHander = false;
	private AlertDialog editAlertDialog;
	/**
	 * Menu labels from the last successful load; editLockOrder matches these exact strings, so a
	 * label must be changed in both places.
	 */
	private String[] items;
	private TextButtonDialog refundDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lock_order_detail);
		TopTitleBar titleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
		titleBar.findViewById(R.id.tvNavBack).setOnClickListener(this);

		psts_order = (PagerSlidingTabStrip) findViewById(R.id.psts_order);
		vp_order = (ViewPager) findViewById(R.id.vp_order);

		tvNavFinish = (TextView) findViewById(R.id.tvNavFinish);

	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		isHander = getIntent().getBooleanExtra("isHander", false);
		// With no id nothing is fetched, so no pages or menu entries are created.
		if (id != null && !"".equals(id)) {
			getNetworkList();
		}
	}

	private void getNetworkList() {
		// The callback dismisses mDialog whatever the outcome; a failed or empty response leaves
		// any earlier pages and menu as they were.
		mDialog.show();
		LockOrderNetwork.getLockOrderDetail(UserTokenUtil.getToken(this), id,
				new CallBackListener() {

					@Override
					public void onCallBackCompleted(Msg msg) {
						mDialog.dismiss();
						if (msg != null && msg.getSuccess()
								&& msg.getData() != null) {
							lockOrder = (LockOrder) msg.getData();
							// Copies the intent flag onto the order so that isHander() below
							// reflects the extra.
							lockOrder.setHander(isHander);

							// A fresh pair of fragments is created on every load, including the
							// reload after a plan-order conversion; getItemId relies on their new
							// hash codes.
							mFramentList = new ArrayList<Fragment>();
							mFramentList.add(new LockOrderDetailFragment());
							mFramentList.add(new LockOrderOperateFragment());

							vp_order.setAdapter(new MyPagerAdapter(
									getSupportFragmentManager()));
							psts_order.setViewPager(vp_order);

							setTabsValue();
							// A limit equal to the page count keeps both pages alive while
							// swiping.
							vp_order.setOffscreenPageLimit(mFramentList.size());
							vp_order.setCurrentItem(0);
							List<String> list = new ArrayList<String>();
							// The payment entry needs a state other than "6", a process state of
							// "2" or "3" or a paused order, and the current user as creator.
							// equals is called on getStateStr, getProcessState and getCreaterName,
							// so each must be non-null here.
							if (!lockOrder.getStateStr().equals("6")
									&& (lockOrder.getProcessState().equals("2")
											|| lockOrder.getProcessState().equals(
													"3") || lockOrder.isPause()) 
									&& lockOrder.getCreaterName().equals(
											UserTokenUtil
													.getUserName(LockOrderDetailActivity.this))) {
								list.add("新建报款");
							}

							if (lockOrder.isHander()) {
								list.add("审批");
							}

							// The plan-order entry needs an unapproved order in state "7" with
							// floating surplus above zero, created by the current user.
							if (!lockOrder.isApproval()
									&& lockOrder.getStateStr().equals("7")) {
								if (lockOrder.getFloatingSurplus() > 0
										&& (lockOrder.getCreaterName().equals(
												UserTokenUtil
														.getUserName(LockOrderDetailActivity.this)))) {
									list.add("转计划单");
								}

							}
							// The refund entry needs either an unapproved order in state "7" or an
							// order in state "9" not yet fully refunded, and in both cases the
							// current user as creator. For example, a total of 500 with 200
							// refunded qualifies, but 500 refunded does not.
							if (((!lockOrder.isApproval() && lockOrder.getStateStr()
                                    .equals("7")) || (lockOrder.getStateStr()
                                    .equals("9") && lockOrder.getTotalPrice() > lockOrder
                                    .getRefund()))
                                    && lockOrder.getCreaterName().equals(
											UserTokenUtil
													.getUserName(LockOrderDetailActivity.this))) {
								list.add("退款");
							}

							// With no entries the button is hidden, so the menu cannot be opened.
							if (list.size() > 0) {
								tvNavFinish.setVisibility(View.VISIBLE);
								tvNavFinish.setText("· · ·");
								tvNavFinish
										.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
								tvNavFinish
										.setOnClickListener(LockOrderDetailActivity.this);
								items = list.toArray(new String[list.size()]);
							} else
								tvNavFinish.setVisibility(View.INVISIBLE);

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
			// Guards taps that arrive before any load has produced entries.
			if (items == null || items.length == 0)
				break;
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					LockOrderDetailActivity.this);
			// Each tap builds a new dialog, and editAlertDialog holds the latest so the item
			// listener can dismiss it before dispatching.
			alertBuilder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialoginterface, int index) {
					editAlertDialog.dismiss();
					editLockOrder(items[index]);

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
	 * Dispatches on the label text; an unknown label does nothing.
	 */
	private void editLockOrder(String type) {
		if (type.equals("新建报款")) {
			Intent intent = new Intent(LockOrderDetailActivity.this,
					AddPaymentOrderActivity.class);
			// Prefills the new payment with the order's customer, account and cash flag.
			intent.putExtra("CustomerId", lockOrder.getCustomerId());
			intent.putExtra("CustomerName", lockOrder.getName());
			intent.putExtra("AccountId", lockOrder.getAccountId());
			intent.putExtra("AccountName", lockOrder.getAccount());
			intent.putExtra("IsCash", lockOrder.isCash());
			startActivity(intent);
		} else if (type.equals("审批")) {
			new ApprovalDialog(LockOrderDetailActivity.this,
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
		} else if (type.equals("转计划单")) {
			Intent intent = new Intent(LockOrderDetailActivity.this,
					LockToPlanOrderActivity.class);
			intent.putExtra("lockOrder", lockOrder);
			// onActivityResult checks only the result code, not this request code.
			startActivityForResult(intent, 1001);
		} else if (type.equals("退款")) {
			// Asks for confirmation first; only the confirm button calls refund.
			refundDialog = new TextButtonDialog(this, R.style.progress_dialog,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_confirm_cancel:
								refundDialog.dismiss();
								break;
							case R.id.btn_confirm_ok:
								refundDialog.dismiss();
								refund();
								break;
							}
						}
					});

			refundDialog.setDialogContent("是否退款？", 15f);
			refundDialog.show();
		}
	}

	/**
	 * Sends the verdict as the string "true" or "false" together with the reviewer's opinion. A
	 * JSONException is only logged, so the request still goes out with whatever fields were added.
	 * A null response is ignored, and a failed one shows the server message and keeps the screen
	 * open.
	 */
	private void approval(String pass, String msg) {
		JSONObject orderJson = new JSONObject();
		try {
			orderJson.put("Token", UserTokenUtil.getToken(this));
			orderJson.put("OrderId", id);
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
						// Broadcasts the lock-order action before closing, so receivers registered
						// for it can refresh.
						isHander = false;
						Toast.makeText(LockOrderDetailActivity.this, "审批完成！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(
								"intent_filter_string_zwgwlis_after_add_lock_order");
						sendBroadcast(intent);
						back();
					} else {
						Toast.makeText(LockOrderDetailActivity.this,
								msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Posts only the token and the order id. On success it shows the server's own message and
	 * sends the same broadcast as approval before closing.
	 */
	private void refund() {
		JSONObject orderJson = new JSONObject();
		try {
			orderJson.put("Token", UserTokenUtil.getToken(this));
			orderJson.put("Id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LockOrderNetwork.RefundLockOrder(orderJson.toString(),
				new CallBackListener() {

					@Override
					public void onCallBackCompleted(Msg msg) {
						if (null != msg) {
							if (msg.getSuccess()) {
								Toast.makeText(LockOrderDetailActivity.this,
										msg.getMsg(), Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent(
										"intent_filter_string_zwgwlis_after_add_lock_order");
								sendBroadcast(intent);
								back();
							} else {
								Toast.makeText(LockOrderDetailActivity.this,
										msg.getMsg(), Toast.LENGTH_SHORT)
										.show();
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
			// Titles are chosen by fragment type, and any other fragment gets an empty title.
			if (mFramentList != null) {
				Fragment f = mFramentList.get(position);
				if (f instanceof LockOrderDetailFragment) {
					title = "单据信息";
				} else if (f instanceof LockOrderOperateFragment) {
					title = "审批信息";
				}
			}
			return title;
		}

		@Override
		public int getCount() {
			// The adapter is created only after mFramentList is filled, so the list is set
			// whenever this runs.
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

	private void setTabsValue() {
		// The registered callbacks take no action, so page changes have no side effect here.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 1002 from the plan-order screen reloads the order, rebuilding the pages and
		// the menu; any other result leaves them unchanged.
		if (resultCode == 1002) {
			getNetworkList();
		}
	}
}
