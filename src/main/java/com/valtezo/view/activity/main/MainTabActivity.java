/*
 * Hosts four main tabs in a ViewPager with an icon-and-text tab strip. It also answers an
 * order-read broadcast by reporting the read order to the server. initView inflates the layout and
 * registers the receiver under a permission; initData builds the fragment list before setting the
 * adapter, since getItem reads from that list. Other code can call setCurrentItem to switch tabs
 * or setUnReadCount to badge one. A location permission flow uses request code 5 through
 * PermissionUtils, counting denials in GetPermission.
 */
package com.valtezo.view.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.valtezo.view.Manifest;
import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.fragment.main.DataCenterFragment;
import com.valtezo.view.fragment.main.HomeFragment;
import com.valtezo.view.fragment.main.MineFragment;
import com.valtezo.view.fragment.main.OrderCenterFragment;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.PagerSlidingTabStrip;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    private PagerSlidingTabStrip mTabs = null;
    private List<Fragment> mFramentList = null;
    private ViewPager mViewPager = null;
    /**
     * Time of the last back press that showed the exit toast; 0 means no such press yet.
     */
    private long mExitTime = 0;
    /**
     * Mirrors the selected pager index and is set by the tab strip listener.
     */
    private int mCurrentPage = 0;

    /**
     * Shared by the permission result path and onActivityResult, so its denial count carries
     * across requests.
     */
    private GetPermission getPermission = new GetPermission();



    /**
     * Reports an order as read by posting a JSON body with the saved token and the order_id extra;
     * only a failed reply is toasted, and success stays silent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("intent_filter_string_zwgwlis_after_read_order")){
                // Any exception, such as a JSONException from put, is swallowed, so that broadcast
                // is dropped without any message.
                try {
                    String orderId = intent.getStringExtra("order_id");
                    JSONObject obj = new JSONObject();
                    obj.put("token", UserTokenUtil.getToken(MainTabActivity.this));
                    obj.put("SourceId", orderId);
                    Network.readOrder(obj.toString(), new CallBackListener() {
                        @Override
                        public void onCallBackCompleted(Msg msg) {
                            if(msg != null && !msg.getSuccess()){
                                Toast.makeText(MainTabActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }catch (Exception e){

                }
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_tab);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_read_order");
        // Only senders holding JPUSH_MESSAGE can deliver this broadcast; with a null handler,
        // onReceive runs on the main thread.
        registerReceiver(mReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    @Override
    protected void initData() {

        // Filled before the adapter is attached, because getItem returns fragments straight from
        // this list by position.
        mFramentList = new ArrayList<>();


        mFramentList.add(new HomeFragment());
        mFramentList.add(new OrderCenterFragment());
        mFramentList.add(new DataCenterFragment());
        mFramentList.add(new MineFragment());


        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Must come after setAdapter, because the strip reads titles and icons from the pager's
        // adapter.
        mTabs.setViewPager(mViewPager);
        setTabsValue();
        // A limit of 4 with four pages keeps every tab fragment alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);

    }

    public void setCurrentItem(int index) {
        // Does nothing before initData has run or when index is not below the tab count.
        if (mViewPager != null && mFramentList != null && index < mFramentList.size())
            mViewPager.setCurrentItem(index);
    }

    /**
     * 设置PagerSlidingTabStrip的页面切换监听。
     */
    private void setTabsValue() {
        // 设置对Tab的监听
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Indices 0 to 3 are copied into mCurrentPage; any other index leaves it
                // unchanged.
                switch (arg0) {
                    case 0:
                        mCurrentPage = 0;
                        break;
                    case 1:
                        mCurrentPage = 1;
                        break;
                    case 2:
                        mCurrentPage = 2;
                        break;
                    case 3:
                        mCurrentPage = 3;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    protected Object loadData(int messageId, Object params) {
        return new Msg();
    }

    @Override
    protected void refresh(int messageId, Object params) {
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null)
            mDialog.dismiss();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Two-press exit: a press more than 2000 ms after the stored time only shows the toast and
        // restarts the window. Presses at t=0 and t=1500 exit. Presses at t=0 and t=2500 show the
        // toast twice. The first press always toasts, because mExitTime starts at 0.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出自贸系统", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * position is a tab index. A count of 0 hides its dot, 1 to 99 shows the number, and 100 or
     * more shows 99+, so 150 becomes 99+. Exceptions from the strip, such as one for a bad
     * position, are swallowed.
     */
    public void setUnReadCount(int position, int count) {
        try {
            if (count == 0) {
                mTabs.setRedDotVisible(position, false);
            } else {
                mTabs.setRedDot(position, (count >= 100) ? "99+" : String.valueOf(count));
                mTabs.setRedDotVisible(position, true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Supplies the title, normal icon and selected icon for each position; the three arrays and
     * mFramentList must have equal lengths, since getCount uses only titles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTextTabProvider {
        private final String[] titles = {"首页", "单据中心", "数据中心", "个人中心"};
        private final int[] iconId = {R.drawable.img_foot_0,
                R.drawable.img_foot_1,
                R.drawable.img_foot_2,
                R.drawable.img_foot_3};
        private final int[] iconSelectedId = {R.drawable.img_foot_0_press,
                R.drawable.img_foot_1_press,
                R.drawable.img_foot_2_press,
                R.drawable.img_foot_3_press};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from initData rather than creating a new fragment.
            return mFramentList.get(position);
        }

        @Override
        public int getPageIconResId(int position) {
            return iconId[position];
        }

        @Override
        public int getPageSelectedIconResId(int position) {
            return iconSelectedId[position];
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to PermissionUtils, which reports the outcome through getPermission.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults,getPermission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5 is the location request. On return from an activity started with that code, it
        // rechecks the permission and reports through the same GetPermission callbacks as a normal
        // request.
        switch (requestCode) {
            case 5:
                if (getPermission != null) {
                    if (PermissionUtils.checkPermission(this,requestCode)) {
                        getPermission.onPermissionGranted(requestCode, "form app systemSetPage");
                    } else {
                        getPermission.onPermissionDeny(requestCode, "form app systemSetPage");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 处理定位权限检查
     */
    public void getMoreFragmentLocationPermission() {
        // With no denials yet, this asks for the permission; after at least one denial, it skips
        // asking and calls startLocation directly.
        if (getPermission.denyLocationTimes < 1) {
            PermissionUtils.requestPermission(this, 5, getPermission);
        } else {
            startLocation(0);
        }
    }

    public void startLocation(int timeout) {
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
    }

    /**
     * Counts location denials for getMoreFragmentLocationPermission; a callback calls
     * startLocation only when isFrom is 1.
     */
    private class GetPermission implements PermissionUtils.PermissionGrant {
        private int isFrom = 0;
        private int denyLocationTimes = 0;//定位权限被拒绝次数

        @Override
        public void onPermissionGranted(int requestCode,String msg) {
            switch (requestCode) {
                case 5://定位权限
                    if (isFrom == 1) {
                        startLocation(0);
                    }
                    break;
            }

        }

        @Override
        public void onPermissionDeny(int requestCode,String msg) {
            switch (requestCode) {
                case 5://定位权限
                    if (isFrom == 1) {
                        startLocation(0);
                    }
                    // Sits inside case 5 after the if, so every denial of code 5 is counted
                    // whatever isFrom is.
                    denyLocationTimes++;
            }
        }
    }
}
