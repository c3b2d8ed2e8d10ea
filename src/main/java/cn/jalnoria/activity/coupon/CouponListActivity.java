/*
 * Coupon list screen with paging. A refresh reloads from offset 0, and load-more asks from the
 * current count. getData merges each page into mCoupons, hands the list to MyCouponListAdapter,
 * and tells the list whether more pages may follow.
 */
package cn.jalnoria.activity.coupon;

import android.os.Bundle;
import android.widget.AbsListView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.adapter.MyCouponListAdapter;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Coupon;
import cn.jalnoria.model.VO.CouponVO;
import cn.jalnoria.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The user's coupons, PAGE_LIMIT at a time, with their status tags.
 */
public class CouponListActivity extends BaseActivity {

    /**
     * A page of exactly this size keeps load-more available; fewer coupons mark the end.
     */
    private static final int PAGE_LIMIT = 20;

    private PullToRefreshListView mListView;
    private MyCouponListAdapter mAdapter;
    /**
     * Holds every page loaded so far; only a successful answer at offset 0 clears it.
     */
    private List<Coupon> mCoupons = new ArrayList<Coupon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        initToolBar(getString(R.string.coupon_list_title));
        initLeftBack();
        hideRightBack();

        mListView = (PullToRefreshListView) findViewById(R.id.coupon_list);
        mListView.setEmptyView(findViewById(R.id.coupon_list_empty));
        mAdapter = new MyCouponListAdapter(this);
        mAdapter.isShowLabel = true;
        mAdapter.setList(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshDataListener(new PullToRefreshListView.OnRefreshDataListener() {
            @Override
            public void onRefreshData() {
                getData(0);
            }
        });
        mListView.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
            @Override
            public void onLoadData() {
                // The offset equals the coupons loaded so far; for example, 20 asks for the second
                // page.
                getData(mCoupons.size());
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards scroll events so the list's own scroll handling still runs.
                mListView.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // Asks the list for the first page through its load listener.
        mListView.getPartialData();
    }

    private void getData(final int offset) {
        CustomerConnectionManager.getCoupons(offset, PAGE_LIMIT, new GsonHttpResponseHandler<CouponVO>(CouponVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<CouponVO> response) {
                super.onSuccess(statusCode, headers, response);
                // Coupons arrive under offer_coupons; a missing body counts as an empty page.
                List<Coupon> page = response.body == null ? null : response.body.offer_coupons;
                // Only offset 0 clears, so a refresh replaces the list while load-more appends.
                if (offset == 0) {
                    mCoupons.clear();
                }
                if (page != null) {
                    mCoupons.addAll(page);
                }
                // The adapter gets the same growing list object each time.
                mAdapter.setDatas(mCoupons);
                // Example: 20 coupons back keeps paging, while 7 or none calls getAllData.
                if (page != null && page.size() == PAGE_LIMIT) {
                    mListView.getPartialData();
                } else {
                    mListView.getAllData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<CouponVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The coupons already shown stay; the list returns to the partial state, as after
                // a full page.
                mListView.getPartialData();
            }
        });
    }
}
