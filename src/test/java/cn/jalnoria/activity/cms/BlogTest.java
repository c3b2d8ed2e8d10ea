/*
 * Tests the blog list and blog detail screens. The list test taps rows by blog id and checks that
 * each kind of hyperlink starts a different screen: the blog detail for blog 4, a web page for
 * blog 2, and a product for blog 1. It then rewrites blog 2's link in the adapter and checks the
 * exact URL the WebView loads. The detail test passes a blog fetched from the server, then checks
 * the title, a single point reward, the photo viewer and the share dialog. The last test shows
 * that an unknown id closes the detail screen.
 */
package cn.jalnoria.activity.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.marketing.PhototViewActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.connection.BlogConnectionManager;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.model.Blog;
import cn.jalnoria.view.ShareDialog;
import cn.jalnoria.wxapi.WXEntryActivity;

public class BlogTest extends AppTestBase {

    @Test
    public void blogListFollowsEachKindOfHyperlink() {
        signIn(ACCOUNT);
        BlogListActivity a = launch(BlogListActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.blog_list)).getRefreshableView();
        // "新店开业" appears only after the list has loaded from the server.
        await(() -> texts(list).contains("新店开业"));

        Intent i = tap(a, list, 4);
        assertEquals(BlogDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra(BlogDetailActivity.KEY_BLOG_ID, -1));
        i = tap(a, list, 2);
        assertEquals(WebviewActivity.class.getName(), i.getComponent().getClassName());
        // The web link is the server's blog route with bl_source and bl_key appended.
        assertEquals(server.url() + "index.php?route=blog/blog&blog_id=2&bl_source=android&bl_key=J10000001", i.getStringExtra("URL"));
        i = tap(a, list, 1);
        assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(101, i.getIntExtra("KEY_PRODUCT_ID", -1));

        // Items are changed in place in the adapter, so the next tap reads the new hyperlink
        // without a reload; the instanceof check skips non-Blog entries such as headers.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof Blog && ((Blog) item).blog_id == 2) ((Blog) item).hyperlink = "www.example.org/club";
        }
        WebviewActivity w = launch(WebviewActivity.class, tap(a, list, 2));
        assertEquals("http://www.example.org/club?bl_source=android&bl_key=J10000001",
                shadowOf((WebView) w.findViewById(R.id.webview_content)).getLastLoadedUrl());
    }

    /** Taps the row of the given blog and returns the screen it started. */
    private static Intent tap(BlogListActivity a, ListView list, int blogId) {
        // The loop runs through every position without stopping, and it returns null when no row
        // has that id.
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof Blog && ((Blog) item).blog_id == blogId) list.performItemClick(null, p, p);
        }
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void blogDetailShowsTheBlogRewardsReadingOnceAndShares() {
        signIn(ACCOUNT);
        // The blog is fetched through the same connection call the app uses, so the extra has the
        // shape the screen expects.
        Blog given = fetch(Blog.class, h -> BlogConnectionManager.getBlogDetail(3, h));
        // With the Blog given, as the list passes it, the screen fills twice but the reward counts once.
        BlogDetailActivity a = launch(BlogDetailActivity.class,
                new Intent().putExtra(BlogDetailActivity.KEY_BLOG_ID, 3).putExtra(BlogDetailActivity.KEY_BLOG, given));
        assertEquals("护肤小课堂", ((TextView) a.findViewById(R.id.detail_title)).getText().toString());
        // The account shows 1200 points in the drawer (see CMSActivityTest), so 1205 means one
        // reward of 5; settling and checking again catches a second reward from the second fill.
        await(() -> points() == 1205);
        settle();
        assertEquals(1205, points());

        // The pager is child 0 of the picture container, and a click on page 0 opens the photo
        // viewer with that image's URL.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.picture_viewpager)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(PhototViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(server.url() + "image/blog3.png", photo.getStringArrayListExtra("KEY_PIC").get(0));

        click(a, R.id.detail_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Sharing stores the content's id and type in WXEntryActivity's static fields.
        assertEquals(Integer.valueOf(3), WXEntryActivity.content_id);
        assertEquals("blog", WXEntryActivity.content_type);
    }

    private static int points() {
        // call returns the raw JSON reply, so the balance is read from body.point; optInt yields 0
        // when the field is absent, so await keeps polling.
        return ((org.json.JSONObject) call(h -> CustomerConnectionManager.getCurrentCustomer(h))).optJSONObject("body").optInt("point");
    }

    @Test
    public void blogDetailClosesWhenTheFetchFails() {
        // No sign-in, and the server has no blog 999, so the failed fetch must close the screen.
        BlogDetailActivity a = launch(BlogDetailActivity.class, new Intent().putExtra(BlogDetailActivity.KEY_BLOG_ID, 999));
        await(a::isFinishing);
    }
}
