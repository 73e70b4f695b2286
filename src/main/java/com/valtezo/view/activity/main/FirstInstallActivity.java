/*
 * Shows a four-page welcome pager, then routes to either the main tabs or the login screen.
 * initView builds the pager with an inner adapter that creates one WelFragment per page. The
 * adapter passes each fragment its image resource and flags the last page with isLast. Both the
 * open button and the back key call intentToPage, which checks the stored login state, starts the
 * matching activity and finishes this one.
 */
package com.valtezo.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.valtezo.view.R;
import com.valtezo.view.fragment.main.WelFragment;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseActivity;

public class FirstInstallActivity extends BaseActivity {

    /**
     * The length of CONTENT sets the page count; its entries are used only for page titles.
     */
    private static final String[] CONTENT = new String[]{"A", "B", "C", "D"};
    /**
     * One drawable per page, indexed by position; it must hold at least as many entries as
     * CONTENT, or getItem reads past its end.
     */
    private static final int[] IMAGES = new int[]{R.drawable.img_wel_1, R.drawable.img_wel_2, R.drawable.img_wel_3, R.drawable.img_wel_4};

    private Button btnOpen;//进入主页面的按钮
    private Button btnSkip;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_firstinstall);
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        btnOpen = (Button) findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intentToPage();
            }
        });
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void initData() {


    }

    @Override
    public void onBackPressed() {
        // Back does not just close this screen: it routes onward the same way the open button
        // does.
        intentToPage();
    }

    /**
     * Picks the next screen from the saved login state, then finishes this activity so pressing
     * back from there does not return to the welcome pages.
     */
    public void intentToPage() {
        final boolean isLogin = UserTokenUtil.isLogin(this);
        Intent intent = null;

        if (isLogin) {
            intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        FirstInstallActivity.this.finish();

    }

    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside CONTENT; for position 5 with four entries, the
            // title is B.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 to 2 get an empty arguments Bundle; any other position (only 3 here)
            // also gets isLast set to true.
            switch (position) {
                case 0:
                    fragment = new WelFragment();
                    Bundle args0 = new Bundle();
                    fragment.setArguments(args0);
                    break;
                case 1:
                    fragment = new WelFragment();
                    Bundle args1 = new Bundle();
                    fragment.setArguments(args1);
                    break;
                case 2:
                    fragment = new WelFragment();
                    Bundle args2 = new Bundle();
                    fragment.setArguments(args2);
                    break;
                default:
                    fragment = new WelFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("isLast", true);
                    fragment.setArguments(args);
                    break;
            }
            // This relies on every branch having set a Bundle; the image id is added on top, so
            // position 2 gets img_wel_3.
            fragment.getArguments().putInt("drawableId", IMAGES[position]);
            return fragment;
        }
    }
}
