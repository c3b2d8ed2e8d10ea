/*
 * Shows point history in a tabbed ViewPager. Each page is a PointHistoryFragment whose type equals
 * its position. Tab titles come from the point_title string array, and the adapter asks
 * getInstance for each page, which creates one fragment per position and caches it. The action
 * bar's right view opens WebviewActivity with a relative information URL and a page title. That
 * click is wired both in initView and through the @OnClick method.
 */
package cn.jalnoria.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.OnClick;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.fragment.PointHistoryFragment;
import cn.jalnoria.view.PagerSlidingTabStripForOrderList;

public class PointHistoryActivity extends BaseActivity {

    private PagerSlidingTabStripForOrderList mTabs;
    private ViewPager mPager;
    private PointPagerAdapter mAdapter;

    /**
     * One cached fragment per page, indexed by page position, so only positions 0 to 2 fit.
     */
    private PointHistoryFragment[] mFragments = new PointHistoryFragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_history);
        initToolBar("缤豆查询");
        initLeftBack();
        initView();
    }

    private void initView() {
        mTabs = (PagerSlidingTabStripForOrderList) findViewById(R.id.point_history_tabs);
        mTabs.setTextSize(17);

        mPager = (ViewPager) findViewById(R.id.point_history_viewpager);
        mAdapter = new PointPagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(mAdapter);
        // Keeps pages up to six positions from the current one attached. That covers every page
        // mFragments can hold, so switching tabs does not tear them down.
        mPager.setOffscreenPageLimit(6);
        mTabs.setViewPager(mPager);

        findViewById(R.id.action_bar_right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PointHistoryActivity.this, WebviewActivity.class);
                // Same intent as gotoCustomCenter builds: a relative information URL plus a page
                // title.
                intent.putExtra("URL", "index.php?route=information/information&information_id=1");
                intent.putExtra("TITLE", "会员细则");
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the fragment for a page, creating it on first use with setType equal to the
     * position; for example, position 1 gets type 1. Later calls return the cached instance. A
     * position above 2 throws ArrayIndexOutOfBoundsException at the array check, before the switch
     * runs.
     */
    public PointHistoryFragment getInstance(int position){
        if(mFragments[position]==null) {
            switch (position) {
                case 0:
                    mFragments[position] = new PointHistoryFragment();
                    mFragments[position].setType(0);
                    break;
                case 1:
                    mFragments[position] = new PointHistoryFragment();
                    mFragments[position].setType(1);
                    break;
                case 2:
                    mFragments[position] = new PointHistoryFragment();
                    mFragments[position].setType(2);
                    break;
            }
        }
        return mFragments[position];
    }

    public class PointPagerAdapter extends FragmentPagerAdapter {

        /**
         * Read when the adapter is built inside initView. Its length sets the page count, and each
         * entry gives the title of the page at that index.
         */
        private final String[] titles = getResources().getStringArray(R.array.point_title);

        public PointPagerAdapter(FragmentManager fm) {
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

            // Pages come from the activity's cache rather than being created here.
            return getInstance(position);

        }

    }

    /**
     * Bound by the view injector to the same right view that initView also gives a listener; both
     * open the same page.
     */
    @OnClick(R.id.action_bar_right_view)
    public void gotoCustomCenter(){
        Intent intent = new Intent(PointHistoryActivity.this, WebviewActivity.class);
        intent.putExtra("URL", "index.php?route=information/information&information_id=1");
        intent.putExtra("TITLE", "会员细则");
        startActivity(intent);
    }
}
