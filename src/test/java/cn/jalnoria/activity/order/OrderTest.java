/*
 * Robolectric tests for the order list and order detail screens, run against the test server
 * reached through the AppTestBase helpers. Each test signs in and places an order with place,
 * which calls the connection manager directly. It then launches a screen and compares the text
 * shown in tabs, rows and dialogs, and reads back order statuses after taps. tab finds a pager
 * page by its fragment's position, and act chains a row tap, a dialog read and a confirm, which
 * later tabs and server checks depend on.
 */
package cn.jalnoria.activity.order;

import static cn.jalnoria.activity.purchase.CartTest.text;
import static cn.jalnoria.activity.purchase.CommitOrderTest.order;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.activity.purchase.EmptyPayActivity;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.model.Order;

/**
 * Every test here runs with a screen configuration 1600dp tall.
 */
@Config(qualifiers = "h1600dp")
public class OrderTest extends AppTestBase {

    /** Places an order through the app's call and returns its id. */
    public static int place(String productsJson, String payment, int addressId) {
        // The reply is cast to JSONObject, so an error answer fails here with a ClassCastException
        // instead of returning an id; other tests get ConnectionException objects from call.
        JSONObject r = (JSONObject) call(h -> OrderConnectionManager.commitOrderV2(productsJson, "", "flat.flat", payment, addressId, h));
        // With org.json, optInt yields 0 when order_id is absent, but a missing body makes
        // optJSONObject return null and the next call throw.
        return r.optJSONObject("body").optInt("order_id");
    }

    /**
     * One unit of product 103; the tests expect the pending row it creates to show ¥ 19.90.
     */
    static final String HAND_CREAM = "{\"order_products\":[{\"product_id\":103,\"quantity\":1}]}";

    /**
     * The ali_result extra chooses the opening page: orders(1) is asserted to start on pager item
     * 1, while orders(0) is used where the all-orders tab is worked on.
     */
    static OrderListActivity orders(int aliResult) {
        return launch(OrderListActivity.class,
                new Intent().putExtra("ali_result", aliResult));
    }

    /**
     * Matches pages by the fragment's mCurPosition, not by its order in the fragment manager, and
     * fails the test with an AssertionError when no attached OrderListFragment has that position.
     */
    static View tab(OrderListActivity a, int position) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && ((OrderListFragment) f).mCurPosition == position) return f.getView();
        }
        throw new AssertionError("no tab " + position);
    }

    /** Taps a button of the all-orders row showing the price, then the dialog's button. */
    static String act(OrderListActivity a, String price, int button, String confirm) {
        // Rows are always looked up in the all-orders tab (position 0) by their price text, so
        // each price used must belong to exactly one visible row.
        row(tab(a, 0), price).findViewById(button).performClick();
        // Runs the click's pending work so the confirmation dialog exists before getLatestDialog
        // reads it.
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog text is captured before confirming, so callers can still check the prompt
        // after the dialog has acted.
        String shown = texts(dialog);
        clickText(dialog, confirm);
        return shown;
    }

    @Test
    public void theTabsListTheOrdersOfTheirStatusGroups() {
        signIn(ACCOUNT);
        place(HAND_CREAM, "alipay", 1);
        OrderListActivity list = orders(1);
        assertEquals("交易记录", text(list.getWindow().getDecorView(), R.id.action_bar_title));
        assertEquals(1, ((ViewPager) list.findViewById(R.id.order_list_pager)).getCurrentItem());
        String all = texts(tab(list, 0)), pending = texts(tab(list, 1)), shipped = texts(tab(list, 3));
        assertTrue(all, all.contains("待付款") && all.contains("已发货") && all.contains("已完成"));
        // The '|' in expected strings separates the texts of consecutive views, so the pending row
        // shows its cancel button before its pay button.
        assertTrue(pending, pending.contains("¥ 19.90") && pending.contains("取消订单|付款|") && !pending.contains("已发货"));
        assertTrue(shipped, shipped.contains("2024-05-02|已发货|") && shipped.contains("共2件商品") && shipped.contains("¥ 39.80")
                && shipped.contains("申请退款|确认收货|") && shipped.contains("2024-04-20|已完成|") && !shipped.contains("待付款"));
        assertFalse(texts(tab(list, 2)).contains("¥"));
        assertFalse(texts(tab(list, 4)).contains("¥"));
    }

    @Test
    public void rowActionsChangeTheOrderOnTheServer() {
        signIn(ACCOUNT);
        int pending = place(HAND_CREAM, "alipay", 1);
        OrderListActivity list = orders(0);
        assertTrue(act(list, "¥ 19.90", R.id.order_item_left, "确定").contains("确认要取消订单吗？"));
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(act(list, "¥ 39.80", R.id.order_item_right, "确定").contains("要确认收货吗？"));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(act(list, "¥ 0.00", R.id.order_item_left, "确定").contains("确认要申请退款吗？"));
        // The statuses are read back from the server, 7 for the cancelled new order, 5 for order
        // 1001 and 8 for order 1002, so the test proves the requests were sent and not only that
        // toasts appeared.
        assertEquals("7|5|8", order(pending).status_id + "|" + order(1001).status_id + "|" + order(1002).status_id);
        assertTrue(texts(tab(list, 4)).contains("已取消"));
    }

    @Test
    public void payingAPendingOrderWithMoneyDueOpensEmptyPay() {
        signIn(ACCOUNT);
        int pending = place(HAND_CREAM, "alipay", 1);
        OrderListActivity list = orders(1);
        row(tab(list, 1), "¥ 19.90").findViewById(R.id.order_item_right).performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("需支付19.90元，确认付款？"));
        clickText(dialog, "确定");
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(EmptyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(pending, (int) ((Order) pay.getSerializableExtra("KEY_ORDER")).order_id);
    }

    @Test
    public void aResultFromTheDetailRefreshesTheTabs() {
        signIn(ACCOUNT);
        int pending = place(HAND_CREAM, "alipay", 1);
        OrderListActivity list = orders(1);
        ViewGroup products = (ViewGroup) row(tab(list, 1), "¥ 19.90").findViewById(R.id.order_item_static_list);
        products.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pending, detail.getIntExtra("order_detail_id", 0));

        // The status is changed on the server before the result is delivered, so only a reload
        // triggered by KEY_REFRESH_ORDER can move the row from tab 1 to tab 4.
        call(h -> OrderConnectionManager.updateStatus(String.valueOf(pending), "7", h));
        shadowOf(list).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra(OrderListActivity.KEY_REFRESH_ORDER, pending));
        settle();
        assertFalse(texts(tab(list, 1)).contains("¥ 19.90"));
        assertTrue(texts(tab(list, 4)).contains("¥ 19.90"));

        // A result carrying ali_result 3 switches the pager to item 3 even though the list was
        // opened on item 1.
        shadowOf(list).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("ali_result", 3));
        settle();
        assertEquals(3, ((ViewPager) list.findViewById(R.id.order_list_pager)).getCurrentItem());
    }

    @Test
    public void theDetailShowsStatusShippingProductsAndTotals() {
        // The store id is saved before signing in the second account. The order then goes to that
        // account's address 3.
        cn.jalnoria.JalnoriaApplication.save(cn.jalnoria.JalnoriaApplication.STORE_ID, 1);
        signIn("13700000000");
        int id = place("{\"order_products\":[{\"product_id\":202,\"quantity\":1},{\"product_id\":201,\"quantity\":2}]}", "alipay", 3);
        // Marking the order paid makes the detail show 已付款, a payment-date line dated today and
        // two history entries.
        call(h -> OrderConnectionManager.markPaid(String.valueOf(id), "alipay", h));
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                new Intent().putExtra("order_detail_id", id));
        View v = detail.getWindow().getDecorView();
        String shown = texts(v);
        assertTrue(shown, shown.contains("已付款") && shown.contains("杭先生") && shown.contains("浙江省杭州市西湖区北山路1号")
                && shown.contains("丝绸围巾") && shown.contains("西湖龙井茶") && shown.contains(String.valueOf(id)));
        assertEquals("付款日期：|" + cn.jalnoria.utils.DateUtil.shortDate(new java.util.Date()),
                text(v, R.id.order_detail_delivery_date_title) + "|" + text(v, R.id.order_detail_delivery_date));
        // Product total 128.00 plus shipping 10.00 gives the order total 138.00.
        assertEquals("¥ 128.00|¥ 10.00|¥ 138.00", text(v, R.id.order_detail_price_total) + "|"
                + text(v, R.id.order_detail_express_cose) + "|" + text(v, R.id.order_detail_order_price_total));
        assertEquals("1400|1400", text(v, R.id.order_detail_point_total) + "|" + text(v, R.id.order_detail_order_point_total));
        ViewGroup history = (ViewGroup) v.findViewById(R.id.order_detail_history);
        // History entries run newest first: entry 0 (已付款) has the green dot and a hidden
        // connecting line, and entry 1 (待付款) has the gray dot and a visible line.
        assertEquals(2, history.getChildCount());
        String[] steps = {"已付款", "待付款"};
        for (int n = 0; n < 2; n++) {
            View step = history.getChildAt(n);
            // Each entry must read as a yyyy-MM-dd HH:mm timestamp, a space, then the expected
            // status.
            assertTrue(text(step, R.id.order_desc), text(step, R.id.order_desc).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d " + steps[n]));
            assertEquals(n == 0 ? R.drawable.round_green_bg : R.drawable.round_light_gray_bg,
                    shadowOf(step.findViewById(R.id.round_bg).getBackground()).getCreatedFromResId());
            assertEquals(n == 0 ? View.GONE : View.VISIBLE, step.findViewById(R.id.item_line).getVisibility());
        }
    }

    @Test
    public void theProductPointsLineSumsTheProductsWhereTheOrderTotalDiffers() {
        signIn(ACCOUNT); // order 1002: two masks of 200 points, a buy-one-get-one order of 200 points in all
        View v = launch(OrderDetailActivity.class, new Intent().putExtra("order_detail_id", 1002)).getWindow().getDecorView();
        assertEquals("400|200", text(v, R.id.order_detail_point_total) + "|" + text(v, R.id.order_detail_order_point_total));
    }
}
