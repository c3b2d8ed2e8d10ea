/*
 * Shows the user's orders in a tabbed pager, with one OrderListFragment per group of statuses.
 * initData turns integer-array resources into comma-separated status strings. For each page the
 * pager adapter picks one of those strings and passes it with the position to getInstance, which
 * keeps the fragment in mFragments and registers its refresh handler with the shared controller.
 * Selecting a page makes that fragment fetch its data again. A payment result returned to
 * onActivityResult either switches tabs and raises a list-refresh event, or fetches one order
 * again and passes it to every fragment created so far.
 */
package cn.jalnoria.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.OrderDetail;
import cn.jalnoria.view.PagerSlidingTabStripForOrderList;

import org.apache.http.Header;

public class OrderListActivity extends BaseActivity {

    /**
     * Result extra that carries the id of a single order to fetch again.
     */
    public static final String KEY_REFRESH_ORDER = "KEY_REFRESH_ORDER";

    private PagerSlidingTabStripForOrderList mTabs;
    private ViewPager mPager;

    private String mStatusALL;
    private String mStatusPending;
    private String mStatusPaid;
    private String mStatusShiped;
    private String mStatusCanceled;

    private OrderPagerAdapter mAdapter;

    /**
     * One slot per pager position, filled on demand by getInstance; a slot stays null until that
     * page's fragment has been requested.
     */
    private OrderListFragment[] mFragments = new OrderListFragment[5];
    
    private int resultFromPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        initToolBar("交易记录");
        initLeftBack();
        initViews();
        initData();
        
    }

    private void initViews() {
        mTabs = (PagerSlidingTabStripForOrderList) findViewById(R.id.order_list_tabs);
        mTabs.setTextSize(16);

        mPager = (ViewPager) findViewById(R.id.order_list_pager);
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // Keeps up to six pages on each side alive, so the fragments stay created while the user
        // switches tabs.
        mPager.setOffscreenPageLimit(6);
        mTabs.setViewPager(mPager);
        
        // The start tab comes from the "ali_result" extra: a missing extra or 0 selects tab 0, 1
        // selects tab 1, 2 selects tab 2, and any other value leaves the pager's default.
        resultFromPay = getIntent().getIntExtra("ali_result", 0);
        if(resultFromPay == 1) {
            mTabs.setCurrentItem(1);
        }else if(resultFromPay == 0) {
            mTabs.setCurrentItem(0);
        }else if(resultFromPay == 2) {
            mTabs.setCurrentItem(2);
        }

        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // The fragment may not exist yet; once created it is asked to load again from 0
                // each time its page is shown.
                if (mFragments[index] != null) {
                    mFragments[index].getData(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        mStatusALL = convertIntArray(getResources().getIntArray(R.array.status_all));
        mStatusPending = convertIntArray(getResources().getIntArray(R.array.status_pending));
        mStatusPaid = convertIntArray(getResources().getIntArray(R.array.status_paid));
        mStatusShiped = convertIntArray(getResources().getIntArray(R.array.status_shipped));
        mStatusCanceled = convertIntArray(getResources().getIntArray(R.array.status_canceled));
    }

    /**
     * class for setting fragments for viewpager
     */
    public class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * Tab titles come from a resource array, and its length sets the page count.
         */
        private final String[] titles = getResources().getStringArray(R.array.order_title);

        public OrderPagerAdapter(FragmentManager fm) {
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

        /**
         * Positions 0 to 3 pick the all, pending, paid and shipped groups; every other position
         * gets the canceled group.
         */
        @Override
        public Fragment getItem(int position) {
            String status_id = null;
            if (position == 0) {
                status_id = mStatusALL;
            } else if (position == 1) {
                status_id = mStatusPending;
            } else if (position == 2) {
                status_id = mStatusPaid;
            } else if (position == 3) {
                status_id = mStatusShiped;
            } else {
                status_id = mStatusCanceled;
            }
            return getInstance(position, status_id);
        }
    }

    /**
     * Reuses the cached fragment for a position and updates its position and status string on
     * every call. It also registers the fragment's refresh handler with MainContext.sController.
     */
    public OrderListFragment getInstance(int position, String status_id) {
        if (mFragments[position] == null) {
            mFragments[position] = new OrderListFragment();
        }
        mFragments[position].mCurPosition = position;
        mFragments[position].mStatusId = status_id;
        MainContext.sController.addEventHandler(mFragments[position].mRefreshHandler);
        return mFragments[position];
    }

    /**
     * Joins the values with commas and drops the trailing one, e.g. {1, 2, 5} gives "1,2,5" and an
     * empty array gives "".
     */
    private String convertIntArray(int[] array) {
        String array_string = "";
        for (int i = 0; i < array.length; i++) {
            array_string += array[i] + ",";
        }
        if (array_string.length() > 0) {
            array_string = array_string.substring(0, array_string.length() - 1);
        }
        return array_string;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 9 with RESULT_OK are handled; the data Intent is read
        // without a null check.
        if(requestCode == 9) {
            if(resultCode == RESULT_OK) {
                int index = data.getIntExtra("ali_result", -1);
                // A positive "ali_result" switches to that tab and asks every listener to refresh
                // its list. Otherwise only the order named by KEY_REFRESH_ORDER (-1 if absent) is
                // fetched again.
                if(index > 0) {
                    mTabs.setCurrentItem(index);
                    MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH, "order_list");
                }else {
                    int order_id = data.getIntExtra(KEY_REFRESH_ORDER, -1);
                    refreshOrderItem(order_id);
                }
                
            }    
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Only the success callback is overridden, so a failed fetch leaves the lists unchanged. A
     * non-null body is passed to each fragment created so far, and each one updates its own
     * matching item.
     */
    public void refreshOrderItem(int order_id) {
        OrderConnectionManager.getOrderState(order_id, new GsonHttpResponseHandler<OrderDetail>(OrderDetail.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<OrderDetail> response) {
                super.onSuccess(statusCode, headers, response);
                if(response != null && response.body != null) {
                    for (OrderListFragment fragment : mFragments) {
                        if(fragment != null) {
                            fragment.refreshItem(response.body);
                        }
                    }
                }
                
            }
        });
    }
    
    
}
