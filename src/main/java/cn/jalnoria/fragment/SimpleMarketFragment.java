/*
 * Fetches the current store's first six products each time the fragment resumes and shows them in
 * a three-column grid sized to fit all its rows. The onResume callback stores the list, gives it
 * to the adapter and then calls fitGridHeight, which measures one cell to set the grid's height.
 * Grid taps go to a listener built with this fragment, and gotoMarket opens the full market.
 */
package cn.jalnoria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalnoria.R;
import cn.jalnoria.activity.marketing.MarketActivity;
import cn.jalnoria.adapter.SimpleMarketAdapter;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.VO.ProductsVO;
import cn.jalnoria.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * A grid of the current store's first products on the home screen, with the way to the market.
 */
public class SimpleMarketFragment extends Fragment {
    /**
     * Sets both the column count and the width used to measure a cell.
     */
    private static final int COLUMNS = 3;
    /**
     * Six products in three columns fill two rows.
     */
    private static final int LIMIT = 6;

    TextView mMarketMore;
    GridView mSimpleMarketGrid;
    List<Product> mDatas = new ArrayList<Product>();
    /**
     * Created with the fragment, so it outlives any single view.
     */
    private SimpleMarketAdapter mAdapter = new SimpleMarketAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_market, container, false);
        ButterKnife.inject(this, view);
        mSimpleMarketGrid.setNumColumns(COLUMNS);
        mSimpleMarketGrid.setAdapter(mAdapter);
        mSimpleMarketGrid.setOnItemClickListener(new SimpleMarketItemClickListener(this));
        return view;
    }

    /** Also called by CMSActivity after a city change, so it reloads the new store's products. */
    @Override
    public void onResume() {
        super.onResume();
        ProductConnectionManager.getProducts(0, LIMIT, new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<ProductsVO> response) {
                super.onSuccess(statusCode, headers, response);
                // Skips a reply without products, or one that arrives after the view was
                // destroyed.
                if (response.body == null || response.body.products == null || mSimpleMarketGrid == null) {
                    return;
                }
                mDatas = response.body.products;
                mAdapter.setDatas(mDatas);
                fitGridHeight();
            }
        });
    }

    /** The grid sits in a scrolling page, so it is made as tall as its rows instead of scrolling itself. */
    private void fitGridHeight() {
        // Without a first item there is nothing to measure.
        if (mDatas.isEmpty()) {
            return;
        }
        // Builds a fresh view for item 0 only to measure it; every row is taken to be as tall as
        // this cell.
        View item = mAdapter.getView(0, null, mSimpleMarketGrid);
        // Width up to a third of the screen, height unconstrained, so the cell reports its natural
        // height.
        item.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth() / COLUMNS, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Rounds up: 4 products give (4 + 2) / 3 = 2 rows, 6 give 2, 7 give 3.
        int rows = (mDatas.size() + COLUMNS - 1) / COLUMNS;
        ViewGroup.LayoutParams params = mSimpleMarketGrid.getLayoutParams();
        // Two rows of 150 px with 10 px top and bottom padding give 320 px.
        params.height = rows * item.getMeasuredHeight() + mSimpleMarketGrid.getPaddingTop() + mSimpleMarketGrid.getPaddingBottom();
        mSimpleMarketGrid.setLayoutParams(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    void gotoMarket() {
        startActivity(new Intent(getActivity(), MarketActivity.class));
    }
}
