/*
 * Shows an adapter's rows as plain children of a vertical LinearLayout instead of a scrolling
 * list. setAdapter moves the data observer from the old adapter to the new one and builds the
 * rows. Each later change or invalidation of the adapter rebuilds all rows through the same
 * fillRows. Row clicks go to the item-click listener with the row's position and the adapter's id
 * for it.
 */
package cn.jalnoria.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical list that lays out every row of its adapter at once, for use inside a scrolling
 * parent or a list row. Rows are rebuilt when the adapter's data change.
 */
public class StaticListView extends LinearLayout {

    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's changes from rebuilding the rows of the new
        // one.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fillRows();
    }

    public void setOnitemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private void fillRows() {
        // Each rebuild discards every old row and asks the adapter for new views with nothing to
        // reuse, so the cost grows with the row count on every data change.
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View row = mAdapter.getView(i, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // There is no AdapterView to pass, so the parent argument is null;
                        // listeners must rely on the row, position or id instead.
                        mItemClickListener.onItemClick(null, row, position, mAdapter.getItemId(position));
                    }
                }
            });
            addView(row);
        }
    }
}
