/*
 * Hosts the order tabs in a ViewPager with a sliding tab strip, plus search and filter buttons in
 * the title bar. The tab list stays null until the roles broadcast arrives. The receiver then
 * removes the old child fragments and, 1.5 seconds later, rebuilds mFramentList from
 * HomeConfig.orderKeysWithinAuthority, sets a new adapter and loads red-dot flags. Search and
 * filter open activities for a result, and onActivityResult turns the returned fragment class name
 * into a per-tab broadcast carrying the search text, or the date range and state. A home-menu
 * broadcast switches the main tabs to index 1 and selects the matching order tab.
 */
package com.valtezo.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.activity.main.MainTabActivity;
import com.valtezo.view.activity.order.ScreeningActivity;
import com.valtezo.view.activity.order.SearchActivity;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.fragment.order.CustomerOrderFragment;
import com.valtezo.view.fragment.order.LockOrderFragment;
import com.valtezo.view.fragment.order.PaymentOrderFragment;
import com.valtezo.view.fragment.order.PlanOrderFragment;
import com.valtezo.view.fragment.order.PurchaseOrderFragment;
import com.valtezo.view.network.LockOrderNetwork;
import com.valtezo.view.network.PlanOrderNetwork;
import com.valtezo.view.network.PurchaseOrderNetwork;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.component.CustomView.PagerSlidingTabStrip;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;
import com.melmevio.projectlib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 进销存
 */
public class OrderCenterFragment extends BaseFram implements View.OnClickListener {

    private PagerSlidingTabStrip psts_order = null;//进销存选项导航
    private ViewPager vp_order = null;//进销存选项分页处理控件
    /**
     * Null until the roles broadcast is handled. The adapter, the title lookup, the click handler
     * and the home-menu jump all read it, and it is assigned before any adapter is created.
     */
    private List<Fragment> mFramentList = null;
    /**
     * Lets onResume skip the red-dot refresh on the first resume, before any tabs exist; every
     * later resume refreshes.
     */
    private boolean isFirstInit = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_center, container, false);
        //注册广播
        IntentFilter filter = new IntentFilter("intent_filter_string_zwgwlis_after_click_home_menu");
        // One receiver handles both actions: the home-menu jump and the rebuild of the tabs after
        // roles are loaded.
        filter.addAction("intent_filter_string_zwgwlis_after_get_roles");
        mContext.registerReceiver(mReceiver, filter);

        TopTitleBar ttb_title_bar = (TopTitleBar) view.findViewById(R.id.ttb_title_bar);

        TextView tvNavFinish = (TextView) ttb_title_bar.findViewById(R.id.tvNavFinish);
        TextView tvNavShare = (TextView) ttb_title_bar.findViewById(R.id.tvNavShare);
        tvNavFinish.setOnClickListener(this);
        tvNavShare.setOnClickListener(this);
        tvNavShare.setVisibility(View.VISIBLE);
        //设置工具栏左右侧按钮图标大小
        int size = DensityUtil.dip2px(mContext, 25);
        // setCompoundDrawables uses each drawable's bounds as given, so both icons get the same
        // square of 25dp converted to pixels. The screen icon goes on tvNavShare and the search
        // icon on tvNavFinish, each on the right side.
        Drawable drawableLeft = getResources().getDrawable(R.drawable.img_nav_screen_default);
        drawableLeft.setBounds(0, 0, size, size);
        tvNavShare.setCompoundDrawables(null, null, drawableLeft, null);
        Drawable drawableRight = getResources().getDrawable(R.drawable.img_nav_search_default);
        drawableRight.setBounds(0, 0, size, size);
        tvNavFinish.setCompoundDrawables(null, null, drawableRight, null);

        psts_order = (PagerSlidingTabStrip) view.findViewById(R.id.psts_order);
        vp_order = (ViewPager) view.findViewById(R.id.vp_order);
        return view;
    }

    @Override
    protected void initData() {
    }

    /**
     * Reads mFramentList live, so the list must be non-null whenever the pager asks for the count
     * or an item; the rebuild runnable assigns it before creating this adapter.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title follows the fragment's type, not its position, because tab order depends
            // on the key order in HomeConfig. An unrecognised type, or a null list, gives an empty
            // title.
            String title = "";
            if (mFramentList != null) {
                Fragment f = mFramentList.get(position);
                if (f instanceof PlanOrderFragment) {
                    title = "计划单";
                } else if (f instanceof LockOrderFragment) {
                    title = "锁价单";
                } else if (f instanceof PurchaseOrderFragment) {
                    title = "采购单";
                } else if (f instanceof PaymentOrderFragment) {
                    title = "报款单";
                } else if (f instanceof CustomerOrderFragment) {
                    title = "报备单";
                }
            }
            return title;
        }

        @Override
        public int getCount() {
            return mFramentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFramentList.get(position);
        }

    }

    private void setTabsValue() {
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
                    case 0:
                    case 1:
                    default:
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // "type" carries the class name of the current page's fragment. The result hands it back
        // so onActivityResult can pick the matching broadcast. Request code 1000 is search and
        // 2000 is filter. Both wait until the tabs are built, and do nothing without a tab.
        if (mFramentList == null || mFramentList.isEmpty()) {
            return;
        }
        // Both branches read the class of the fragment at the pager's current index, so the result
        // is tied to the tab that was showing when the button was tapped.
        switch (view.getId()) {
            case R.id.tvNavFinish:
                Intent intent = new Intent(getActivity(),
                        SearchActivity.class);
                intent.putExtra("type", mFramentList.get(vp_order.getCurrentItem()).getClass().getName());
                startActivityForResult(intent, 1000);
                break;
            case R.id.tvNavShare:
                // CustomerOrderFragment has no filter screen: a toast is shown and no activity
                // starts.
                if (mFramentList.get(vp_order.getCurrentItem()).getClass().getName().equals(CustomerOrderFragment.class.getName())) {
                    Toast.makeText(mContext, "报备单不支持筛选！", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(getActivity(), ScreeningActivity.class);
                intent.putExtra("type", mFramentList.get(vp_order.getCurrentItem()).getClass().getName());
                startActivityForResult(intent, 2000);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String type;
        String editSearch;
        Intent intent = null;
        // A result without data is ignored. Result code 1001 carries search text, and
        // ScreeningActivity.RESULT_ID carries a date range and a state.
        if (data != null) {
            type = data.getStringExtra("type");
            if (resultCode == 1001) {
                editSearch = data.getStringExtra("editSearch");
                // Maps the class name back to that tab's search action; a PlanOrderFragment name
                // gives the planOrder_change action. An unmatched name leaves intent null, and
                // nothing is sent.
                if (type.equals(PlanOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_planOrder_change");
                } else if (type.equals(LockOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_lockOrder_change");
                } else if (type.equals(PurchaseOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_purchaseOrder_change");
                } else if (type.equals(PaymentOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_paymentOrder_change");
                } else if (type.equals(CustomerOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_customerOrder_change");
                }
                if (intent != null) {
                    // Forwards the search text under the same "editSearch" key it arrived with.
                    intent.putExtra("editSearch", editSearch);
                    mContext.sendBroadcast(intent);
                }
            } else if (resultCode == ScreeningActivity.RESULT_ID) {
                String start_date = data.getStringExtra("start_date");
                String end_date = data.getStringExtra("end_date");
                String state = data.getStringExtra("state");
                // Same class-name mapping as the search branch, but to the _filter actions.
                if (type.equals(PlanOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_planOrder_filter");
                } else if (type.equals(LockOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_lockOrder_filter");
                } else if (type.equals(PurchaseOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_purchaseOrder_filter");
                } else if (type.equals(PaymentOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_paymentOrder_filter");
                } else if (type.equals(CustomerOrderFragment.class.getName())) {
                    intent = new Intent("intent_filter_string_zwgwlis_after_customerOrder_filter");
                }
                if (intent != null) {
                    // All three filter values are forwarded under their original keys; any value
                    // the result lacked is passed on as null.
                    intent.putExtra("start_date", start_date);
                    intent.putExtra("end_date", end_date);
                    intent.putExtra("state", state);
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same context used in initView, before the base class teardown runs.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks for the first order tab whose type matches the key, switches the main tabs to
            // index 1 and selects that tab, then returns. A key with no permitted tab, or a list
            // that is still null, changes nothing.
            if ("intent_filter_string_zwgwlis_after_click_home_menu".equals(intent.getAction())) {
                String key = intent.getStringExtra("key");
                if (mFramentList != null) {
                    for (int i = 0; i < mFramentList.size(); i++) {
                        Fragment f = mFramentList.get(i);
                        if (key.equals("Order") && f instanceof PlanOrderFragment) {
                            ((MainTabActivity) getActivity()).setCurrentItem(1);
                            vp_order.setCurrentItem(i);
                            return;
                        } else if (key.equals("LockOrder") && f instanceof LockOrderFragment) {
                            ((MainTabActivity) getActivity()).setCurrentItem(1);
                            vp_order.setCurrentItem(i);
                            return;
                        } else if (key.equals("Purchase") && f instanceof PurchaseOrderFragment) {
                            ((MainTabActivity) getActivity()).setCurrentItem(1);
                            vp_order.setCurrentItem(i);
                            return;
                        } else if (key.equals("Payment") && f instanceof PaymentOrderFragment) {
                            ((MainTabActivity) getActivity()).setCurrentItem(1);
                            vp_order.setCurrentItem(i);
                            return;
                        } else if (key.equals("CustomerConfirm") && f instanceof CustomerOrderFragment) {
                            ((MainTabActivity) getActivity()).setCurrentItem(1);
                            vp_order.setCurrentItem(i);
                            return;
                        }
                    }
                }
            } else if ("intent_filter_string_zwgwlis_after_get_roles".equals(intent.getAction())) {
                // Removes each old child fragment, one transaction per fragment, before the pager
                // is given a new adapter; commit schedules each removal rather than running it at
                // once.
                if (mFramentList != null && mFramentList.size() > 0) {
                    for (Fragment f : mFramentList) {
                        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
                        tran.remove(f);
                        tran.commit();
                    }
                }
                // The rebuild runs 1.5 seconds later on mHandler, after the removals have been
                // posted. A null key list yields an empty tab list.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFramentList = new ArrayList<>();
                        if (HomeConfig.orderKeysWithinAuthority != null) {
                            int size = HomeConfig.orderKeysWithinAuthority.size();
                            // Tabs follow the stored key order, and unknown keys are skipped. Keys
                            // [Order, Payment] give PlanOrderFragment at tab 0 and
                            // PaymentOrderFragment at tab 1.
                            for (int i = 0; i < size; i++) {
                                String key = HomeConfig.orderKeysWithinAuthority.get(i);
                                if (key.equals("Order")) {
                                    mFramentList.add(new PlanOrderFragment());
                                } else if (key.equals("LockOrder")) {
                                    mFramentList.add(new LockOrderFragment());
                                } else if (key.equals("Purchase")) {
                                    mFramentList.add(new PurchaseOrderFragment());
                                } else if (key.equals("Payment")) {
                                    mFramentList.add(new PaymentOrderFragment());
                                } else if (key.equals("CustomerConfirm")) {
                                    mFramentList.add(new CustomerOrderFragment());
                                }
                            }
                        }
                        vp_order.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
                        psts_order.setViewPager(vp_order);
                        setTabsValue();
                        // A limit equal to the tab count keeps every page attached instead of
                        // recreating pages on swipe; with zero tabs the ViewPager falls back to
                        // its minimum limit of one.
                        vp_order.setOffscreenPageLimit(mFramentList.size());
                        // The first tab is selected and red dots are loaded only when at least one
                        // key was permitted.
                        if (mFramentList.size() > 0) {
                            vp_order.setCurrentItem(0);
                            refreshRedDot();
                        }
                    }
                }, 1500);
            }
        }
    };

    /**
     * Sends a flag request for each plan, lock and purchase tab and shows or hides the red dot at
     * that tab's index from the reply; payment and customer tabs get no request. index is copied
     * into a final local on each pass so each asynchronous callback updates its own tab.
     */
    private void refreshRedDot() {
        try {
            if (mFramentList != null) {
                Fragment f;
                for (int i = 0; i < mFramentList.size(); i++) {
                    f = mFramentList.get(i);
                    final int index = i;
                    if (f instanceof PlanOrderFragment) {
                        PlanOrderNetwork.getPlanOrderFlag(UserTokenUtil.getToken(mContext), new CallBackListener() {
                            @Override
                            public void onCallBackCompleted(Msg msg) {
                                boolean isRed = false;
                                // Only a successful reply whose data is a Boolean true shows the
                                // dot; a null message, a failure, null data or non-Boolean data
                                // hides it.
                                if (msg != null && msg.getSuccess() && msg.getData() != null && msg.getData() instanceof Boolean) {
                                    isRed = (boolean) msg.getData();
                                }
                                psts_order.setRedDotVisible(index, isRed);
                            }
                        });
                    } else if (f instanceof LockOrderFragment) {
                        LockOrderNetwork.getLockOrderFlag(UserTokenUtil.getToken(mContext), new CallBackListener() {
                            @Override
                            public void onCallBackCompleted(Msg msg) {
                                boolean isRed = false;
                                if (msg != null && msg.getSuccess() && msg.getData() != null && msg.getData() instanceof Boolean) {
                                    isRed = (boolean) msg.getData();
                                }
                                psts_order.setRedDotVisible(index, isRed);
                            }
                        });
                    } else if (f instanceof PurchaseOrderFragment) {
                        PurchaseOrderNetwork.getPurchaseOrderFlag(UserTokenUtil.getToken(mContext), new CallBackListener() {
                            @Override
                            public void onCallBackCompleted(Msg msg) {
                                boolean isRed = false;
                                if (msg != null && msg.getSuccess() && msg.getData() != null && msg.getData() instanceof Boolean) {
                                    isRed = (boolean) msg.getData();
                                }
                                psts_order.setRedDotVisible(index, isRed);
                            }
                        });
                    } else if (f instanceof PaymentOrderFragment) {
                    } else if (f instanceof CustomerOrderFragment) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the red dots on each return to this fragment, skipping only the first resume.
     */
    public void onResume() {
        super.onResume();
        if (isFirstInit) {
            isFirstInit = false;
        } else {
            refreshRedDot();
        }
    }
}
