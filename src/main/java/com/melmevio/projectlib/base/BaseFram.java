/*
 * Base Fragment that, on the first onCreateView only, sets up a main-thread Handler and loading
 * dialog, builds the root view through initView and then calls initData. Later onCreateView calls
 * return the cached root after detaching it from its old parent. Background loads reuse
 * BaseActivity's thread helper: loadData runs off the main thread and refresh receives its result.
 */
package com.melmevio.projectlib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 * <p>
 * 第一次onCreateView时：mContext(宿主Activity)、mHandler、mDialog就绪后调用initView，再调用initData；
 * 根View被缓存，ViewPager重建视图时直接复用，initView/initData每个实例只执行一次
 * (子类在initView中注册的广播在onDestroy中注销)。
 * runLoadThread在子线程执行loadData，结果交给主线程的refresh。
 */
public abstract class BaseFram extends Fragment {

    protected Context mContext;
    /**
     * 加载对话框
     */
    protected Dialog mDialog;
    /**
     * 主线程Handler，也负责把loadData的结果分发给refresh
     */
    protected Handler mHandler;

    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // Falls back to the host Activity if onAttach has not stored a context.
            if (mContext == null) {
                mContext = getActivity();
            }
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Results are dropped once the Fragment has no Activity, for example after it
                    // is detached.
                    if (getActivity() != null) {
                        refresh(msg.what, msg.obj);
                    }
                }
            };
            mDialog = BaseActivity.createLoadingDialog(mContext);
            // savedInstanceState reaches initView only on this first pass; later view recreations
            // reuse mRootView.
            mRootView = initView(inflater, container, savedInstanceState);
            initData();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * 创建并返回根View，每个实例只调用一次
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化数据，在initView之后、第一次onResume之前调用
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
        BaseActivity.startLoadThread(mHandler, what, params, new BaseActivity.Loader() {
            @Override
            public Object load(int what, Object params) {
                return loadData(what, params);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleanup is in onDestroy rather than onDestroyView because the handler and dialog live as
        // long as the cached root; mHandler is null if no view was ever created.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
