/*
 * Launch screen that requests permissions under request code 7, checks for an app update and then
 * routes the user onward. Grant and denial both lead to initVariable, which records a start time
 * and calls Network.checkUpdate. Its callback compares the server version code with the installed
 * one and posts UpdateRunnable, so the splash stays up for about two seconds. UpdateRunnable
 * either shows the update dialog or calls toWhichPage, which opens the guide, main tabs or login
 * screen and finishes this activity. Cancelling the update dialog also leads to toWhichPage.
 */
package com.valtezo.view.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.Constant;
import com.valtezo.view.dialog.UpdateDialog;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.CommonUtil;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.PermissionUtils;
import com.melmevio.projectlib.util.Preferences;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity implements UpdateDialog.UpdateDialogListener {
	
    private UpdateDialog mUpdateDialog = null;
    /**
     * Time at which the update check began; used to stretch the splash to two seconds.
     */
    private long mThreadTime = 0;
    
	@Override
	protected void initView(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
		    getWindow().setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_splash);
		ImageView iv_wel=(ImageView)findViewById(R.id.iv_wel);
		iv_wel.setImageResource(R.drawable.img_splash);
	}

	@Override
	protected void initData() {
		PermissionUtils.requestPermission(this, 7, getPermission);
	}
	
	private void initVariable() {
		mThreadTime = System.currentTimeMillis();
		Network.checkUpdate(new CallBackListener(){
			@Override
			public void onCallBackCompleted(Msg msg) {
				String[] infos = null;
		        boolean isUpdate = false;
		        // Data is read as a string array: slots 0–3 feed the dialog and slot 4 holds the
		        // server version code. A non-numeric code throws, the exception is swallowed, and
		        // isUpdate stays false.
		        if(msg!=null&&msg.getSuccess()&&msg.getData()!=null){
		        	infos =(String[]) msg.getData();
			        try {
			        	if(!TextUtils.isEmpty(infos[4])){
			        		if (Integer.valueOf(infos[4]) > CommonUtil.getVersionCode(SplashActivity.this))
				                isUpdate = true;
			        	}
			        } catch (Exception e) {
			        }
		        }
		        // The delay brings the total wait to about 2000 ms. A reply after 500 ms waits
		        // another 1500 ms, and a reply after 2500 ms runs at once because the negative
		        // value is clamped to 0.
		        long duration = 2000 - (System.currentTimeMillis() - mThreadTime);
				mHandler.postDelayed(new UpdateRunnable(infos,isUpdate), duration > 0 ? duration : 0);
			}
			
		});
	}

	@Override
	protected Object loadData(int msg_id, Object params) {
		return new Msg();
	}

	@Override
	protected void refresh(int msg_id, Object params) {
	}

	/**
	 * Posted on the activity's handler after the splash delay; it chooses between the update
	 * dialog and navigation.
	 */
	private class UpdateRunnable implements Runnable {
	
	    private String[] infos = null;
	    private boolean isUpdate = true;
	
	    private UpdateRunnable(String[] data, boolean update) {
	        infos = data;
	        isUpdate = update;
	    }
	
	    @Override
	    public void run() {
	        if (isUpdate) {
	            if (null == mUpdateDialog)
	                mUpdateDialog = new UpdateDialog(SplashActivity.this, SplashActivity.this);
	            // The dialog text comes from the first four slots of the server data.
	            if(infos!=null){
	            	mUpdateDialog.showDialog(infos[0],infos[1],infos[2],infos[3]);
	            }
	        } else toWhichPage();
	    }
	}

    private void toWhichPage() {
    	Preferences pre = new Preferences(this);
    	// The first start of this version shows the guide, which then opens login or main.
    	if(!Constant.FIRST_VERSION.equals(pre.getFirstVersion())){
    		// The version is stored before the guide opens, so later launches go straight to the
    		// login check.
    		pre.setFirstVersion(Constant.FIRST_VERSION);
    		startActivity(new Intent(SplashActivity.this, FirstInstallActivity.class));
    	}else if(UserTokenUtil.isLogin(this)){
    		Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
            startActivity(intent);
    	}else{
    		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
    	}
        finish();
    }
    
    /**
     * Back is ignored, so the splash cannot be left before routing is done.
     */
    @Override
    public void onBackPressed() {
    }

	/**
	 * Grant and denial take the same path, so startup carries on whatever the user chooses.
	 */
	private PermissionUtils.PermissionGrant getPermission = new PermissionUtils.PermissionGrant(){
		@Override
		public void onPermissionGranted(int requestCode, String info) {
			switch (requestCode) {
				case 7:{
					initVariable();
					break;
				}
			}
		}

		@Override
		public void onPermissionDeny(int requestCode, String info) {
			switch (requestCode) {
				case 7:{
					initVariable();
					break;
				}
			}
		}
	};

	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, getPermission);
    }

	/**
	 * Request code 7 here covers the return from the system settings page: the permission is
	 * checked again and the same listener handles the outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 7:{
				if (getPermission != null) {
					if (PermissionUtils.checkPermission(this, requestCode)) {
						getPermission.onPermissionGranted(requestCode, "form app systemSetPage");
					} else {
						getPermission.onPermissionDeny(requestCode, "form app systemSetPage");
					}
				}
				break;
			}
		}
	}

	@Override
    protected void onDestroy() {
        // Cleans up the update dialog only if UpdateRunnable created it, then clears the field.
        if (null != mUpdateDialog) {
            mUpdateDialog.onDestroy();
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Declining the update falls through to normal routing.
     */
    @Override
    public void onCancel() {
        toWhichPage();
    }

    @Override
    public void onOk() {

    }
}
