/*
 * Home screen that loads the user's profile, then the home summary. It fills quick indexes,
 * approval counts, a scrolling unread-message ticker and up to six shortcut buttons. initData or
 * pull-to-refresh calls getPersonalInfo, whose success sends the roles broadcast limited to this
 * package. The receiver here then calls getHomeData, and DataCenterFragment reloads its list from
 * the same broadcast. Shortcut taps send the home-menu broadcast with the tapped key, which
 * DataCenterFragment turns into a chart page. Later resumes reload only the home summary, and the
 * ticker scrolls only between onResume and onPause.
 */
package com.valtezo.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.order.ExamineAndApproveActivity;
import com.valtezo.view.activity.personalcenter.MessageListActivity;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.ShortCut;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.component.shadowtools.ShadowProperty;
import com.melmevio.projectlib.component.shadowtools.ShadowViewHelper;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.DensityUtil;
import com.valdevo.autoscrolltextview.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 首页
 */
public class HomeFragment extends BaseFram implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * These hold three quick-index name and value pairs, the empty-message label and the two
     * approval counters. getHomeData clears and refills them on each successful load.
     */
    private TextView tv_quickIndex_name1, tv_quickIndex_num1,
            tv_quickIndex_name2, tv_quickIndex_num2,
            tv_quickIndex_name3, tv_quickIndex_num3,
            tv_no_msg,
            tv_order_start, tv_order_confirm;

    private LinearLayout lin_order_start, lin_order_confirm;
    private VerticalTextView mess;
    /**
     * Six fixed shortcut slots. Each filled slot carries its menu key in its tag, which onClick
     * reads.
     */
    private TextView tv_shortcut1, tv_shortcut2, tv_shortcut3, tv_shortcut4, tv_shortcut5, tv_shortcut6;

    /**
     * Stays true until the first onResume, which skips getHomeData because initData already starts
     * the profile-then-home load chain.
     */
    private boolean isFirstInit = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.bg_common_blue, R.color.bg_common_blue,
                R.color.bg_common_blue, R.color.bg_common_blue);
        mSwipeLayout.setDistanceToTriggerSync(200);

        tv_quickIndex_name1 = (TextView) view.findViewById(R.id.name1);
        tv_quickIndex_num1 = (TextView) view.findViewById(R.id.num1);
        tv_quickIndex_name2 = (TextView) view.findViewById(R.id.name2);
        tv_quickIndex_num2 = (TextView) view.findViewById(R.id.num2);
        tv_quickIndex_name3 = (TextView) view.findViewById(R.id.name3);
        tv_quickIndex_num3 = (TextView) view.findViewById(R.id.num3);
        tv_order_start = (TextView) view.findViewById(R.id.tv_order_start);
        tv_order_confirm = (TextView) view.findViewById(R.id.tv_order_confirm);

        lin_order_start = (LinearLayout) view.findViewById(R.id.lin_order_start);
        lin_order_confirm = (LinearLayout) view.findViewById(R.id.lin_order_confirm);
        lin_order_start.setOnClickListener(this);
        lin_order_confirm.setOnClickListener(this);
        mess = (VerticalTextView) view.findViewById(R.id.mess);
        //设置属性
        mess.setProperty(14, 8, getResources().getColor(R.color.gray_9e9e9e), 300, 2);
        //点击消息跳转到消息列表
        mess.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mContext.startActivity(new Intent(mContext, MessageListActivity.class));
            }
        });
        //两秒后开始滚动
        mess.initAutoScroll(2000);
        tv_no_msg = (TextView) view.findViewById(R.id.tv_no_msg);

        tv_shortcut1 = (TextView) view.findViewById(R.id.shortcut1);
        tv_shortcut2 = (TextView) view.findViewById(R.id.shortcut2);
        tv_shortcut3 = (TextView) view.findViewById(R.id.shortcut3);
        tv_shortcut4 = (TextView) view.findViewById(R.id.shortcut4);
        tv_shortcut5 = (TextView) view.findViewById(R.id.shortcut5);
        tv_shortcut6 = (TextView) view.findViewById(R.id.shortcut6);
        tv_shortcut1.setOnClickListener(this);
        tv_shortcut2.setOnClickListener(this);
        tv_shortcut3.setOnClickListener(this);
        tv_shortcut4.setOnClickListener(this);
        tv_shortcut5.setOnClickListener(this);
        tv_shortcut6.setOnClickListener(this);

        Drawable drawableNews = getResources().getDrawable(R.drawable.img_news);
        // The drawable gets fixed 25dp square bounds because setCompoundDrawables draws a drawable
        // only at the bounds it already has.
        drawableNews.setBounds(0, 0, DensityUtil.dip2px(mContext, 25), DensityUtil.dip2px(mContext, 25));
        ((TextView) view.findViewById(R.id.tv_message)).setCompoundDrawables(null, drawableNews, null, null);

        // 设置阴影
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(Color.argb(100, 0x00, 0x00, 0x00))
                .setShadowDy(DensityUtil.dip2px(mContext, 0.5f))
                .setShadowRadius(DensityUtil.dip2px(mContext, 3)), view.findViewById(R.id.rl_shadow_view_1), 0);

        // Same shadow as the first card: black at alpha 100 of 255, offset 0.5dp downward, 3dp
        // radius.
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(Color.argb(100, 0x00, 0x00, 0x00))
                .setShadowDy(DensityUtil.dip2px(mContext, 0.5f))
                .setShadowRadius(DensityUtil.dip2px(mContext, 3)), view.findViewById(R.id.rl_shadow_view_2), 0);

        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(Color.argb(100, 0x00, 0x00, 0x00))
                .setShadowDy(DensityUtil.dip2px(mContext, 0.5f))
                .setShadowRadius(DensityUtil.dip2px(mContext, 3)), view.findViewById(R.id.rl_shadow_view_3), 0);


        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_filter_string_zwgwlis_after_get_roles");
        // Only the roles broadcast is handled here, and it is the step that follows a successful
        // profile load in onRefresh. onDestroy unregisters it.
        mContext.registerReceiver(broadcastReceiver, filter);

        return view;
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("intent_filter_string_zwgwlis_after_get_roles")){
                // The dialog is shown again because onRefresh's callback has already cancelled it
                // before sending this broadcast. getHomeData's callback cancels it.
                mDialog.show();
                getHomeData();
            }
        }
    } ;

    @Override
    protected void initData() {
        // initData relies on onRefresh's chain to fetch the home data, which is why the first
        // onResume does not fetch it too.
        mDialog.show();
        onRefresh();
    }

    @Override
    public void onRefresh() {

        // On failure a toast appears and the refresh indicator stops, since no roles broadcast or
        // home-data load follows to stop it. A null msg shows nothing.
        Network.getPersonalInfo(UserTokenUtil.getToken(mContext), new CallBackListener() {
            @Override
            public void onCallBackCompleted(Msg msg) {
                mDialog.cancel();
                if(msg != null){
                    if(msg.getSuccess() && msg.getData() != null){
                        // The profile fields are forwarded unchanged in the broadcast as
                        // personal_info.
                        String [] resultData = (String[])msg.getData();

                        // 发出广播
                        Intent intent = new Intent("intent_filter_string_zwgwlis_after_get_roles");
                        // Limiting the broadcast to this app's package keeps it to this app's
                        // receivers, which include this fragment and DataCenterFragment.
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("personal_info", resultData);
                        mContext.sendBroadcast(intent);

                    }else{
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(mContext, msg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void getHomeData() {
        // Exceptions thrown by the call to getHomeIndex are caught and dropped.
        try {
            Network.getHomeIndex(UserTokenUtil.getToken(mContext), new CallBackListener() {
                @Override
                public void onCallBackCompleted(Msg msg) {
                    mDialog.cancel();
                    // The pull-to-refresh indicator stops for both success and failure of the home
                    // request.
                    mSwipeLayout.setRefreshing(false);
                    if (msg != null) {
                        if (msg.getSuccess() && msg.getData() != null) {
                            // Expected layout: index 0 is the quick-index list, index 1 is an int
                            // array whose first two entries are the start and confirm approval
                            // counts, and index 2 holds the unread message texts.
                            Object[] resultData = (Object[]) msg.getData();
                            List<ShortCut> dataList = (List<ShortCut>) resultData[0];
                            int[] approvalCount = (int[]) resultData[1];
                            ArrayList<String> unreadMsgList = (ArrayList<String>) resultData[2];
                            // All three slots are blanked first so a shorter list leaves no stale
                            // entries. Two items fill slots 1 and 2 and leave slot 3 empty.
                            tv_quickIndex_name1.setText("");
                            tv_quickIndex_num1.setText("");

                            tv_quickIndex_name2.setText("");
                            tv_quickIndex_num2.setText("");

                            tv_quickIndex_name3.setText("");
                            tv_quickIndex_num3.setText("");
                            if (dataList.size() > 0) {
                                tv_quickIndex_name1.setText(dataList.get(0).getContent());
                                tv_quickIndex_num1.setText(dataList.get(0).getValue());
                            }
                            if (dataList.size() > 1) {
                                tv_quickIndex_name2.setText(dataList.get(1).getContent());
                                tv_quickIndex_num2.setText(dataList.get(1).getValue());
                            }
                            if (dataList.size() > 2) {
                                tv_quickIndex_name3.setText(dataList.get(2).getContent());
                                tv_quickIndex_num3.setText(dataList.get(2).getValue());
                            }

                            tv_order_start.setText(String.valueOf(approvalCount[0]));
                            tv_order_confirm.setText(String.valueOf(approvalCount[1]));

                            // 更新消息标签的数量
                            if(getActivity() != null){
                                ((MainTabActivity)getActivity()).setUnReadCount(1, approvalCount[1]);
                            }

                            // The empty label shows only when there are no unread texts. INVISIBLE
                            // keeps its layout space.
                            if (unreadMsgList.size() == 0) {
                                tv_no_msg.setVisibility(View.VISIBLE);
                            } else {
                                tv_no_msg.setVisibility(View.INVISIBLE);
                            }
                            mess.setTextList(unreadMsgList);

                            // 设置快捷方式
                            if(HomeConfig.configuredMenuKeys != null){
                                int size = HomeConfig.configuredMenuKeys.size();
                                // All slots are hidden first, then the first size slots are shown,
                                // so a size of 3 shows shortcuts 1 to 3. A size of 0 or above 6
                                // leaves all six hidden.
                                tv_shortcut1.setVisibility(View.INVISIBLE);
                                tv_shortcut2.setVisibility(View.INVISIBLE);
                                tv_shortcut3.setVisibility(View.INVISIBLE);
                                tv_shortcut4.setVisibility(View.INVISIBLE);
                                tv_shortcut5.setVisibility(View.INVISIBLE);
                                tv_shortcut6.setVisibility(View.INVISIBLE);
                                if(size == 1){
                                    tv_shortcut1.setVisibility(View.VISIBLE);
                                }else if(size == 2){
                                    tv_shortcut1.setVisibility(View.VISIBLE);
                                    tv_shortcut2.setVisibility(View.VISIBLE);
                                }else if(size == 3){
                                    tv_shortcut1.setVisibility(View.VISIBLE);
                                    tv_shortcut2.setVisibility(View.VISIBLE);
                                    tv_shortcut3.setVisibility(View.VISIBLE);
                                }else if(size == 4){
                                    tv_shortcut1.setVisibility(View.VISIBLE);
                                    tv_shortcut2.setVisibility(View.VISIBLE);
                                    tv_shortcut3.setVisibility(View.VISIBLE);
                                    tv_shortcut4.setVisibility(View.VISIBLE);
                                }else if(size == 5){
                                    tv_shortcut1.setVisibility(View.VISIBLE);
                                    tv_shortcut2.setVisibility(View.VISIBLE);
                                    tv_shortcut3.setVisibility(View.VISIBLE);
                                    tv_shortcut4.setVisibility(View.VISIBLE);
                                    tv_shortcut5.setVisibility(View.VISIBLE);
                                }else if(size == 6){
                                    tv_shortcut1.setVisibility(View.VISIBLE);
                                    tv_shortcut2.setVisibility(View.VISIBLE);
                                    tv_shortcut3.setVisibility(View.VISIBLE);
                                    tv_shortcut4.setVisibility(View.VISIBLE);
                                    tv_shortcut5.setVisibility(View.VISIBLE);
                                    tv_shortcut6.setVisibility(View.VISIBLE);
                                }

                                Object[] obj;
                                String text;
                                Drawable drawable;
                                // Each key's text and icon come from getMenuTextDrawable as
                                // elements 0 and 1. Keys past the sixth are looked up but placed
                                // nowhere.
                                for(int i = 0; i < size; i++){
                                    String key = HomeConfig.configuredMenuKeys.get(i);
                                    obj = HomeConfig.getMenuTextDrawable(mContext, key);
                                    text = (String)obj[0];
                                    drawable = (Drawable) obj[1];
                                    if(i == 0){
                                        // A null icon keeps whatever drawable the slot had, while
                                        // the tag and text are always replaced.
                                        if(drawable != null)
                                            tv_shortcut1.setCompoundDrawables(null, drawable, null, null);
                                        tv_shortcut1.setTag(key);
                                        tv_shortcut1.setText(text);
                                    }else if(i == 1){
                                        if(drawable != null)
                                            tv_shortcut2.setCompoundDrawables(null, drawable, null, null);
                                        tv_shortcut2.setTag(key);
                                        tv_shortcut2.setText(text);
                                    }else if(i == 2){
                                        if(drawable != null)
                                            tv_shortcut3.setCompoundDrawables(null, drawable, null, null);
                                        tv_shortcut3.setTag(key);
                                        tv_shortcut3.setText(text);
                                    }else if(i == 3){
                                        if(drawable != null)
                                            tv_shortcut4.setCompoundDrawables(null, drawable, null, null);
                                        tv_shortcut4.setTag(key);
                                        tv_shortcut4.setText(text);
                                    }else if(i == 4){
                                        if(drawable != null)
                                            tv_shortcut5.setCompoundDrawables(null, drawable, null, null);
                                        tv_shortcut5.setTag(key);
                                        tv_shortcut5.setText(text);
                                    }else if(i == 5){
                                        if(drawable != null)
                                            tv_shortcut6.setCompoundDrawables(null, drawable, null, null);
                                        tv_shortcut6.setTag(key);
                                        tv_shortcut6.setText(text);
                                    }
                                }

                            }
                        } else {
                            // On failure the server message is shown, and the quick indexes,
                            // counters and shortcuts keep their last values.
                            Toast.makeText(mContext, msg.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }catch (Exception e){
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_order_start:
                Intent intent = new Intent(mContext, ExamineAndApproveActivity.class);
                // The start row passes index 0 and the confirm row passes index 1 to
                // ExamineAndApproveActivity.
                intent.putExtra("index", 0);
                mContext.startActivity(intent);
                break;
            case R.id.lin_order_confirm:
                Intent confirmIntent = new Intent(mContext, ExamineAndApproveActivity.class);
                confirmIntent.putExtra("index", 1);
                mContext.startActivity(confirmIntent);
                break;
            case R.id.shortcut1:
            case R.id.shortcut2:
            case R.id.shortcut3:
            case R.id.shortcut4:
            case R.id.shortcut5:
            case R.id.shortcut6:
                // A slot that getHomeData never tagged sends nothing. The key goes out as the
                // home-menu broadcast, and DataCenterFragment opens the chart only if the key is
                // in its list.
                if(v.getTag() != null){
                    String key = (String)v.getTag();
                    Intent menuIntent = new Intent("intent_filter_string_zwgwlis_after_click_home_menu");
                    menuIntent.setPackage(mContext.getPackageName());
                    menuIntent.putExtra("key", key);
                    mContext.sendBroadcast(menuIntent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows initData, which already loads. Every later resume, such as
        // returning from another screen, refetches the home summary without the profile step.
        if(isFirstInit){
            isFirstInit = false;
        }else {
            getHomeData();
        }

        //开始滚动
        mess.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停时停止滚动
        mess.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This pairs with the registration in initView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
