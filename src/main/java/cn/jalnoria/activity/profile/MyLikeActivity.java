/*
 * Shows the products returned by getLikeProducts in a pull-to-refresh list, fetched in pages of
 * PAGE_LIMIT. Pulling down calls getData with offset 0 to replace the list, and reaching the end
 * calls it with the current row count to append the next page. Each reply removes the loading view
 * and tells the list whether more may follow. Tapping a row opens ShopDetailActivity for that
 * product. While the activity lives, a PRODUCT_REFRESH event carrying a listed product removes
 * that row; the handler is added in onCreate and removed in onDestroy.
 */
package cn.jalnoria.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.adapter.ProductListAdapter;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.VO.ProductsVO;
import cn.jalnoria.utils.EventHandler;
import cn.jalnoria.view.EmptyView;
import cn.jalnoria.view.LoadingView;
import cn.jalnoria.view.PullToRefreshListView;

import org.apache.http.Header;

public class MyLikeActivity extends BaseActivity
{

    /**
     * Page size sent with each request and compared with the reply length: a reply of exactly 20
     * products leaves the list partial, anything shorter marks it complete.
     */
    private static final int PAGE_LIMIT = 20;

    private View mLoadingView;

    private ProductListAdapter mProductListAdapter;

    private PullToRefreshListView mListView;

    private PullToRefreshListView.OnRefreshDataListener mOnRefreshListener = new PullToRefreshListView.OnRefreshDataListener() {

        @Override
        public void onRefreshData() {

            // A refresh always restarts from the first page, so its reply replaces the whole list.
            getData(0);

        }
    };

    private PullToRefreshListView.OnLoadDataListener mOnLoadDataListener = new PullToRefreshListView.OnLoadDataListener() {
        @Override
        public void onLoadData() {
            // The next page starts where the loaded rows end: with 40 rows shown, the request asks
            // for offset 40. Before any data is set, the offset falls back to 0.
            getData(mProductListAdapter.getDatas() == null ? 0 : mProductListAdapter.getDatas().size());

        }
    };

    AdapterView.OnItemClickListener mListViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any exception here, such as a position outside the loaded list, is only logged, and
            // no screen opens.
            try {
                Intent intent = new Intent(MyLikeActivity.this, ShopDetailActivity.class);
                intent.putExtra("KEY_IS_BRIEF", true);
                // position is shifted by one for the pull-to-refresh header
                intent.putExtra("KEY_PRODUCT_ID", mProductListAdapter.getDatas().get(position - 1).product_id);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private EventHandler mProductInfoRefreshHandler = new EventHandler(MainContext.MainEvent.PRODUCT_REFRESH, "BeautifulMarketFragment") {
        @Override
        public void handle(Object... eventArgs) {

            // Only a Product that is already in the adapter's list is acted on. An empty argument
            // list, another argument type or an adapter without data is ignored. The match uses
            // the product's equals, and the row is removed in place before the list is redrawn.
            if (eventArgs.length > 0) {
                if (eventArgs[0] instanceof Product && mProductListAdapter != null && mProductListAdapter.getDatas() != null && mProductListAdapter.getDatas().contains(eventArgs[0])) {
                    int index = mProductListAdapter.getDatas().indexOf(eventArgs[0]);
                    if (index >= 0) {
                        mProductListAdapter.getDatas().remove(index);
                        mProductListAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_beauty_collection);
        initToolBar("我的收藏");
        initLeftBack();
        initView();
        initData();
        // Paired with the removal in onDestroy; the controller can call the handler at any point
        // between the two.
        MainContext.sController.addEventHandler(mProductInfoRefreshHandler);
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.my_beauty_collection_list);
        EmptyView emptyView = new EmptyView(this,EmptyView.EmptyViewType.FavorEmpty);
        // The empty view and the loading view are added as siblings of the list in its parent. The
        // loading view stays there until the first reply removes it.
        mListView.setEmptyView(emptyView);
        mLoadingView = new LoadingView(this, null);
        ((ViewGroup)mListView.getParent()).addView(emptyView);
        ((ViewGroup)mListView.getParent()).addView(mLoadingView);
    }

    private void initData(){
        mProductListAdapter = new ProductListAdapter(this);
        mListView.setAdapter(mProductListAdapter);
        mListView.setOnItemClickListener(mListViewItemClickListener);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnRefreshDataListener(mOnRefreshListener);
        mListView.setOnLoadDataListener(mOnLoadDataListener);
        // The list starts in the same partial state that a full page leaves it in.
        mListView.getPartialData();
        // Scroll events are handed back to the list's own onScrollStateChanged and onScroll with
        // every argument unchanged.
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
    }

    private void getData(final int offset){
        ProductConnectionManager.getLikeProducts(offset, PAGE_LIMIT, new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<ProductsVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The loading view is removed only while it is still attached, so later replies
                // skip this step.
                if (mLoadingView.getParent() != null) {
                    ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
                }
                // After a failure the list is put in the partial state, and the rows already
                // loaded are kept.
                mListView.getPartialData();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<ProductsVO> response) {
                super.onSuccess(statusCode, headers, response);
                if (mLoadingView.getParent() != null) {
                    ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
                }
                // Offset 0 replaces the list. Any other offset appends to the existing list, when
                // an earlier first page has set it and the reply holds products.
                if (offset == 0) {
                    mProductListAdapter.setDatas(response.body.products);
                } else if (response.body.products != null && mProductListAdapter.getDatas() != null) {
                    mProductListAdapter.getDatas().addAll(response.body.products);
                    mProductListAdapter.notifyDataSetChanged();
                }
                // a full page means more data may follow
                if (response.body.products != null && response.body.products.size() == PAGE_LIMIT) {
                    mListView.getPartialData();
                } else {
                    // A short or missing page, such as 7 products against a limit of 20, marks the
                    // list as fully loaded.
                    mListView.getAllData();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainContext.sController.removeEventHandler(mProductInfoRefreshHandler);
    }

}
