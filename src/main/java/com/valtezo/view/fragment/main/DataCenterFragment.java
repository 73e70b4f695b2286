/*
 * Shows a grid of chart entries, one per key in HomeConfig.chartKeysWithinAuthority, and opens the
 * chosen chart's web page in WebBrowseActivity. runLoadThread is called with type 1000, the only
 * case loadData and refresh handle. loadData wraps the keys as BaseEntity names in a Msg, and
 * refresh binds that list to the grid or shows the no-data view. A roles broadcast reloads the
 * list. A home-menu broadcast carrying a key opens that chart when the key is in the loaded list.
 * The receiver is registered in initView and unregistered in onDestroy.
 */
package com.valtezo.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.valtezo.view.R;
import com.valtezo.view.activity.main.WebBrowseActivity;
import com.valtezo.view.adapter.DataCenterListAdapter;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.EmptyViewUtils;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.BaseEntity;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 数据中心
 */
public class DataCenterFragment extends BaseFram implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gv_data = null;
    private FrameLayout mFlEmptyView;
    private DataCenterListAdapter mDataAdapter = null;
    /**
     * Current grid contents. refresh replaces it as a whole, and item clicks and the menu
     * broadcast read it to map a click or a key to a chart key.
     */
    private List<BaseEntity> mDataList = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_center, container, false);

        // 注册广播接收
        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_click_home_menu");
        filter.addAction("intent_filter_string_zwgwlis_after_get_roles");

        // This registration is paired with unregisterReceiver in onDestroy, and the receiver
        // starts listening once the view is built.
        mContext.registerReceiver(mReceiver, filter);

        mFlEmptyView = (FrameLayout) view.findViewById(R.id.fl_empty_view);
        mFlEmptyView.setOnClickListener(this);
        gv_data = (GridView) view.findViewById(R.id.gv_data);
        // While the adapter is missing or empty, the grid hides itself and shows this frame, which
        // is also the tap-to-retry target.
        gv_data.setEmptyView(mFlEmptyView);
        gv_data.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_empty_view:
                // 点击空页面
                EmptyViewUtils.showLoading(mFlEmptyView);
                // 重新加载
                runLoadThread(1000, null);
                break;
        }
    }

    @Override
    protected Object loadData(int type, Object params) {
        Msg msg = new Msg();
        switch (type) {
            case 1000:
                msg.setSuccess(true);
                List<BaseEntity> dataList = new ArrayList<>();
                // A null key list yields an empty but successful result, which refresh turns into
                // the no-data view.
                if(HomeConfig.chartKeysWithinAuthority != null){
                    int size = HomeConfig.chartKeysWithinAuthority.size();
                    for (int i = 0; i < size; i++) {
                        BaseEntity item = new BaseEntity();
                        item.setName(HomeConfig.chartKeysWithinAuthority.get(i));
                        dataList.add(item);
                    }
                }
                msg.setData(dataList);
                break;
        }
        return msg;
    }

    @Override
    protected void refresh(int type, Object result) {
        // result carries the Msg returned by loadData.
        Msg m = (Msg) result;
        // The dialog is closed before the type switch, so it closes whatever type arrives.
        mDialog.cancel();
        switch (type) {
            case 1000:
                if(m != null && m.getSuccess() && m.getData() != null){
                    // On failure or null data the previous list stays, so a failed reload after 4
                    // items still shows those 4 items.
                    mDataList = (List<BaseEntity>)m.getData();
                    // The adapter is created and attached once. Later loads hand it the new list
                    // and notify it instead.
                    if(mDataAdapter == null){
                        mDataAdapter = new DataCenterListAdapter(mContext);
                        mDataAdapter.setDataList(mDataList);
                        gv_data.setAdapter(mDataAdapter);
                    }else {
                        mDataAdapter.setDataList(mDataList);
                        mDataAdapter.notifyDataSetChanged();
                    }
                }
                if(mDataList == null || mDataList.size() <= 0){
                    EmptyViewUtils.showNoDataEmpty(mFlEmptyView);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id, not the position, is used as the list index, and out-of-range values are
        // ignored.
        int index = (int) id;
        if (mDataList != null && index >= 0 && index < mDataList.size()) {
            String key = mDataList.get(index).getName();
            gotoChartWebPage(key);
        }
    }

    private void gotoChartWebPage(String key){
        String title = "";
        try{
            // Any exception from the menu lookup leaves the title empty and does not block
            // navigation.
            title = (String) HomeConfig.getMenuTextDrawable(mContext, key)[0];
        }catch (Exception e){}
        String url = Network.getChartWebAddress(UserTokenUtil.getToken(mContext), key);
        // A null or empty address opens no page.
        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent(mContext, WebBrowseActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("intent_filter_string_zwgwlis_after_click_home_menu".equals(intent.getAction())) {
                String key = intent.getStringExtra("key");
                // A key opens a chart only if it matches a name in the loaded list. With [a, b]
                // loaded, key c is ignored and key b opens b's page once.
                if(key == null || mDataList == null || mDataList.size() <= 0)
                    return;
                for(int i = 0; i < mDataList.size(); i++){
                    if(key.equals(mDataList.get(i).getName())){
                        gotoChartWebPage(key);
                        break;
                    }
                }
            }else if("intent_filter_string_zwgwlis_after_get_roles".equals(intent.getAction())){
                // 重新加载
                runLoadThread(1000, null);
            }
        }
    };

    @Override
    public void onDestroy() {
        if(mReceiver != null){
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

}
