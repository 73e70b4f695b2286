/*
 * Base Activity that builds a main-thread Handler and a loading dialog before the subclass's
 * initView and initData run, so both are usable from there on. Background work goes through
 * runLoadThread: a new thread calls loadData, and the result comes back to refresh on the main
 * thread as a Message keyed by the same what. Between onResume and onPause a receiver listens for
 * the network-change broadcast and shows a toast on disconnect. The static helpers for threads and
 * the dialog are package-visible and shared with BaseFram.
 */
package com.melmevio.projectlib.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.projectlib.R;
import com.melmevio.projectlib.config.BaseConstant;
import com.melmevio.projectlib.util.DensityUtil;

/**
 * Activity基类
 * <p>
 * onCreate中依次：创建mHandler、mDialog，调用initView(子类在其中setContentView)，再调用initData。
 * runLoadThread在子线程执行loadData，结果交给主线程的refresh。
 * 前台时监听网络变化广播，网络断开时提示。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * 网络变化广播(由receiver.MyNetworkChangeReceiver发出)的action和extra
     */
    static final String ACTION_AFTER_NETWORK_CHANGE = "intent_filter_string_zwgwlis_after_network_change";
    static final String EXTRA_IS_NET_CONNECTED = "is_net_connected";

    /**
     * 加载对话框
     */
    protected Dialog mDialog;
    /**
     * 主线程Handler，也负责把loadData的结果分发给refresh
     */
    protected Handler mHandler;

    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to true, so only an explicit false counts as disconnected.
            if (!intent.getBooleanExtra(EXTRA_IS_NET_CONNECTED, true)) {
                Toast.makeText(BaseActivity.this, BaseConstant.NETWORK_IS_NOT_ENOUGH, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Results arriving after finish() are dropped, since a load thread may outlive the
                // Activity.
                if (!isFinishing()) {
                    refresh(msg.what, msg.obj);
                }
            }
        };
        // Created before initView so subclasses can already show it during setup.
        mDialog = createLoadingDialog(this);
        initView(savedInstanceState);
        initData();
    }

    /**
     * 初始化界面，子类在这里setContentView并查找控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据，在initView之后调用
     */
    protected abstract void initData();

    /**
     * 在子线程中执行，返回值交给同一what的refresh
     */
    protected Object loadData(int what, Object params) {
        return null;
    }

    /**
     * 在主线程中执行，result为loadData的返回值(loadData抛出异常时为null)
     */
    protected void refresh(int what, Object result) {
    }

    /**
     * 子线程执行loadData(what, params)，结果通过mHandler在主线程交给refresh(what, result)
     */
    protected void runLoadThread(int what, Object params) {
        startLoadThread(mHandler, what, params, new Loader() {
            @Override
            public Object load(int what, Object params) {
                return loadData(what, params);
            }
        });
    }

    /**
     * 关闭当前界面
     */
    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause, so the toast appears only while this Activity is in
        // the foreground and the receiver is not registered twice.
        registerReceiver(mNetworkReceiver, new IntentFilter(ACTION_AFTER_NETWORK_CHANGE));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mNetworkReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops pending results; a thread still running can post later, and the isFinishing check
        // in handleMessage then discards that result.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Package-visible so BaseFram can route its own loadData through startLoadThread.
     */
    interface Loader {
        Object load(int what, Object params);
    }

    /**
     * 新线程中执行loader，结果以what为Message.what发给handler
     */
    static void startLoadThread(final Handler handler, final int what, final Object params, final Loader loader) {
        // Each call starts its own thread, so loads with the same or different what run
        // concurrently and their refresh calls come back in completion order, not call order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = loader.load(what, params);
                } catch (Exception e) {
                    Log.e("BaseActivity", "loadData " + what + " failed", e);
                }
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        }).start();
    }

    /**
     * 加载中对话框：转圈加文字，点击外部不关闭
     */
    static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.progress_dialog);
        // Same value for all four sides of the layout and for the gap left of the text.
        int padding = DensityUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
