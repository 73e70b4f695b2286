/*
 * Shows the web page named by the "url" extra in a WebView, with a loading panel, a percent
 * counter and a reload panel. Each load starts a one-shot 60-second Timer. If the timer fires
 * while progress is below 100 or the content height is zero, mSubHandler hides the loading panel,
 * stops the page and shows the reload panel. onPageFinished cancels the timer through destroyTask,
 * and the refresh button reloads curUrl. The header shows the "title" extra when one is given,
 * otherwise the page's own title.
 */
package com.valtezo.view.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtezo.view.R;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class WebBrowseActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layReLoad,layLoading;
	private Button btnResfrsh;
	private TextView tvLoaded;
	private WebView wvBrowse;
	private TextView navLeft;
	private TextView navTitle;
	
	/**
	 * Address from the "url" extra; the refresh button reloads it.
	 */
	protected String curUrl;
	/**
	 * When non-empty, this takes priority over any title the page reports.
	 */
	protected String fixedTitle;
	
	//队列定时器
	private TimerTask timeoutTask = null;
	/**
	 * The timer and its task are created together in onPageStarted and cleared together in
	 * destroyTask; a null mTimer means no timeout is pending.
	 */
	private Timer mTimer=null;
	/**
	 * 60 000 ms, one minute before a slow page is treated as failed.
	 */
	private long timeout=60*1000;
	
	/**
	 * Built on the main thread, so the timer's message is handled where views may be changed.
	 */
	private Handler mSubHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// A page counts as stalled if it is under 100% or has no content height when
					// the minute is up.
					if((wvBrowse!=null&&wvBrowse.getProgress()<100)||wvBrowse.getContentHeight()<=0){
						layLoading.setVisibility(View.GONE);
       		            layReLoad.setVisibility(View.VISIBLE);
       		            wvBrowse.stopLoading();
       		            wvBrowse.clearView();
       		            destroyTask();
					}
					break;
			}
			return false;
		}
	});
	
	/**
	 * Cancelling the task first clears its isGoOn flag, so a run that is already due sends
	 * nothing. The timer is then cancelled and purged, and both fields are nulled so the next
	 * onPageStarted builds fresh ones.
	 */
	protected void destroyTask(){
		if(timeoutTask!=null){
			timeoutTask.cancel();
		}
		if(mTimer!=null){
			mTimer.cancel();
			mTimer.purge();
			mTimer=null;
			timeoutTask=null;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_browse);
		TopTitleBar topTitleBar = (TopTitleBar)findViewById(R.id.topTitleBar);
		navLeft = (TextView)topTitleBar.findViewById(R.id.tvNavBack);
		navLeft.setOnClickListener(this);
		navTitle = (TextView)topTitleBar.findViewById(R.id.tvNavTitle);
		layReLoad = (LinearLayout)findViewById(R.id.layReLoad);
		layLoading = (LinearLayout)findViewById(R.id.layLoading);
		btnResfrsh = (Button)findViewById(R.id.btnResfrsh);
		btnResfrsh.setOnClickListener(this);
		tvLoaded = (TextView)findViewById(R.id.tvLoaded);
		wvBrowse = (WebView)findViewById(R.id.wvBrowse);
		//滚动条覆盖在内容之上
		wvBrowse.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings setting = wvBrowse.getSettings();
		//不记住WebView填写过的密码
		setting.setSavePassword(false);
		//支持放大、缩小
        setting.setSupportZoom(true);
        //启用内置缩放
        setting.setBuiltInZoomControls(true);
        //设置不显示缩放按钮
        setting.setDisplayZoomControls(false);
        //支持viewport
        setting.setUseWideViewPort(true);
        //设置Webview推荐使用的窗口缩放至屏幕，或者能容纳的全部内容的大小
        setting.setLoadWithOverviewMode(true);
        //不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置允许访问文件
        setting.setAllowFileAccess(true);
        //设置支持离线Application缓存功能
        setting.setAppCacheEnabled(true);
        
        // Pages loaded from file URLs may not read other files or cross-origin content.
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setAllowFileAccessFromFileURLs(false);
        //启用javascript
        setting.setJavaScriptEnabled(true);
        /** 启用dom存储API  */
        setting.setDomStorageEnabled(true);
        /** 启用数据库  */
        setting.setDatabaseEnabled(true);
        /** 启用定位 */
        setting.setGeolocationEnabled(true);
        // The geolocation database is kept in the app's private "database" directory.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setGeolocationDatabasePath(dir);

		wvBrowse.setWebViewClient(new WebViewClient() {
			// Set false by any load error and reset once onPageFinished has shown the reload
			// panel.
			private boolean success=true;
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				success=false;
				wvBrowse.stopLoading();
				wvBrowse.clearView();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Only one task exists at a time, so page starts that happen while a timeout is
				// pending reuse it rather than restarting the minute.
				if(timeoutTask==null){
					layLoading.setVisibility(View.VISIBLE);
			        layReLoad.setVisibility(View.GONE);
					timeoutTask = new TimerTask() {
						protected boolean isGoOn = true;
						@Override
						public void run() {
							// Sends what=1 once, then cancels the timer. A local copy is used
							// because destroyTask may set mTimer to null at the same time.
							if(isGoOn){
								Message msg = new Message();
								msg.what = 1;
								mSubHandler.sendMessage(msg);
								// The timer stops itself after firing once, unless destroyTask has
								// just dropped it.
								Timer timer = mTimer;
								if (timer != null) {
									timer.cancel();
									timer.purge();
								}
							}
						}
						@Override
						public boolean cancel() {
							isGoOn = false;
					        return super.cancel();
						}
					};
				}
				if(mTimer==null){
					mTimer = new Timer();
					mTimer.schedule(timeoutTask, timeout);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Every finish, with or without errors, cancels the timeout; the reload panel
				// appears only if an error was recorded during this load.
				destroyTask();
				layLoading.setVisibility(View.GONE);
				if(!success){
					  layReLoad.setVisibility(View.VISIBLE);
					  success=true;
				}
			}
		});
		wvBrowse.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				tvLoaded.setText(newProgress+"%");
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Uses the fixed title first, then the trimmed page title, else an empty string.
				if(navTitle!=null) {
					String titleStr="";
					if(!TextUtils.isEmpty(fixedTitle)){
						titleStr=fixedTitle;
					}else{
						if(!TextUtils.isEmpty(title)){
	        	        	titleStr=title.trim();
	        	        }
					}
					navTitle.setText(titleStr);
				}
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				//处理alert弹出框
				return super.onJsAlert(view, url, message, result);
			}
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				// 处理 confirm 弹出框
        	 	return super.onJsConfirm(view, url, message, result);
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// 处理 prompt 弹出框
          	    return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		// Read after the clients are set, so the first load already reports progress and title and
		// starts the timeout.
		fixedTitle = getIntent().getStringExtra("title");
		curUrl=getIntent().getStringExtra("url");
		wvBrowse.loadUrl(curUrl);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onDestroy() {
		// A load still under way leaves its timeout timer; it ends with the screen.
		destroyTask();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvNavBack:
			back();
			break;
		// Does nothing when no URL was passed in.
		case R.id.btnResfrsh:
			if(!TextUtils.isEmpty(curUrl)){
				wvBrowse.loadUrl(curUrl);
			}
			break;
		}
	}
}
