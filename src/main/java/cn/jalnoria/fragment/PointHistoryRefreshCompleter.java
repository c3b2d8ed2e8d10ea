/*
 * Posted to the point-history list to end its pull-to-refresh animation through onRefreshComplete
 * when no load follows.
 */
package cn.jalnoria.fragment;

class PointHistoryRefreshCompleter implements Runnable {
    final PointHistoryRefreshListener listener;

    PointHistoryRefreshCompleter(PointHistoryRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mListView.onRefreshComplete();
    }
}
