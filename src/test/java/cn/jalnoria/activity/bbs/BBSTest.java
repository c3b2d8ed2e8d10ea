/*
 * Checks the forum screen and its timeline adapter against the test backend. The first test signs
 * in, opens BBSActivity, and waits for the timeline. It checks the row order and the place of the
 * BBSViewPager banner in the list, then clicks each banner page that exists and records the screen
 * and extras each click starts. The second test feeds TimeLineAdapter five messages of known age
 * and reads the age label each row shows.
 */
package cn.jalnoria.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.adapter.TimeLineAdapter;
import cn.jalnoria.model.BBSMessage;

public class BBSTest extends AppTestBase {

    @Test
    public void forumShowsTheTimelineWithTheBannerAsRowOne() {
        signIn(ACCOUNT);
        BBSActivity a = launch(BBSActivity.class);
        ListView list = (ListView) a.findViewById(R.id.bbs_list);
        // "阿杭" only shows once the timeline has loaded, and it must come after "小王".
        await(() -> texts(list).contains("阿杭"));
        String shown = texts(list);
        // texts joins a view's strings with "|", so these checks match whole, adjacent fields of
        // one message.
        assertTrue(shown, shown.contains("小王|") && shown.contains("会员日什么时候开始？|很久以前|北京店|"));
        assertTrue(shown, shown.indexOf("小王") < shown.indexOf("阿杭"));
        View banner = null;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof BBSViewPager) banner = list.getChildAt(i);
        // The banner sits one position past the headers, directly after the first message row, as
        // the next line confirms.
        assertEquals(list.getHeaderViewsCount() + 1, list.getPositionForView(banner));
        assertTrue(list.getPositionForView(row(list, "小王")) < list.getPositionForView(banner));

        // Banner pages are the newest blogs (4, 3, 2, 1); a tap follows the blog list's hyperlink rules.
        ViewPager pager = (ViewPager) ((BBSViewPager) banner).getChildAt(0);
        // ViewPager keeps one page on each side by default, so selecting index 2 without animation
        // leaves pages 1 to 3 (blogs 3, 2 and 1) as children, one of each link kind.
        pager.setCurrentItem(2, false);
        settle();
        List<String> opened = new ArrayList<String>();
        for (int n = 0; n < pager.getChildCount(); n++) {
            pager.getChildAt(n).performClick();
            // Each started intent is read right after its click, so the intent stays paired with
            // its page.
            Intent i = shadowOf(a).getNextStartedActivity();
            // Absent extras print as -1 or null, so each entry shows which screen was opened and
            // the one extra that matters.
            opened.add(i.getComponent().getShortClassName() + " " + i.getIntExtra("KEY_BLOG_ID", -1) + " "
                    + i.getIntExtra("KEY_PRODUCT_ID", -1) + " " + i.getStringExtra("URL"));
        }
        assertTrue(opened.toString(), opened.contains(".activity.cms.BlogDetailActivity 3 -1 null"));
        assertTrue(opened.toString(), opened.contains(".activity.marketing.ShopDetailActivity -1 101 null"));
        assertTrue(opened.toString(), opened.contains(".activity.common.WebviewActivity -1 -1 " + server.url()
                + "index.php?route=blog/blog&blog_id=2&bl_source=android&bl_key=J10000001"));
    }

    @Test
    public void timeLineTellsHowOldEachMessageIs() {
        // One age for each label bucket: 1 minute, 10 minutes, 2 hours, 3 days and 11 days.
        long[] ago = {MINUTES.toMillis(1), MINUTES.toMillis(10), HOURS.toMillis(2), DAYS.toMillis(3), DAYS.toMillis(11)};
        List<BBSMessage> messages = new ArrayList<BBSMessage>();
        for (long t : ago) {
            BBSMessage m = new BBSMessage();
            m.customer_name = "n";
            m.content = "c";
            m.department_name = "d";
            // Ages are measured back from the current time, so the labels don't depend on when the
            // test runs.
            m.date_created = new Date(System.currentTimeMillis() - t);
            messages.add(m);
        }
        TimeLineAdapter adapter = new TimeLineAdapter();
        adapter.setData(messages);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        StringBuilder shown = new StringBuilder();
        for (int n = 0; n < ago.length; n++) shown.append(texts(adapter.getView(n, null, parent)));
        // Spaces are stripped so only the labels are compared: 1 min gives 刚刚, 10 min 有一会了, 2 h
        // 1天内, 3 days 1天前, and 11 days 很久以前.
        assertEquals("n|c|刚刚|d|n|c|有一会了|d|n|c|1天内|d|n|c|1天前|d|n|c|很久以前|d|", shown.toString().replace(" ", ""));
    }
}
