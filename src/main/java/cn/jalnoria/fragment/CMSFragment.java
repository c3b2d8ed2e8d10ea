/*
 * Shows the current store's blogs on the home screen as five fixed slots plus a banner pager, and
 * counts down each slot's period. onCreateView binds the views and draws whatever mBlogs already
 * holds. Each onResume asks for the first page of blogs, and a successful reply replaces mBlogs
 * and redraws. A Handler runnable repaints the countdowns once a second from onResume until
 * onPause or onDestroyView removes it. Taps on a slot go through goBlog to the public static
 * openBlog, which needs only a Context and a Blog and picks the page to open from the blog's
 * hyperlink.
 */
package cn.jalnoria.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.cms.BlogDetailActivity;
import cn.jalnoria.activity.cms.BlogListActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.marketing.MarketActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.connection.BlogConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Blog;
import cn.jalnoria.model.VO.BlogVO;
import cn.jalnoria.utils.DateUtil;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.view.BrandViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Home blocks from the current store's blogs: the banner and five blog slots with a countdown to the
 * start or the end of each blog's period. Only slot 1 shows a title.
 */
public class CMSFragment extends Fragment {
    /**
     * Number of fixed slots; the view arrays in showBlogs and showCountDown each hold exactly this
     * many entries, so changing it means adding views to both.
     */
    private static final int SLOTS = 5;
    /**
     * Page size asked for in onResume; blogs past the first SLOTS go to the banner, so a full page
     * of 10 leaves the banner five.
     */
    private static final int PAGE = 10;

    /**
     * Views filled by ButterKnife.inject in onCreateView and reset in onDestroyView; showBlogs and
     * showCountDown return early while mPictureViewPager or mCms1Time is null.
     */
    TextView mCmsGoStore;
    TextView mCmsMore;
    TextView mCms1Title;
    TextView mCms1Time, mCms2Time, mCms3Time, mCms4Time, mCms5Time;
    TextView mCms1Status, mCms2Status, mCms3Status, mCms4Status, mCms5Status;
    RelativeLayout mCmsBlog1, mCmsBlog2, mCmsBlog3, mCmsBlog4, mCmsBlog5;
    LinearLayout mCmsFirst, mCmsSecond;
    ImageView mCmsBlogPic1, mCmsBlogPic2, mCmsBlogPic3, mCmsBlogPic4, mCmsBlogPic5;
    ImageView mCms1Icon, mCms2Icon, mCms3Icon, mCms4Icon, mCms5Icon;
    RelativeLayout mCmsContainer1, mCmsContainer2, mCmsContainer3, mCmsContainer4, mCmsContainer5;
    View mCmsBanner1, mCmsBanner2, mCmsBanner3, mCmsBanner4, mCmsBanner5;
    BrandViewPager mPictureViewPager;

    /**
     * Starts empty, so the first showBlogs in onCreateView hides every slot until a reply arrives;
     * each successful load replaces it rather than merging.
     */
    private List<Blog> mBlogs = new ArrayList<Blog>();
    /**
     * Built without a Looper argument, so it runs mTick on the looper of the thread that created
     * the fragment.
     */
    private final Handler mHandler = new Handler();
    /**
     * Re-posts itself every 1000 ms, so a single post keeps the countdown running until
     * removeCallbacks stops it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showCountDown();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cms, container, false);
        ButterKnife.inject(this, view);
        mPictureViewPager.setType(BrandViewPager.ViewPagerType.CMS);
        // Draws the blogs already held, for example from an earlier load when the view is
        // recreated, without waiting for the network.
        showBlogs();
        return view;
    }

    /** Also called by CMSActivity after a city change, so it reloads the blogs of the new store. */
    @Override
    public void onResume() {
        super.onResume();
        // Always asks from offset 0; a reply with no body or no blogs leaves the previous list on
        // screen.
        BlogConnectionManager.getBlogs(0, PAGE, new GsonHttpResponseHandler<BlogVO>(BlogVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<BlogVO> response) {
                super.onSuccess(statusCode, headers, response);
                if (response.body != null && response.body.blogs != null) {
                    mBlogs = response.body.blogs;
                    // showBlogs returns at once when the view is gone, so a reply that arrives
                    // after onDestroyView changes no views.
                    showBlogs();
                }
            }
        });
        // Removing first keeps a single tick chain even when onResume runs again without an
        // onPause in between.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while the page is paused; onResume starts them again.
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks before ButterKnife.reset clears the views they would write to.
        mHandler.removeCallbacks(mTick);
        ButterKnife.reset(this);
    }

    /**
     * Returns null for a slot past the end of the list, e.g. slot 3 when only two blogs came back;
     * callers treat null as an empty slot.
     */
    private Blog blog(int slot) {
        return slot < mBlogs.size() ? mBlogs.get(slot) : null;
    }

    /** Slots take the first five blogs; the banner the rest of the page, or all when there is no rest. */
    private void showBlogs() {
        if (mPictureViewPager == null) {
            return;
        }
        // With 8 blogs the banner gets indices 5 to 7; with 3 blogs it gets all three, the same
        // ones the slots show. subList is a view backed by mBlogs.
        mPictureViewPager.setData(mBlogs.size() > SLOTS ? mBlogs.subList(SLOTS, mBlogs.size()) : mBlogs);
        ImageView[] pics = {mCmsBlogPic1, mCmsBlogPic2, mCmsBlogPic3, mCmsBlogPic4, mCmsBlogPic5};
        ImageView[] icons = {mCms1Icon, mCms2Icon, mCms3Icon, mCms4Icon, mCms5Icon};
        View[] blocks = {mCmsBlog1, mCmsBlog2, mCmsBlog3, mCmsBlog4, mCmsBlog5};
        for (int i = 0; i < SLOTS; i++) {
            Blog blog = blog(i);
            // INVISIBLE keeps an empty slot's space, so the grid of slots keeps its shape.
            blocks[i].setVisibility(blog == null ? View.INVISIBLE : View.VISIBLE);
            if (blog == null) {
                continue;
            }
            // Prefers the large thumbnail and falls back to the full image.
            String pic = StrUtils.isEmpty(blog.thumb_large) ? blog.image : blog.thumb_large;
            // Clears the previous picture first, so a blog without a picture never keeps the one
            // drawn before.
            pics[i].setImageDrawable(null);
            if (!StrUtils.isEmpty(pic)) {
                ImageLoader.getInstance().displayImage(pic, pics[i]);
            }
            // The icon tells the kind of link: product, web page or article.
            int iconColor = productId(blog) > 0 ? Color.rgb(255, 136, 0)
                    : isWeb(blog) ? Color.rgb(33, 150, 243) : Color.rgb(76, 175, 80);
            icons[i].setColorFilter(iconColor);
        }
        // Only slot 1 has a title view.
        mCms1Title.setText(blog(0) == null ? "" : blog(0).title);
        // The first row shows once there is one blog, the second once there are two.
        mCmsFirst.setVisibility(mBlogs.isEmpty() ? View.GONE : View.VISIBLE);
        mCmsSecond.setVisibility(mBlogs.size() > 1 ? View.VISIBLE : View.GONE);
        // Draws the countdowns now instead of waiting up to a second for the next tick.
        showCountDown();
    }

    private void showCountDown() {
        // mCms1Time stands in for all the bound views: null means none are bound.
        if (mCms1Time == null) {
            return;
        }
        TextView[] times = {mCms1Time, mCms2Time, mCms3Time, mCms4Time, mCms5Time};
        TextView[] states = {mCms1Status, mCms2Status, mCms3Status, mCms4Status, mCms5Status};
        View[] banners = {mCmsBanner1, mCmsBanner2, mCmsBanner3, mCmsBanner4, mCmsBanner5};
        // One clock reading for all slots, so they agree within a tick.
        long now = System.currentTimeMillis();
        for (int i = 0; i < SLOTS; i++) {
            Blog blog = blog(i);
            // A blog without an end date gets no countdown banner, whatever its start date.
            if (blog == null || blog.date_end == null) {
                banners[i].setVisibility(View.GONE);
                continue;
            }
            banners[i].setVisibility(View.VISIBLE);
            // Start 10:00, end 12:00: at 09:00 it shows one hour to start, at 11:30 thirty minutes
            // to end, and at 12:30 the end date itself; a null start skips straight to the end
            // test.
            if (blog.date_start != null && now < blog.date_start.getTime()) {
                states[i].setText(R.string.frags_cms_to_start);
                times[i].setText(DateUtil.dateDiff(blog.date_start.getTime() - now));
            } else if (now < blog.date_end.getTime()) {
                states[i].setText(R.string.frags_cms_to_end);
                times[i].setText(DateUtil.dateDiff(blog.date_end.getTime() - now));
            } else {
                states[i].setText(R.string.frags_cms_ended);
                times[i].setText(DateUtil.shortDate(blog.date_end));
            }
        }
    }

    /**
     * Any hyperlink that is not an int, including null, empty text or a web address, gives -1; "0"
     * gives 0, which callers also reject since they test for more than 0.
     */
    private static int productId(Blog blog) {
        try {
            return Integer.parseInt(blog.hyperlink);
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isWeb(Blog blog) {
        return blog.hyperlink != null && (blog.hyperlink.contains("www") || blog.hyperlink.contains("http"));
    }

    /**
     * Does nothing for a slot with no blog.
     */
    private void goBlog(int slot) {
        if (blog(slot) != null) {
            openBlog(getActivity(), blog(slot));
        }
    }

    /** The hyperlink rules of BlogListActivity: a product id, a web page with the reader's key, or the blog itself. */
    public static void openBlog(Context context, Blog blog) {
        Intent intent;
        // Order matters: an empty hyperlink opens the blog page, a positive number opens a
        // product, and only then is the web test made, so "123" never opens a web page.
        if (StrUtils.isEmpty(blog.hyperlink)) {
            intent = new Intent(context, BlogDetailActivity.class);
            intent.putExtra(BlogDetailActivity.KEY_BLOG_ID, blog.blog_id);
            intent.putExtra(BlogDetailActivity.KEY_BLOG, blog);
        } else if (productId(blog) > 0) {
            intent = new Intent(context, ShopDetailActivity.class);
            intent.putExtra("KEY_PRODUCT_ID", productId(blog));
        } else if (isWeb(blog)) {
            intent = new Intent(context, WebviewActivity.class);
            // A signed-out reader gets an empty key.
            String key = JalnoriaApplication.getCurrentUser() == null ? "" : JalnoriaApplication.getCurrentUser().jalnoria_id;
            intent.putExtra("URL", blog.hyperlink + (blog.hyperlink.contains("?") ? "&" : "?")
                    + "bl_source=android&bl_key=" + key);
        } else {
            // Any other hyperlink opens nothing.
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Slot handlers are numbered from 1 in their names but pass 0-based indices to goBlog.
     */
    void goBlog1() {
        goBlog(0);
    }

    void goBlog2() {
        goBlog(1);
    }

    void goBlog3() {
        goBlog(2);
    }

    void goBlog4() {
        goBlog(3);
    }

    void goBlog5() {
        goBlog(4);
    }

    void goBlogList() {
        startActivity(new Intent(getActivity(), BlogListActivity.class));
    }

    void goStore() {
        startActivity(new Intent(getActivity(), MarketActivity.class));
    }
}
