/*
 * Pull-to-refresh callbacks for the point-history list: pulling down reloads from offset zero, and
 * pulling up pages on from the count already held.
 */
package cn.jalnoria.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PointHistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PointHistoryFragment fragment;

    PointHistoryRefreshListener(PointHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        fragment.getPointHistory(0);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Load the next page only while the last page came back full (20 items)
        if (null != fragment.mPonitHistories && fragment.mPonitHistories.size() % PointHistoryFragment.PAGE_LIMIT == 0) {
            fragment.getPointHistory(fragment.mPonitHistories.size());
        } else {
            // No request is made here, so the posted runnable ends the refresh indicator after 200
            // ms.
            fragment.mListView.postDelayed(new PointHistoryRefreshCompleter(this), 200L);
        }
    }
}
