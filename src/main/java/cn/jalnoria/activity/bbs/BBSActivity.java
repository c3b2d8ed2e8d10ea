/*
 * Forum timeline screen built on a pull-to-refresh list. A refresh reloads the banner blogs and
 * the first page, and load-more asks for the next page starting at the current message count.
 * getData adds each page to mMessages, hands the whole list to the adapter and tells the list
 * whether more pages may follow. Banners arrive separately through getAds and go to the adapter's
 * ad row.
 */
package cn.jalnoria.activity.bbs;

import android.os.Bundle;
import android.widget.AbsListView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.adapter.TimeLineAdapter;
import cn.jalnoria.connection.BlogConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.BBSMessage;
import cn.jalnoria.model.VO.BlogVO;
import cn.jalnoria.model.VO.MessageVO;
import cn.jalnoria.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Forum timeline, PAGE_LIMIT messages at a time, with the current store's newest blogs as the
 * banner row.
 */
public class BBSActivity extends BaseActivity {

    /**
     * A page this full means more may follow; any shorter page marks the end.
     */
    private static final int PAGE_LIMIT = 20;
    /**
     * Number of blogs fetched for the banner.
     */
    private static final int AD_LIMIT = 5;

    private PullToRefreshListView mListView;
    private TimeLineAdapter mAdapter = new TimeLineAdapter();
    /**
     * Grows page by page; only a successful answer at offset 0 clears it.
     */
    private List<BBSMessage> mMessages = new ArrayList<BBSMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        initToolBar(getString(R.string.bbs_title));
        initLeftBack();
        hideRightBack();

        mListView = (PullToRefreshListView) findViewById(R.id.bbs_list);
        mListView.setEmptyView(findViewById(R.id.bbs_empty));
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshDataListener(new PullToRefreshListView.OnRefreshDataListener() {
            @Override
            public void onRefreshData() {
                getAds();
                getData(0);
            }
        });
        mListView.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
            @Override
            public void onLoadData() {
                // The offset is the count already loaded; for example, 40 messages ask for
                // messages 40 to 59.
                getData(mMessages.size());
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
        // The banner and the first page are requested independently, and either may arrive first.
        getAds();
        // Asks the list for the first page through its load listener.
        mListView.getPartialData();
    }

    private void getAds() {
        BlogConnectionManager.getBlogs(0, AD_LIMIT, new GsonHttpResponseHandler<BlogVO>(BlogVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<BlogVO> response) {
                super.onSuccess(statusCode, headers, response);
                // An empty answer leaves the previous banner as it was; failures are not handled
                // here, so they change nothing either.
                if (response.body != null && response.body.blogs != null) {
                    mAdapter.setADs(response.body.blogs);
                }
            }
        });
    }

    private void getData(final int offset) {
        BlogConnectionManager.getMessages(offset, PAGE_LIMIT, new GsonHttpResponseHandler<MessageVO>(MessageVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<MessageVO> response) {
                super.onSuccess(statusCode, headers, response);
                List<BBSMessage> page = response.body == null ? null : response.body.messages;
                // Offset 0 means a refresh or the first page, so old messages are dropped before
                // adding. A refresh that fails keeps them.
                if (offset == 0) {
                    mMessages.clear();
                }
                if (page != null) {
                    mMessages.addAll(page);
                }
                // The adapter always receives the same list object, holding every page loaded so
                // far.
                mAdapter.setData(mMessages);
                // Example: 20 messages back keeps load-more available, while 13 or none calls
                // getAllData.
                if (page != null && page.size() == PAGE_LIMIT) {
                    mListView.getPartialData();
                } else {
                    mListView.getAllData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<MessageVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // No data changes; the list goes back to the partial state, as after a full page.
                mListView.getPartialData();
            }
        });
    }
}
