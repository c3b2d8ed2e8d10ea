/*
 * Shows one blog post: its title, an image pager and HTML content in a WebView, with a close
 * button and a share button. onCreate reads a blog id and an optional serialized Blog from the
 * launching Intent. If a Blog was passed, it is rendered at once. A fresh copy is then always
 * fetched by id and rendered again through the same initBlogData path. mBlog is the shared state
 * read by rendering and by the share click, and is replaced when the network reply arrives.
 */
package cn.jalnoria.activity.cms;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.connection.BlogConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Blog;
import cn.jalnoria.model.Image;
import cn.jalnoria.utils.RewordPointUtil;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.view.BrandViewPager;
import cn.jalnoria.view.PictureViewPager;
import cn.jalnoria.view.ShareDialog;
import cn.jalnoria.wxapi.WXEntryActivity;
import cn.jalnoria.wxapi.WeChatUtils;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

import org.apache.http.Header;

public class BlogDetailActivity extends BaseActivity {

    public static final String KEY_BLOG = "KEY_BLOG";
    public static final String KEY_BLOG_ID = "KEY_BLOG_ID";
    private TextView mTitle;
    private WebView mContent;
    Blog mBlog;
    int mBlogId;
    private WeChatUtils mWeChatUtils;
    private PictureViewPager mPictureViewpager;
    /**
     * Close finishes the screen. Share works only once mBlog is set. Title and description are
     * parsed from HTML and flattened to plain text before they reach the dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            switch (view.getId()) {
                case R.id.detail_close:
                    finish();
                    break;
                case R.id.detail_share:
                    if (mBlog != null) {
                        ShareDialog shareDialog = new ShareDialog(BlogDetailActivity.this,StrUtils.convertHtmlToText(Html.fromHtml(mBlog.title).toString()), mBlog.url, StrUtils.convertHtmlToText(Html.fromHtml(mBlog.description).toString()), mBlog.image);
                        // These static fields on WXEntryActivity are set before the dialog opens,
                        // so the blog's id and the type "blog" are already in place when a share
                        // completes.
                        WXEntryActivity.content_id = mBlog.blog_id;
                        WXEntryActivity.content_type = "blog";
                        shareDialog.show();
                    }

                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        initToolBar("活动详情");
        initLeftBack();
        // Defaults to -1 when the Intent has no id. initData and the reward update both use this
        // value, not mBlog.blog_id.
        mBlogId = getIntent().getIntExtra(KEY_BLOG_ID, -1);
        mBlog = (Blog) getIntent().getSerializableExtra(KEY_BLOG);
        initViews();
        // Both branches call initData. The only difference is whether the Blog passed in is drawn
        // first, so the screen is not empty while the request runs.
        if (mBlog != null) {
            initBlogData();
            initData(); //网络获取更新
        } else {
            initData(); //网络获取更新
        }

    }


    private void initData() {

        // On failure the screen closes. On success the returned body replaces mBlog and the whole
        // view is rendered again, so a cached Blog from the Intent is overwritten.
        BlogConnectionManager.getBlogDetail(mBlogId, new GsonHttpResponseHandler<Blog>(Blog.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<Blog> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<Blog> response) {
                super.onSuccess(statusCode, headers, response);
                mBlog = response.body;
                initBlogData();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Returning true lets the options menu built by the superclass be shown.
        return true;
    }

    private void initViews() {
        findViewById(R.id.detail_close).setOnClickListener(mOnClickListener);
        findViewById(R.id.detail_share).setOnClickListener(mOnClickListener);
        mTitle = (TextView) findViewById(R.id.detail_title);
        mContent = (WebView) findViewById(R.id.detail_content);
        // A color value of 0 is fully transparent, so the layout's background shows behind the
        // HTML.
        mContent.setBackgroundColor(0); // 设置背景色
        mPictureViewpager = (PictureViewPager) findViewById(R.id.picture_viewpager);
        mPictureViewpager.setType(BrandViewPager.ViewPagerType.BBS);
    }

    /**
     * Does nothing when mBlog is null. A blank title closes the activity instead of drawing
     * anything. This method can run twice, once with the Intent's Blog and once with the fetched
     * one, and each run queues a reward update and sets a new WebViewClient.
     */
    private void initBlogData() {

        if (mBlog != null) {
            // 后台更新阅读奖励积分
            NBSAsyncTaskInstrumentation.execute(new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... params) {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The id is turned into a string by concatenation, so the default id
                            // -1 becomes "-1".
                            RewordPointUtil.createOrUpdateReward("" + mBlogId);
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();

                    return null;
                }

            }, new String[0]);
            if (StrUtils.isEmpty(mBlog.title)) {
                finish();
            } else {
                mTitle.setText(mBlog.title);
                // Collects the large thumbnail of each image in order. A null image list gives an
                // empty list for the pager.
                ArrayList<String> imageUrls = new ArrayList<String>();
                if (mBlog.images != null) {
                    for (Image item : mBlog.images) {
                        imageUrls.add(item.thumb_large);
                    }
                }
                mPictureViewpager.setData(imageUrls);
                //加载网页资源获取 博客内容

                if (!StrUtils.isEmpty(mBlog.content)) {
                    // Five line breaks are appended so the content ends with blank space under the
                    // last line. An empty content field leaves the WebView as it was.
                    mContent.loadDataWithBaseURL("http://wx.example/", mBlog.content + "<br/><br/><br/><br/><br/>", "text/html", "utf-8", "");
                }
                // 如果不设置WebViewClient，请求会跳转系统浏览器
                mContent.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        //使用自己的WebView 组件来显示该页面，而不跳转系统浏览器
                        Intent intent = new Intent(BlogDetailActivity.this, WebviewActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                        // Every link tapped in the content opens in WebviewActivity with the URL
                        // as the "URL" extra. Returning true keeps this WebView on the post.
                        return true;
                    }
                });
            }

        }
    }


}
