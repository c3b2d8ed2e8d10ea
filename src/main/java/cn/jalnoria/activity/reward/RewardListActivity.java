/*
 * Fetches the draw tiers, lays all their prizes out in one cover flow and names the selected prize
 * with its tier. Below that, it pages the user's draw history into a list as the list scrolls to
 * its end. mPrizes and mOwners are built together in getDrawItems and read by the selection
 * listener, which maps a cover position back to a prize and its tier. History loading is guarded
 * by mLoading and mHasMore, which each request and its reply set. So scrolling starts at most one
 * request at a time and stops after a short or failed page.
 */
package cn.jalnoria.activity.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.adapter.DrawAdapter;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.DrawHistory;
import cn.jalnoria.model.DrawItem;
import cn.jalnoria.model.VO.DrawHistoryVO;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.view.fancy.FancyCoverFlow;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Lucky-draw prizes of every tier in a cover flow (the selected one is named above it), and below
 * them the user's draw history, PAGE_LIMIT at a time.
 */
public class RewardListActivity extends BaseActivity {

    private static final int PAGE_LIMIT = 20;

    private FancyCoverFlow mCoverFlow;
    private DrawAdapter mDrawAdapter;
    private TextView mDrawName;
    /**
     * All tiers' prizes in one item; null until the tiers have loaded.
     */
    private DrawItem mPrizes;
    /**
     * The tier of each prize, in the same order and size as mPrizes.prize_info.
     */
    private List<DrawItem> mOwners = new ArrayList<DrawItem>();
    private HistoryAdapter mHistoryAdapter = new HistoryAdapter();
    private List<DrawHistory> mHistory = new ArrayList<DrawHistory>();
    /**
     * True while a history request is in flight, so scrolling doesn't send another.
     */
    private boolean mLoading;
    /**
     * False once a page came back short or a request failed.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);
        initToolBar(getString(R.string.reward_list_title));
        initLeftBack();
        hideRightBack();

        mDrawName = (TextView) findViewById(R.id.reward_draw_name);
        mCoverFlow = (FancyCoverFlow) findViewById(R.id.reward_cover_flow);
        mDrawAdapter = new DrawAdapter(this);
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flow's positions repeat the prizes, so the position is wrapped: with 4
                // prizes, position 1073741821 is index 1 in both lists.
                int index = position % mOwners.size();
                DrawItem owner = mOwners.get(index);
                mDrawName.setText(getString(R.string.reward_draw_name, owner.name, mPrizes.prize_info.get(index).prize_name, owner.points));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ListView list = (ListView) findViewById(R.id.reward_history_list);
        list.setEmptyView(findViewById(R.id.reward_history_empty));
        list.setAdapter(mHistoryAdapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last visible row reaches the end; totalItemCount > 0 keeps the
                // empty list from asking before the first page arrives.
                if (mHasMore && !mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // The current size is the next offset: with 40 rows loaded, the request starts
                    // at 40.
                    getHistory(mHistory.size());
                }
            }
        });

        getDrawItems();
        getHistory(0);
    }

    private void getDrawItems() {
        CustomerConnectionManager.getDrawItems(new GsonHttpResponseHandler<List<DrawItem>>(new TypeToken<List<DrawItem>>() {
        }.getType()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<List<DrawItem>> response) {
                super.onSuccess(statusCode, headers, response);
                if (response.body == null) {
                    return;
                }
                // Every draw tier's prizes go into one cover flow; mOwners maps a prize back to its tier.
                DrawItem all = new DrawItem();
                all.prize_info = new ArrayList<DrawItem.Prize>();
                // Cleared first so a repeated load doesn't keep old tiers.
                mOwners.clear();
                for (DrawItem item : response.body) {
                    if (item.prize_info != null) {
                        for (DrawItem.Prize prize : item.prize_info) {
                            // Tiers A with prizes p1 and p2, and B with p3, give prizes [p1, p2,
                            // p3] and owners [A, A, B], so index 2 maps to B.
                            all.prize_info.add(prize);
                            mOwners.add(item);
                        }
                    }
                }
                // Without prizes there is nothing to show.
                if (all.prize_info.isEmpty()) {
                    return;
                }
                mPrizes = all;
                mDrawAdapter.setDatas(all);
                mCoverFlow.setAdapter(mDrawAdapter);
                // Start in the middle of the endless count so both directions scroll.
                int middle = Integer.MAX_VALUE / 2;
                // Rounded down to a multiple of the prize count so the first prize is selected:
                // 1073741823 with 4 prizes gives 1073741820.
                mCoverFlow.setSelection(middle - middle % all.prize_info.size());
                mCoverFlow.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getHistory(final int offset) {
        // Set before sending so scroll events during the request don't start another; the
        // getHistory(0) call in onCreate sets it too.
        mLoading = true;
        CustomerConnectionManager.getDrawHistory(offset, PAGE_LIMIT, new GsonHttpResponseHandler<DrawHistoryVO>(DrawHistoryVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<DrawHistoryVO> response) {
                super.onSuccess(statusCode, headers, response);
                mLoading = false;
                List<DrawHistory> page = response.body == null ? null : response.body.lucky_draw_history_list;
                if (offset == 0) {
                    // The first page replaces the history.
                    mHistory.clear();
                }
                if (page != null) {
                    mHistory.addAll(page);
                }
                // Exactly PAGE_LIMIT rows means there may be more: 20 keeps paging, while 7 or
                // none stops.
                mHasMore = page != null && page.size() == PAGE_LIMIT;
                mHistoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<DrawHistoryVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mLoading = false;
                // A failed page stops further loads, so scrolling doesn't retry.
                mHasMore = false;
            }
        });
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and reused after that.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draw_history, parent, false);
            }
            DrawHistory history = mHistory.get(position);
            ((TextView) convertView.findViewById(R.id.draw_history_name)).setText(history.prize_name);
            ((TextView) convertView.findViewById(R.id.draw_history_date)).setText(history.date_added);
            ImageView image = (ImageView) convertView.findViewById(R.id.draw_history_image);
            if (StrUtils.isEmpty(history.product_image)) {
                // Entries without an image show the point drawable.
                image.setImageResource(R.drawable.point);
            } else {
                ImageLoader.getInstance().displayImage(history.product_image, image);
            }
            return convertView;
        }
    }
}
