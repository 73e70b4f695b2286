/*
 * Shows approval lists in two swipeable tabs: the requests the user sent and the ones waiting for
 * the user to confirm. initView binds the tab strip and the ViewPager. initData then builds the
 * two fragments, attaches MyPagerAdapter, links the strip to the pager and opens the tab given by
 * the "index" extra.
 */
package com.valtezo.view.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valtezo.view.R;
import com.valtezo.view.fragment.order.ApproveReceiveListFragment;
import com.valtezo.view.fragment.order.ApproveSendListFragment;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.PagerSlidingTabStrip;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ExamineAndApproveActivity extends BaseActivity
        implements View.OnClickListener {

    private PagerSlidingTabStrip psts_order = null;
    private ViewPager vp_order = null;
    /**
     * Pages in tab order. The adapter reads this list, so it must be filled before setAdapter.
     */
    private List<Fragment> mFramentList = null;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_examine_and_approve);

        TopTitleBar titleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        titleBar.findViewById(R.id.tvNavBack).setOnClickListener(this);

        psts_order = (PagerSlidingTabStrip) findViewById(R.id.psts_order);
        vp_order = (ViewPager) findViewById(R.id.vp_order);
    }

    @Override
    protected void initData() {
        mFramentList = new ArrayList<>();
        mFramentList.add(new ApproveSendListFragment());
        mFramentList.add(new ApproveReceiveListFragment());
        vp_order.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        psts_order.setViewPager(vp_order);
        setTabsValue();
        // With the limit equal to the page count, both fragments stay alive when the user switches
        // tabs.
        vp_order.setOffscreenPageLimit(mFramentList.size());
        // 0, the default, opens the sent list; 1 opens the list waiting for confirmation.
        int index = getIntent().getIntExtra("index", 0);
        vp_order.setCurrentItem(index);
    }


    /**
     * 页签切换监听器
     */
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
            default:
                break;
        }
    }

    /**
     * Serves pages straight from mFramentList. Titles are chosen by the fragment's class, so
     * reordering the list moves each tab together with its title.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any other fragment type gets an empty title.
            String title = "";
            if (mFramentList != null) {
                Fragment f = mFramentList.get(position);
                if (f instanceof ApproveSendListFragment) {
                    title = "我发出的";
                } else if (f instanceof ApproveReceiveListFragment) {
                    title = "待我确认的";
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
}
