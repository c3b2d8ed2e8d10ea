/*
 * Lists products fetched by getProfileProducts for the min and max points passed in the Intent, in
 * pages of 20, and picks a title from how the min relates to the current user's points.
 * Pull-to-refresh reloads from offset 0, and reaching the end loads the next page at offset
 * mDatas.size(). Each reply replaces or extends mDatas, hands it to the adapter, and marks the
 * list complete when its size equals the reply's count. Tapping a row opens ShopDetailActivity,
 * and tapping the title layout closes the activity.
 */
package cn.jalnoria.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.adapter.ProductListAdapter;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.VO.ProductsVO;
import cn.jalnoria.view.LoadingView;
import cn.jalnoria.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProductRecommendActivity extends BaseActivity {

    /**
     * Intent extra keys for the point range; a missing extra reads as -1.
     */
    public static String KEY_MIN_POINT = "KEY_MIN_POINT";
    public static String KEY_MAX_POINT = "KEY_MAX_POINT";

    private int min_points;
    private int max_points;

    private TextView mTitle;
    private LinearLayout mTitleLayout;

    /**
     * Rows shown so far. It is replaced by the reply's list on a first page and appended to on
     * later pages, and its size is the offset for the next page.
     */
    private List<Product> mDatas = new ArrayList<>();

    private View mLoadingView;

    private ProductListAdapter mProductListAdapter;

    private PullToRefreshListView mListView;

    AdapterView.OnItemClickListener mListViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ProductRecommendActivity.this, ShopDetailActivity.class);
            // position is shifted by one for the pull-to-refresh header
            intent.putExtra("KEY_PRODUCT_ID", mProductListAdapter.getDatas().get(position-1).product_id);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recommend_title_layout:
                    // The title area acts as a back control: a click finishes the activity.
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_beauty_recommend);
        min_points = getIntent().getIntExtra(KEY_MIN_POINT, -1);
        max_points = getIntent().getIntExtra(KEY_MAX_POINT, -1);

        // the title depends on which point range relative to the user's points was requested
        mTitle = (TextView) findViewById(R.id.ac_title);
        // With 300 points, a min of 1 selects the first title, 301 the second and 501 the third.
        // Any other min keeps the layout's title. This reads JalnoriaApplication.mCurrentUser.
        if (min_points == 1) {
            mTitle.setText(R.string.my_beauty_recommend_title_first);
        } else if (min_points == JalnoriaApplication.mCurrentUser.point + 1) {
            mTitle.setText(R.string.my_beauty_recommend_title_second);
        } else if(min_points == JalnoriaApplication.mCurrentUser.point + 201) {
            mTitle.setText(R.string.my_beauty_recommend_title_third);
        }

        initView();
        // The first page is requested only after initView has set up the list, the adapter and the
        // loading view.
        initData(0);
    }

    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.recommend_title_layout);
        mListView = (PullToRefreshListView) findViewById(R.id.my_recommend_list);
        mTitleLayout.setOnClickListener(mOnClickListener);

        mProductListAdapter = new ProductListAdapter(this);
        mListView.setAdapter(mProductListAdapter);
        mListView.setOnItemClickListener(mListViewItemClickListener);
        mListView.setOnRefreshDataListener(new PullToRefreshListView.OnRefreshDataListener() {
            @Override
            public void onRefreshData() {
                initData(0);
            }
        });

        mListView.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
            @Override
            public void onLoadData() {
                // For example, with 40 rows loaded this asks for offset 40.
                initData(mDatas.size());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mListView.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // Added beside the list in its parent; the first successful reply removes it.
        mLoadingView = new LoadingView(this, null);
        ((ViewGroup)mListView.getParent()).addView(mLoadingView);
    }

    private void initData(final int offset) {
        // The page size is fixed at 20 here, and the same handler serves both refresh and
        // load-more depending on offset.
        ProductConnectionManager.getProfileProducts(min_points, max_points, 20, offset, new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<ProductsVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure leaves mDatas and the loading view as they were and only returns the
                // list to the partial state.
                mListView.getPartialData();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<ProductsVO> response) {
                super.onSuccess(statusCode, headers, response);
                // A null body or product list throws inside this block, and the exception is logged.
                try {
                    ((ViewGroup)mListView.getParent()).removeView(mLoadingView);
                    if (offset == 0) {
                        // The reply's list becomes mDatas itself, so later pages are added to that
                        // same list.
                        mDatas = response.body.products;
                    } else {
                        mDatas.addAll(response.body.products);
                    }
                    // The adapter is given the whole list every time, whether it was just replaced
                    // or extended.
                    mProductListAdapter.setDatas(mDatas);
                    // Completion compares the rows held with the reply's total. With count 45,
                    // successive pages give 20, 40 and 45 rows, and only the last marks all data
                    // loaded.
                    if (mDatas.size() == response.body.count) {
                        mListView.getAllData();
                    } else {
                        mListView.getPartialData();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
