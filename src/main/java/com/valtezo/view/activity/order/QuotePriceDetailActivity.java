/*
 * Shows the goods of one quote-price record, loaded by the id in the launching intent, as rows of
 * name, last price and new price. Users who opened it as handler get an overflow button whose
 * single approval item opens ApprovalDialog. The chosen decision is sent through Network.approval.
 * On success the screen broadcasts the quote-approval action and closes; on failure it shows the
 * server message.
 */
package com.valtezo.view.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.ApprovalCallBack;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.ApprovalDialog;
import com.valtezo.view.entity.Goods;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.StringAppUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotePriceDetailActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout lv_goodslist;
	private TextView tvNavFinish;
	private String id;
	/**
	 * From the intent's isHander extra; decides whether a successful load enables the overflow
	 * button.
	 */
	private boolean isHander = false;
	
	/**
	 * The only menu entry; editQuotePrice acts on this label by text.
	 */
	private String[] items = {"审批"};
	private AlertDialog editAlertDialog;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quote_price_detail);
		TopTitleBar titleBar = (TopTitleBar) this.findViewById(R.id.ttb_title_bar);
		
		titleBar.findViewById(R.id.tvNavBack).setOnClickListener(this);
		tvNavFinish = (TextView) findViewById(R.id.tvNavFinish);
		
		lv_goodslist = (LinearLayout) findViewById(R.id.lv_goodslist);
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		isHander = getIntent().getBooleanExtra("isHander", false);

		// A null or empty id skips the request, leaving the list empty.
		if (id != null && !"".equals(id)) {
			getNetworkList();
		}
	}
	
	private void getNetworkList() {
		mDialog.show();
		Network.getQuotePriceDetail(UserTokenUtil.getToken(QuotePriceDetailActivity.this), id,
				new CallBackListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onCallBackCompleted(Msg msg) {
						mDialog.dismiss();
						if (msg != null) {
							if (msg.getSuccess()) {
								if (msg.getData() != null) {

									// The button is given its label and click handler only here,
									// for a handler after a successful load.
									if (isHander) {
										tvNavFinish.setVisibility(View.VISIBLE);
										tvNavFinish.setText("· · ·");
										tvNavFinish.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
										tvNavFinish.setOnClickListener(QuotePriceDetailActivity.this);
									} else {
										tvNavFinish.setVisibility(View.INVISIBLE);
									}

									// The reply data is cast to a goods list without a check.
									List<Goods> list=(List<Goods>) msg.getData();
									buildGoodsListView(list);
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
			if (items != null && items.length != 0) {
				// The dialog is rebuilt on every tap, so editAlertDialog always refers to the one
				// on screen when its item is chosen.
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

				alertBuilder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						editAlertDialog.dismiss();
						editQuotePrice(items[which]);
					}
				});

				editAlertDialog = alertBuilder.create();
				editAlertDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	private void editQuotePrice(String string) {
		if (string.equals("审批")) {
			new ApprovalDialog(this, new ApprovalCallBack() {
				
				@Override
				public void onSureButtonClick(String message) {
					// Pass is sent as the text "true" or "false", not as a JSON boolean as in the
					// purchase-order screen.
					approval("true", message);
				}
				
				@Override
				public void onRejectedButtonClick(String message) {
					approval("false", message);
				}
			}).show();
		}
	}
	
	private void approval(String pass, String opinion) {
		JSONObject orderJson=new JSONObject();
		try {
			orderJson.put("Token", UserTokenUtil.getToken(QuotePriceDetailActivity.this));
			// The id field read in initData, so approval targets the record that was loaded.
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
					if(msg.getSuccess()){
						isHander = false;
						// Success shows a fixed message instead of the server's, then broadcasts
						// and closes the screen.
						Toast.makeText(QuotePriceDetailActivity.this, "审批完成！", Toast.LENGTH_SHORT).show();
						
						//send broadcast
						Intent intent = new Intent("intent_filter_string_zwgwlis_after_approval_quote_price");
	                    sendBroadcast(intent);
	                    
						back();
					}else{
						Toast.makeText(QuotePriceDetailActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}			
			}

		});
	}
	
	private void buildGoodsListView(List<Goods> goodsList) {
		if (goodsList != null) {
			// Cleared first so a later load replaces the rows instead of appending to them.
			lv_goodslist.removeAllViews();
			for(int i=0; i < goodsList.size(); i++){
				Goods item = goodsList.get(i);
				LayoutInflater inflater = LayoutInflater.from(this);
				// Each row is inflated with no parent and then added to lv_goodslist, one per
				// goods item in list order.
				View convertView = inflater.inflate(R.layout.adapter_quote_price_goods_list_item, null);
				TextView tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				TextView tv_old_price = (TextView)convertView.findViewById(R.id.tv_old_price);
				TextView tv_new_price = (TextView)convertView.findViewById(R.id.tv_new_price);
				
				tv_name.setText(item.getName());
				// Both prices go through the same formatDecimal call with 2, so old and new values
				// share one format.
				tv_old_price.setText(StringAppUtil.formatDecimal(item.getLastPrice(), 2));
				tv_new_price.setText(StringAppUtil.formatDecimal(item.getPrice(), 2));
				
				lv_goodslist.addView(convertView);
			}
		}
	}
	
}
