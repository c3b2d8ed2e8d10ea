/*
 * Lists blog posts in a pull-to-refresh list that pages 20 at a time and routes each tap by the
 * post's hyperlink. mDatas holds every post loaded so far and is handed to the adapter after each
 * reply. Pulling down reloads from offset 0 and replaces mDatas. Pulling up appends the next page.
 * The adapter's countdown runs only while the activity is resumed.
 */
package cn.jalnoria.activity.cms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.adapter.BlogListAdapter;
import cn.jalnoria.connection.BlogConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Blog;
import cn.jalnoria.model.VO.BlogVO;
import cn.jalnoria.utils.StrUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BlogListActivity extends BaseActivity {

    @InjectView(R.id.blog_list)
    PullToRefreshListView mBlogList;
    @InjectView(R.id.action_bar_left_view)
    TextView mActionBarLeftView;
    private BlogListAdapter mAdapter;
    /**
     * Grows by one page per successful pull-up. A reply at offset 0 replaces the whole list.
     */
    private List<Blog> mDatas = new ArrayList<Blog>();
    private static final int PAGE_LIMIT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_list);
        ButterKnife.inject(this);
        mAdapter = new BlogListAdapter();
        mBlogList.setAdapter(mAdapter);
        // BOTH enables pull-down to reload and pull-up to load more.
        mBlogList.setMode(PullToRefreshBase.Mode.BOTH);
        mBlogList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Another page is requested only when the count is a whole multiple of the page
                // size. For example, 40 posts ask for offset 40, while 37 posts mean the last page
                // was short. In that case the spinner is just stopped after 200 ms. An empty list
                // (0 % 20 == 0) requests offset 0.
                if (mDatas.size() % PAGE_LIMIT == 0) {
                    initData(mDatas.size());
                } else {
                    mBlogList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBlogList.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });

        initData(0);

        mBlogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The click position is one ahead of the index in mDatas, so the post is read at
                // position - 1.
                Blog blog = mDatas.get(position - 1);
                if (blog.hyperlink != null && !StrUtils.isEmpty(blog.hyperlink)) {
                    int product_id = -1;
                    try {
                        // A hyperlink that is not a whole number leaves product_id at -1, and the
                        // tap falls through to the web-link check.
                        product_id = Integer.parseInt(blog.hyperlink);
                    } catch (Exception e) {
                    }
                    // A positive number opens that product. Text containing "www" or "http" opens
                    // in the in-app web view. Any other hyperlink does nothing.
                    if (product_id > 0) {
                        Intent intent = new Intent(BlogListActivity.this, ShopDetailActivity.class);
                        intent.putExtra("KEY_PRODUCT_ID", product_id);
                        startActivity(intent);
                    } else if (blog.hyperlink.contains("www") || blog.hyperlink.contains("http")) {
                        Intent intent = new Intent(BlogListActivity.this, WebviewActivity.class);
                        // The tracking parameters start the query with '?' when the link has none,
                        // and are joined with '&' otherwise, so the result stays a valid query
                        // string.
                        if (!blog.hyperlink.contains("?")) {
                            intent.putExtra("URL", blog.hyperlink + "?bl_source=android&bl_key=" + JalnoriaApplication.getCurrentUser().jalnoria_id);
                        } else {
                            intent.putExtra("URL", blog.hyperlink + "&bl_source=android&bl_key=" + JalnoriaApplication.getCurrentUser().jalnoria_id);
                        }
                        startActivity(intent);
                    }


                } else {
                    // A post with no hyperlink opens the detail screen. Both the id and the Blog
                    // are passed, so the detail screen can show it at once before refreshing.
                    Intent intent = new Intent(BlogListActivity.this, BlogDetailActivity.class);
                    intent.putExtra(BlogDetailActivity.KEY_BLOG_ID, blog.blog_id);
                    intent.putExtra(BlogDetailActivity.KEY_BLOG, blog);
                    startActivity(intent);
                }

            }
        });


    }

    private void initData(final int offset) {

        // Both callbacks stop the refresh spinner. On failure mDatas is left unchanged.
        BlogConnectionManager.getBlogs(offset, PAGE_LIMIT, new GsonHttpResponseHandler<BlogVO>(BlogVO.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<BlogVO> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mBlogList.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<BlogVO> response) {
                super.onSuccess(statusCode, headers, response);
                mBlogList.onRefreshComplete();
                if (offset == 0) {
                    mDatas = response.body.blogs;
                } else if (response.body.blogs != null && mDatas != null) {
                    mDatas.addAll(response.body.blogs);
                }
                mAdapter.setDatas(mDatas);
            }
        });
    }

    @OnClick(R.id.action_bar_left_view)
    @Override
    public void back() {
        finish();
    }

    /**
     * The adapter's countdown is started here and stopped in onPause, so it runs only while the
     * list is on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.startCountDown(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.stopCountDown();
    }
}
