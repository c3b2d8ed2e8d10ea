/*
 * Tests for the profile page, the points-range recommendation list, the liked-products list and
 * the point history tabs. Each test signs in, launches a screen, waits with await until the
 * asynchronous lists show the expected text, then taps and checks the Intent it starts. touch
 * builds a raw down, move, up gesture on a list to tell a pull-to-refresh from a row tap. opened
 * reduces the next started Intent to its class name.
 */
package cn.jalnoria.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.coupon.CouponListActivity;
import cn.jalnoria.connection.ProductConnectionManager;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.activity.order.OrderListActivity;
import cn.jalnoria.activity.reward.RewardListActivity;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsTheUserThreeProductRowsAndItsLinks() {
        // Without a signed-in user the profile page finishes at once.
        assertTrue(launch(ProfileActivity.class).isFinishing());
        signIn(ACCOUNT); // 1200 points: rows [1,1200], [1201,1400] (empty), [1401,1700]
        ProfileActivity a = launch(ProfileActivity.class);
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.profile_container);
        // The rows load asynchronously, so the wait covers the two rows with products. The middle
        // range has none and must stay GONE.
        await(() -> rows.getChildAt(0).getVisibility() == View.VISIBLE && rows.getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
        String shown = texts(a.getWindow().getDecorView());
        // The phone number is grouped 3-4-4 (138 0000 0000), and the 1200 points get a thousands
        // separator (1,200).
        assertTrue(shown, shown.contains("138 0000 0000") && shown.contains("1,200"));

        rows.getChildAt(0).findViewById(R.id.product_image_third).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(104, i.getIntExtra("KEY_PRODUCT_ID", -1));
        rows.getChildAt(2).findViewById(R.id.product_image_second).performClick();
        // Tapping the second image of the third row starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        rows.getChildAt(2).findViewById(R.id.product_find_more_btn).performClick();
        i = shadowOf(a).getNextStartedActivity();
        // The find-more button passes that row's own bounds, 1401 to 1700, as the recommend range.
        assertEquals(1401, i.getIntExtra(ProductRecommendActivity.KEY_MIN_POINT, -1));
        assertEquals(1700, i.getIntExtra(ProductRecommendActivity.KEY_MAX_POINT, -1));

        int[] ids = {R.id.my_beauty_collection, R.id.my_beauty_buy_record, R.id.my_beauty_awards,
                R.id.my_beauty_score_record, R.id.score_container, R.id.user_info_layout};
        Class<?>[] targets = {MyLikeActivity.class, OrderListActivity.class, RewardListActivity.class,
                CouponListActivity.class, PointHistoryActivity.class, AccountInfoActivity.class};
        // ids and targets are parallel arrays; each click must start the screen at the same index.
        for (int n = 0; n < ids.length; n++) {
            click(a, ids[n]);
            assertEquals(targets[n].getName(), opened(a));
        }
    }

    @Test
    public void recommendListsTheRangeWithTwoDecimalCash() {
        signIn(ACCOUNT);
        ProductRecommendActivity a = launch(ProductRecommendActivity.class, new Intent()
                .putExtra(ProductRecommendActivity.KEY_MIN_POINT, 1).putExtra(ProductRecommendActivity.KEY_MAX_POINT, 1200));
        ListView list = (ListView) a.findViewById(R.id.my_recommend_list);
        await(() -> texts(list).contains("限量口红"));
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("缤豆够换的商品") && shown.contains("玫瑰保湿面膜") && shown.contains("香水小样"));
        // Cash prices show two decimals (¥ 99.00), and a product outside 1 to 1200, 修护精华液, is left
        // out.
        assertTrue(shown, shown.contains("¥ 99.00|") && !shown.contains("修护精华液"));

        View row = row(list, "限量口红");
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals(102, shadowOf(a).getNextStartedActivity().getIntExtra("KEY_PRODUCT_ID", -1));
    }

    @Test
    public void myLikesLoadThroughTheListAndDropWhatTheDetailUnlikes() {
        signIn(ACCOUNT);
        MyLikeActivity a = launch(MyLikeActivity.class);
        ListView list = (ListView) a.findViewById(R.id.my_beauty_collection_list);
        await(() -> texts(list).contains("修护精华液"));
        assertTrue(texts(list).contains("¥ 199.00|"));

        // Liking product 102 on the server makes it show up only after the list is reloaded by the
        // pull below.
        call(h -> ProductConnectionManager.likeProduct(102, h));
        touch(list, row(list, "香水小样"), 150); // a pull past the release height
        await(() -> texts(list).contains("限量口红"));
        assertNull("a pull opens no row", shadowOf(a).getNextStartedActivity());
        // dy 0 sends down and up at the same spot, a tap, which opens product 104 in brief mode.
        touch(list, row(list, "香水小样"), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(104, detail.getIntExtra("KEY_PRODUCT_ID", -1));
        assertTrue(detail.getBooleanExtra("KEY_IS_BRIEF", false));

        // The detail is launched from the Intent the list started. Toggling its like removes the
        // product from the still-open list.
        ShopDetailActivity d = launch(ShopDetailActivity.class, detail);
        click(d, R.id.shop_detail_like);
        await(() -> !texts(list).contains("香水小样"));
        assertTrue(texts(list).contains("修护精华液"));
    }

    @Test
    public void pointHistoryTabsFilterByTypeAndLinkTheRules() {
        signIn(ACCOUNT);
        PointHistoryActivity a = launch(PointHistoryActivity.class);
        // Waiting on tab 2's view holding -200 also makes sure the fragment exists before
        // getInstance(2).getView() is read below.
        await(() -> a.getInstance(2).getView() != null && texts(a.getInstance(2).getView()).contains("-200"));
        String all = texts(a.getInstance(0).getView()), earned = texts(a.getInstance(1).getView()), spent = texts(a.getInstance(2).getView());
        // Entries read title|date|signed points, and the earned and spent tabs filter the same
        // list by sign.
        assertTrue(all, all.contains("开卡奖励|2024-01-05|+1000|") && all.contains("+400") && all.contains("兑换 玫瑰保湿面膜|2024-04-20|-200|"));
        assertTrue(earned, earned.contains("+1000") && earned.contains("+400") && !earned.contains("-200"));
        assertTrue(spent, !spent.contains("+"));
        assertTrue(texts(a.findViewById(R.id.point_history_tabs)).contains("全部|获得|使用"));

        // The action bar's right button opens the member rules page as a relative URL in
        // WebviewActivity.
        click(a, R.id.action_bar_right_view);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("index.php?route=information/information&information_id=1", i.getStringExtra("URL"));
        assertEquals("会员细则", i.getStringExtra("TITLE"));
    }

    /** A finger on the list: down on the row, a move by dy (none for a tap), up. */
    private static void touch(ListView list, View row, int dy) {
        // All events share down time t; the move follows at t+10 and the up at t+20.
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the row's vertical middle in list coordinates, at x 10.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        if (dy != 0) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Advancing the main looper 200 ms lets handlers posted by the gesture run before the
        // caller checks for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so a failing comparison shows null instead of
        // throwing.
        return i == null ? null : i.getComponent().getClassName();
    }
}
