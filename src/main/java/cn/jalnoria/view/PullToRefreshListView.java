package cn.jalnoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalnoria.R;

/**
 * A ListView with a header row: pulling the list down past the header asks for a refresh; reaching
 * the last row asks for the next page while the screen says more may follow (getPartialData).
 * The screen calls getPartialData() or getAllData() after each answer, which also ends a running
 * refresh or load. Its own scroll listener must hand on to onScroll and onScrollStateChanged.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshDataListener {
        void onRefreshData();
    }

    public interface OnLoadDataListener {
        void onLoadData();
    }

    private static final int IDLE = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mHeaderHeight;
    private OnRefreshDataListener mRefreshListener;
    private OnLoadDataListener mLoadListener;
    private int mState = IDLE;
    private float mDownY = -1;
    private boolean mHasMore;
    private boolean mLoading;
    private boolean mRequested;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = makeRow(context);
        setHeaderHeight(0);
        addHeaderView(mHeader, null, false);
        mFooter = makeRow(context);
        mFooter.setText(R.string.view_list_loading);
        mFooter.setHeight(mHeaderHeight);
        mFooter.setVisibility(GONE);
        addFooterView(mFooter, null, false);
    }

    private TextView makeRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(getResources().getColor(R.color.view_text_grey));
        row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void setHeaderHeight(int height) {
        mHeader.setHeight(height);
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        mLoadListener = listener;
    }

    /** More pages may follow: load-more stays on. Ends a running refresh or load. */
    public void getPartialData() {
        mHasMore = true;
        finishRequest();
        if (!mRequested && dataRowCount() == 0) {
            // Nothing has been asked for yet and nothing is shown: fetch the first page.
            post(new Runnable() {
                @Override
                public void run() {
                    loadMore();
                }
            });
        }
    }

    /** The end is reached: load-more is off. Ends a running refresh or load. */
    public void getAllData() {
        mHasMore = false;
        finishRequest();
    }

    private void finishRequest() {
        mLoading = false;
        mFooter.setVisibility(GONE);
        if (mState == REFRESHING) {
            mState = IDLE;
            setHeaderHeight(0);
        }
    }

    private int dataRowCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void loadMore() {
        if (mLoadListener == null || !mHasMore || mLoading || mState == REFRESHING) {
            return;
        }
        mLoading = true;
        mRequested = true;
        mFooter.setVisibility(VISIBLE);
        mLoadListener.onLoadData();
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == REFRESHING || mRefreshListener == null) {
                    break;
                }
                if (mDownY < 0 && getFirstVisiblePosition() == 0) {
                    mDownY = ev.getY();
                }
                if (mDownY >= 0) {
                    int pull = (int) ((ev.getY() - mDownY) / 2);
                    if (pull > 0) {
                        setHeaderHeight(pull);
                        mState = pull >= mHeaderHeight ? RELEASE : PULLING;
                        mHeader.setText(mState == RELEASE ? R.string.view_list_release : R.string.view_list_pull);
                        setSelection(0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                int action = ev.getAction();
                if (mState == RELEASE || mState == PULLING) {
                    // the list never saw the pull move: its end goes on as a cancel, not as a tap on the row
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                if (mState == RELEASE) {
                    mState = REFRESHING;
                    mRequested = true;
                    setHeaderHeight(mHeaderHeight);
                    mHeader.setText(R.string.view_list_refreshing);
                    mRefreshListener.onRefreshData();
                } else if (mState == PULLING) {
                    mState = IDLE;
                    setHeaderHeight(0);
                }
                boolean handled = super.onTouchEvent(ev);
                ev.setAction(action);
                return handled;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        // The list is hidden while it is empty, so a tap on the placeholder reloads instead of a pull.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshListener != null && mState != REFRESHING) {
                    mState = REFRESHING;
                    mRequested = true;
                    mRefreshListener.onRefreshData();
                }
            }
        });
    }
}
