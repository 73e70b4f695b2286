/*
 * Shows the settings screen and sends taps on the back arrow, the password row, the
 * home-configuration row and the logout button through one click handler. initView sets the
 * listeners, and initData builds the logout confirmation dialog; the logout branch in onClick uses
 * that dialog, whose field starts as null. Confirming logout sends the stored token through
 * Network. When a non-null reply arrives, the callback shows its message, stops push delivery,
 * deletes the push alias, clears the local user session and leaves the screen.
 */
package com.valtezo.view.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.dialog.TextButtonDialog;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

/**
 * 
 * </br>系统设置界面
 */
public class SystemSettingActivity extends BaseActivity implements OnClickListener {

	/**确认退出对话框*/
	private TextButtonDialog logoutDialog = null;
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_system_setting);
		TopTitleBar ttb_title_bar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
		// The back arrow is looked up inside the title bar view, and its clicks reach the same
		// onClick as the other rows.
		View tvNavBack = ttb_title_bar.findViewById(R.id.tvNavBack);
		tvNavBack.setOnClickListener(this);
		
		View ll_modify_pwd = findViewById(R.id.ll_modify_pwd);
		ll_modify_pwd.setOnClickListener(this);
		View ll_home_config = findViewById(R.id.ll_home_config);
		ll_home_config.setOnClickListener(this);

		Button btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		// Both dialog buttons report here by id: cancel only dismisses the dialog, while confirm
		// dismisses it and starts the logout request.
		logoutDialog = new TextButtonDialog(SystemSettingActivity.this, R.style.progress_dialog, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_confirm_cancel:
					logoutDialog.dismiss();
					break;
				case R.id.btn_confirm_ok:
					logoutDialog.dismiss();
					// mDialog comes from BaseActivity and stays visible until the callback below
					// cancels it.
					mDialog.show();
					String token = UserTokenUtil.getToken(SystemSettingActivity.this);
					// Every step after this call in the confirm branch runs inside the callback
					// once Network hands back a Msg.
					Network.logoutByToken(token, new CallBackListener() {
						
						@Override
						public void onCallBackCompleted(Msg msg) {
							mDialog.cancel();
							// A null reply only hides the progress dialog, so push, session and
							// screen stay as they were and the user is still logged in.
							if(null != msg){
								Toast.makeText(SystemSettingActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
								
								// 退出登录后停止极光推送，同时取消别名设置
								if(!JPushInterface.isPushStopped(SystemSettingActivity.this)){
									// 停止推送后，这台设备就接收不到任何推送
									JPushInterface.stopPush(SystemSettingActivity.this);
								}
								// The alias is deleted whether or not push had already been
								// stopped, with 0 passed as the sequence argument.
								JPushInterface.deleteAlias(SystemSettingActivity.this, 0);
								
								// The local session is cleared only after the server replied;
								// back() then closes this screen.
								UserTokenUtil.userQuitAction(SystemSettingActivity.this);
								back();
							}
						}
					});
					break;

				default:
					break;
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_modify_pwd:
			Intent modifyPwdIntent = new Intent(SystemSettingActivity.this, ModifyPwdActivity.class);
			startActivity(modifyPwdIntent);
			break;
		case R.id.ll_home_config:
			Intent homeConfigIntent= new Intent(SystemSettingActivity.this, HomeConfigActivity.class);
			startActivity(homeConfigIntent);
			break;
		case R.id.btn_logout:	// 退出登录
			// The prompt text and its 15.0F size are set again on every tap, just before the
			// dialog is shown.
			logoutDialog.setDialogContent("是否退出登录", 15.0F);
			logoutDialog.show();
			break;
		case R.id.tvNavBack:
			back();
			break;
		default:
			break;
		}
		
	}

}
