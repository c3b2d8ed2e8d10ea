/*
 * Lists orders of a set of statuses with pull-to-refresh at both ends: pulling down reloads from
 * offset 0, and pulling up asks for the next page of PAGE_LIMIT. mStatusId and mCurPosition are
 * set from outside before the view is created. Requests run only once the view exists, and each
 * reply ends the refresh animation and then replaces or extends mDatas. refreshItem keeps the list
 * in step with a changed order without a reload when it can.
 */
package cn.jalnoria.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.adapter.OrderListAdapter;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Order;
import cn.jalnoria.model.OrderDetail;
import cn.jalnoria.model.VO.OrderVO;
import cn.jalnoria.utils.EventHandler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One tab of OrderListActivity: the orders whose status is in mStatusId ("1,2,5"), 20 a page.
 */
public class OrderListFragment extends Fragment {
    private static final int PAGE_LIMIT = 20;

    /**
     * Read in onCreateView and handed to the adapter, so it must be set before the view is
     * created.
     */
    int mCurPosition;
    /**
     * Comma-separated status ids, sent to the server and matched in refreshItem.
     */
    String mStatusId;

    /** Registered by OrderListActivity; any ORDER_LIST_REFRESH reloads the first page. */
    EventHandler mRefreshHandler = new EventHandler(MainContext.MainEvent.ORDER_LIST_REFRESH, "OrderListFragment") {
        @Override
        public void handle(Object... eventArgs) {
            getData(0);
        }
    };

    private PullToRefreshListView mListView;
    private OrderListAdapter mAdapter;
    /**
     * Shared with the adapter; a first-page reply swaps in a new list, so setListData is called
     * again after each load.
     */
    private List<Order> mDatas = new ArrayList<Order>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.order_list);
        mAdapter = new OrderListAdapter((OrderListActivity) getActivity(), mCurPosition);
        mAdapter.setListData(mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A full last page suggests more: 40 loaded asks for offset 40, while 35 means the
                // end was reached. An empty list also counts as full and reloads from 0.
                if (mDatas.size() % PAGE_LIMIT == 0) {
                    getData(mDatas.size());
                } else {
                    // Ends the pull without a request.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });
        getData(0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the refresh handler so events no longer reach a destroyed fragment.
        MainContext.sController.removeEventHandler(mRefreshHandler);
    }

    /** Offset 0 replaces the list; any other offset appends the next page. */
    void getData(final int offset) {
        // Before onCreateView there is no list to update, so the call is dropped; mRefreshHandler
        // can call this that early.
        if (mListView == null) {
            return;
        }
        OrderConnectionManager.getOrders(mStatusId, offset, PAGE_LIMIT, new GsonHttpResponseHandler<OrderVO>(OrderVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<OrderVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Ends the refresh animation on failure too, keeping the rows already loaded.
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<OrderVO> response) {
                super.onSuccess(statusCode, headers, response);
                mListView.onRefreshComplete();
                // A reply without orders keeps the list as it is.
                if (response.body == null || response.body.orders == null) {
                    return;
                }
                if (offset == 0) {
                    // The reply's list itself becomes mDatas, so later pages are appended to it.
                    mDatas = response.body.orders;
                } else {
                    mDatas.addAll(response.body.orders);
                }
                mAdapter.setListData(mDatas);
            }
        });
    }

    /**
     * The order's new state: kept with its new status when it still belongs to this tab, dropped
     * when it no longer does, and the tab reloaded when it now belongs here but is not listed.
     */
    void refreshItem(OrderDetail detail) {
        if (mAdapter == null) {
            return;
        }
        // Commas on both sides make only whole ids match: with "1,2,5", status 2 matches ",2," but
        // 12 does not.
        boolean belongs = ("," + mStatusId + ",").contains("," + detail.status_id + ",");
        for (int i = 0; i < mDatas.size(); i++) {
            Order order = mDatas.get(i);
            // order_id is numeric here and a string in the detail, so the two are compared as
            // text.
            if (String.valueOf(order.order_id).equals(detail.order_id)) {
                if (belongs) {
                    order.status_id = Integer.valueOf(detail.status_id);
                } else {
                    // The loop returns right after the removal, so the index shift does not
                    // matter.
                    mDatas.remove(i);
                }
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // A matching order that is not listed may be on a page not yet loaded or new to this tab,
        // so the first page is reloaded.
        if (belongs) {
            getData(0);
        }
    }
}
