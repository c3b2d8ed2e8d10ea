/*
 * Lists the current store's products in a pull-to-refresh list, 20 per request. Pulling down
 * reloads from offset 0; pulling up asks for the next page at offset mDatas.size() when the list
 * length suggests one exists. Every request goes through getProducts, which replaces or extends
 * mDatas and hands it to the adapter. An EventHandler, registered in onCreateView and removed in
 * onDestroyView, copies the like state from product events into the loaded list.
 */
package cn.jalnoria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.adapter.JalnoriaMarketListViewAdapter;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.VO.ProductsVO;
import cn.jalnoria.utils.EventHandler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The market: the current store's products, two a row, 20 a page, with likes and the cart button.
 */
public class MarketFragment extends Fragment {
    /**
     * Page size; also used to judge whether another page may follow.
     */
    private static final int PAGE_LIMIT = 20;

    private PullToRefreshListView mListView;
    private JalnoriaMarketListViewAdapter mAdapter;
    /**
     * Shared by paging and the like handler; offset 0 replaces it with the reply's list.
     */
    private List<Product> mDatas = new ArrayList<Product>();

    /** A like or unlike on the detail page updates the same product here. */
    private EventHandler mProductHandler = new EventHandler(MainContext.MainEvent.PRODUCT_REFRESH, "MarketFragment") {
        @Override
        public void handle(Object... eventArgs) {
            // indexOf uses Product.equals, which compares product_id only, so a different instance
            // of the same product is found.
            if (eventArgs.length > 0 && eventArgs[0] instanceof Product) {
                Product changed = (Product) eventArgs[0];
                int index = mDatas.indexOf(changed);
                if (index >= 0) {
                    // Copies only is_liked; the listed product's other fields stay as loaded.
                    mDatas.get(index).is_liked = changed.is_liked;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        view.findViewById(R.id.market_cart).setOnClickListener(new CartClickListener(this));
        mListView = (PullToRefreshListView) view.findViewById(R.id.market_list);
        mAdapter = new JalnoriaMarketListViewAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // BOTH turns on pull-down and pull-up.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getProducts(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A multiple of 20 means the last page was full: 40 loads offset 40, while 37
                // means a short page, so the pull just ends. An empty list also counts and loads
                // offset 0.
                if (mDatas.size() % PAGE_LIMIT == 0) {
                    getProducts(mDatas.size());
                } else {
                    // With nothing to load, the pull indicator is closed after 200 ms.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });
        // Registered here and removed in onDestroyView, so events reach the list only while the
        // view exists.
        MainContext.sController.addEventHandler(mProductHandler);
        getProducts(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainContext.sController.removeEventHandler(mProductHandler);
    }

    /** Offset 0 replaces the list; any other offset appends the next page. */
    private void getProducts(final int offset) {
        ProductConnectionManager.getProducts(offset, PAGE_LIMIT, new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<ProductsVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Ends the pull on failure too, so the indicator never stays open.
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<ProductsVO> response) {
                super.onSuccess(statusCode, headers, response);
                mListView.onRefreshComplete();
                // A reply with no body or no products keeps the current list.
                if (response.body == null || response.body.products == null) {
                    return;
                }
                if (offset == 0) {
                    // Offset 0 adopts the reply's list itself.
                    mDatas = response.body.products;
                } else {
                    mDatas.addAll(response.body.products);
                }
                // The adapter gets the whole list on each load, not just the new page.
                mAdapter.setListData(mDatas);
            }
        });
    }
}
