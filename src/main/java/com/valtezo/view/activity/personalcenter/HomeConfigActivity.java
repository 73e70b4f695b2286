/*
 * A two-tab screen where the user picks shortcut buttons and quick-lookup indicators, then saves
 * both choices to the server as one comma-separated string of types. initData fills mFramentList,
 * binds it to the ViewPager through MyPagerAdapter and links the tab strip. save reads the
 * selections back from the fragments at indexes 0 and 1. MyPagerAdapter.instantiateItem keeps
 * those list entries pointing at the fragments the pager really shows, so save reads the right
 * objects.
 */
package com.valtezo.view.activity.personalcenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.entity.ShortCut;
import com.valtezo.view.fragment.personalcenter.QuickIndexFragment;
import com.valtezo.view.fragment.personalcenter.ShortcutButtonFragment;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.PagerSlidingTabStrip;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

/*
*我的首页设置
 */
public class HomeConfigActivity extends BaseActivity implements View.OnClickListener {

    private PagerSlidingTabStrip psts_order = null;
    private ViewPager vp_order = null;
    private List<Fragment> mFramentList = null;
    /**
     * Holds the selected page, 0 or 1, written by the page-change listener in setTabsValue.
     */
    private int tab_index = 0;
    //保存
    private TextView tv_save;
    private Resources resources;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_config);
        resources=getResources();
        //顶部Toolbar
        TopTitleBar topTitleBar = (TopTitleBar) findViewById(R.id.ttb_title_bar);
        View view = topTitleBar.findViewById(R.id.tvNavBack);
        view.setOnClickListener(this);
        // Find the pager sliding strip control in layout.
        psts_order = (PagerSlidingTabStrip) findViewById(R.id.psts_order);
        // Find the view pager.
        vp_order = (ViewPager) findViewById(R.id.vp_order);
        //添加保存按钮
        tv_save= (TextView) findViewById(R.id.tvNavFinish);
        tv_save.setText(resources.getString(R.string.save));
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Instance all fragments
        mFramentList = new ArrayList<Fragment>();
        // The order matters: save casts index 0 to ShortcutButtonFragment and index 1 to
        // QuickIndexFragment.
        mFramentList.add(new ShortcutButtonFragment());
        mFramentList.add(new QuickIndexFragment());
        // Instance my pager adapter
        vp_order.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Bind PagerSlidingTabStrip with ViewPager
        psts_order.setViewPager(vp_order);
        // Set the tabs properties.
        setTabsValue();
        // Set all fragments to cache.
        vp_order.setOffscreenPageLimit(mFramentList.size());
        vp_order.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNavBack://返回
                back();
                break;
            case R.id.tvNavFinish://保存
                save();
                break;
        }
    }

      /* 设置滑动条的属性 */
    private void setTabsValue() {
        // Page indexes other than 0 and 1 leave tab_index unchanged.
        psts_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0://选择快捷按钮
                        tab_index = 0;
                        break;
                    case 1://选择速查指标
                        tab_index = 1;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /*
    *保存数据
     */
    private void save(){
        // Both lists must be non-empty before anything is sent; each empty case shows its own
        // toast and returns.
        try{
            String configStr="";
            //快捷菜单选择
            ShortcutButtonFragment shortcutButtonFragment = (ShortcutButtonFragment) mFramentList.get(0);
            List<ShortCut> menuList=shortcutButtonFragment.getList_ShortCutSelect();
            if (menuList==null||menuList.size()==0){
                Toast.makeText(this,"请至少选择一个快捷按钮保存！",Toast.LENGTH_SHORT).show();
                return;
            }
            //速查指标
            QuickIndexFragment quickIndexFragment=(QuickIndexFragment)mFramentList.get(1);
            List<ShortCut> indexList=quickIndexFragment.getList_ShortCutSelect();
            if (indexList==null||indexList.size()==0){
                Toast.makeText(this,"请至少选择一个速查指标保存！",Toast.LENGTH_SHORT).show();
                return;
            }
            // Shortcut types come first, then indicator types, each followed by a comma. For
            // example, shortcuts 1 and 3 with indicator 7 build "1,3,7,", and the substring below
            // trims this to "1,3,7".
            int i=0;
            for (i=0;i<menuList.size();i++){
                configStr+=menuList.get(i).getType()+",";
            }
            for (i=0;i<indexList.size();i++){
                configStr+=indexList.get(i).getType()+",";
            }
            if (TextUtils.isEmpty(configStr)){
                Toast.makeText(this,"请至少选择一个保存！",Toast.LENGTH_SHORT).show();
                return;
            }
            configStr=configStr.substring(0,configStr.length()-1);
            mDialog.show();
            Network.saveHomeConfig(UserTokenUtil.getToken(this), configStr, new CallBackListener() {
                @Override
                public void onCallBackCompleted(Msg msg) {
                    // The dialog closes on every reply, and the screen only closes when the save
                    // succeeds.
                    mDialog.cancel();
                    if (msg!=null){
                        Toast.makeText(HomeConfigActivity.this, msg.getMsg(), Toast.LENGTH_SHORT).show();
                        if (msg.getSuccess()){
                            back();
                        }
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Serves the fragments from mFramentList, so its page count and order follow that list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /*
        *获取页卡的标题
        */
        @Override
        public CharSequence getPageTitle(int position) {
            // The title is chosen by the fragment's type, not by position, and a null list or an
            // unknown type gives an empty title.
            String title = "";
            if (mFramentList != null) {
                Fragment f = mFramentList.get(position);
                if (f instanceof ShortcutButtonFragment) {//快捷按钮
                    title = "快捷按钮";
                } else if (f instanceof QuickIndexFragment) {//速查指标
                    title = "速查指标";
                }
            }
            return title;
        }

        @Override
        public int getCount() {
            return mFramentList.size();
        }

        /* 参数 arg0 ==0 代表第一页，1代表第二页 */
        @Override
        public Fragment getItem(int arg0) {
            return mFramentList.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the pager shows the restored fragments, not new ones from
            // getItem, so those are the ones save() must read.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            mFramentList.set(position, f);
            return f;
        }
    }
}
