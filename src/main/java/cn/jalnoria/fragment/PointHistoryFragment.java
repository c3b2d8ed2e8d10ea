/*
 * Lists one kind of point-history entry in a pull-to-refresh list, 20 per request, with the kind
 * set through setType before the view is created. onCreateView builds the list and loads offset 0.
 * The refresh listener receives this fragment and can call back into getPointHistory, which
 * replaces or extends mPonitHistories and passes it to the adapter.
 */
package cn.jalnoria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jalnoria.R;
import cn.jalnoria.adapter.MyBeautyPointRecordAdapter;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.PointHistory;
import cn.jalnoria.model.VO.PointHistoryVO;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * One tab of the point history: type 0 all entries, 1 earned, 2 spent; 20 a page.
 */
public class PointHistoryFragment extends Fragment {
    /**
     * Package-visible, like mListView and getPointHistory, so classes in this package such as the
     * refresh listener can reach them.
     */
    static final int PAGE_LIMIT = 20;

    PullToRefreshListView mListView;
    List<PointHistory> mPonitHistories = new ArrayList<PointHistory>();
    private MyBeautyPointRecordAdapter mAdapter;
    /**
     * Sent as the type with every request; stays 0 if setType is never called.
     */
    private int mType;

    /**
     * Call before onCreateView, since the first load reads mType.
     */
    public void setType(int type) {
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_point_history, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.point_history_list);
        // The adapter starts with this same list; later loads pass the current list through
        // setDatas.
        mAdapter = new MyBeautyPointRecordAdapter(getActivity(), mPonitHistories);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PointHistoryRefreshListener(this));
        getPointHistory(0);
        return view;
    }

    /** Offset 0 replaces the list; any other offset appends the next page. */
    void getPointHistory(final int offset) {
        CustomerConnectionManager.getPointHistory(mType, offset, PAGE_LIMIT, new GsonHttpResponseHandler<PointHistoryVO>(PointHistoryVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<PointHistoryVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Ends the pull on failure too, so the indicator never stays open.
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<PointHistoryVO> response) {
                super.onSuccess(statusCode, headers, response);
                mListView.onRefreshComplete();
                // A reply with no body or no items keeps the current list.
                if (response.body == null || response.body.items == null) {
                    return;
                }
                if (offset == 0) {
                    // Offset 0 adopts the reply's list itself.
                    mPonitHistories = response.body.items;
                } else {
                    mPonitHistories.addAll(response.body.items);
                }
                mAdapter.setDatas(mPonitHistories);
            }
        });
    }
}
