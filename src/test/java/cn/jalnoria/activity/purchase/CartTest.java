/*
 * Exercises the cart screen against the backend. Products are put in the signed-in account's cart
 * through the cart connection, the cart activity is launched, and the test then reads labels and
 * taps rows to check totals, quantity edits, deletion, reload on resume, load failure, stock
 * limits and the submit checks. The static helpers add, serverCart and text are also imported by
 * the other purchase tests. serverCart reads the cart straight from the server, so each change
 * made in the screen can be checked where it is stored.
 */
package cn.jalnoria.activity.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.profile.AccountInfoActivity;
import cn.jalnoria.connection.CartConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.CartProduct;

public class CartTest extends AppTestBase {

    public static void add(int productId, int quantity) {
        // The result of call must be a JSONObject, so a failed add stops the test here rather than
        // surfacing later as a wrong label.
        assertTrue(call(h -> CartConnectionManager.addProductToCart(productId, quantity, h)) instanceof JSONObject);
    }

    /** The server's cart as "id x quantity" in its order. */
    public static String serverCart() {
        // Both results are filled in from the anonymous handler, which can only capture
        // effectively final locals, hence the one-element flag array.
        final List<String> lines = new ArrayList<String>();
        final boolean[] done = {false};
        CartConnectionManager.getProductFromCart(new GsonHttpResponseHandler<List<CartProduct>>(
                new TypeToken<List<CartProduct>>() { }.getType()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<List<CartProduct>> response) {
                for (CartProduct p : response.body) lines.add(p.product_id + "x" + p.quantity);
                done[0] = true;
            }
        });
        // Blocks until onSuccess has run; only a successful answer sets the flag, so a failing
        // request leaves the outcome to await.
        await(() -> done[0]);
        // Entries keep the server's order, e.g. 103 with 4 then 101 with 2 gives "103x4,101x2"; an
        // empty cart gives "".
        return String.join(",", lines);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String totals(View v) {
        // Price, points and item count joined with "|", e.g. "¥ 39.80|600|共5件商品".
        return text(v, R.id.cart_total_price) + "|" + text(v, R.id.cart_total_point) + "|" + text(v, R.id.cart_totoal_count);
    }

    static void tap(View v, String rowText, int id) {
        // row picks the row showing rowText, and settle runs after the click so the request and
        // relabel it causes finish before anything is asserted.
        row(v, rowText).findViewById(id).performClick();
        settle();
    }

    @Test
    public void cartShowsTheServerLinesAndEditsReachTheServer() {
        signIn(ACCOUNT);
        add(103, 2);
        add(101, 3);
        CartActivity cart = launch(CartActivity.class);
        View v = cart.getWindow().getDecorView();
        // The title counts all units, 2 + 3 = 5, before anything is selected.
        assertEquals("购物车（5）|1200", text(v, R.id.action_bar_title) + "|" + text(v, R.id.cart_current_point));
        click(cart, R.id.cart_select_all);
        // Two hand creams (103) make ¥39.80, so one is ¥19.90; three masks (101) add 600 points,
        // 200 each, and no money.
        assertEquals("¥ 39.80|600|共5件商品", totals(v));

        click(cart, R.id.cart_edit);
        assertEquals("完成", text(v, R.id.cart_edit));
        // Edit mode shows the plus and minus buttons; plus takes the hand cream to 3, and 3 ×
        // 19.90 = 59.70 with 6 units.
        tap(v, "护手霜", R.id.cart_item_plus);
        assertEquals("购物车（6）", text(v, R.id.action_bar_title));
        assertEquals("¥ 59.70|600|共6件商品", totals(v));
        // Minus leaves 2 masks, 2 × 200 = 400 points, with the price unchanged at 59.70.
        tap(v, "玫瑰保湿面膜", R.id.cart_item_minus);
        View mask = row(v, "玫瑰保湿面膜");
        assertEquals("200|X 2", text(mask, R.id.cart_item_point) + "|" + text(mask, R.id.cart_item_quantity));
        assertEquals("¥ 59.70|400|共5件商品", totals(v));

        // A typed quantity is applied only once the field loses focus; 4 × 19.90 = 79.60 and 4 + 2
        // = 6 units.
        EditText typed = (EditText) row(v, "护手霜").findViewById(R.id.cart_item_quantity_edittext);
        typed.requestFocus();
        typed.setText("4");
        typed.clearFocus();
        settle();
        assertEquals("¥ 79.60|400|共6件商品", totals(v));
        assertEquals("103x4,101x2", serverCart());

        // All rows were selected, so tapping the mask's checkbox unselects it and delete removes
        // only the hand cream, leaving 101x2 and a title of 2.
        tap(v, "玫瑰保湿面膜", R.id.cart_item_checkbox);
        click(cart, R.id.cart_delete);
        // Deleting asks first; only the dialog's delete button sends the request.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("确认要删除吗？"));
        clickText(dialog, "删除");
        assertEquals("101x2|购物车（2）", serverCart() + "|" + text(v, R.id.action_bar_title));
    }

    @Test
    public void anEmptiedCartRefillsOnResumeAndAFailedLoadSaysSo() {
        signIn(ACCOUNT);
        // Built through a controller rather than launch so the same activity can later be paused
        // and resumed.
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        settle();
        View v = controller.get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.cart_empty_hint).getVisibility());
        add(103, 1); // added elsewhere, then the cart comes back to the front
        // The cart reloads on resume, so the product added while it was in the background appears
        // and the empty hint hides.
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, v.findViewById(R.id.cart_empty_hint).getVisibility());
        assertEquals("购物车（1）", text(v, R.id.action_bar_title));

        click(controller.get(), R.id.cart_edit);
        View plus = row(v, "护手霜").findViewById(R.id.cart_item_plus);
        // Two real taps back to back, the second arriving before the first request has answered.
        press(plus);
        press(plus); // before the first answer: the button waits for it
        settle();
        // Whatever count the field ends on must equal the server's, so the two taps cannot leave
        // screen and server apart.
        assertEquals(serverCart(), "103x" + text(row(v, "护手霜"), R.id.cart_item_quantity_edittext));

        // A server path that does not exist makes the next cart load fail, which must show the
        // toast and hide the loading view.
        JalnoriaApplication.save("server_url", server.url() + "none/");
        CartActivity failed = launch(CartActivity.class);
        assertEquals("购物车加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.cart_loading).getVisibility());
    }

    /** A finger tap, down and up, on the view, and the click it posts. */
    static void press(View v) {
        // Both events use the same timestamp and the point (1,1) inside the view; idling the main
        // looper runs the click that ACTION_UP posts before returning.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServersStockLimitClampsTheRowAndOverStockBlocksSubmit() {
        signIn(ACCOUNT);
        // Seven of product 104 go in the cart, and the cart is opened before the stock drops.
        add(104, 7);
        CartActivity cart = launch(CartActivity.class);
        // another customer buys 4 of the 10 in stock
        signIn("13700000000");
        // Signed in as the other account, whose order for 4 leaves 6 of the 10 in stock.
        assertTrue(call(h -> OrderConnectionManager.commitOrderV2("{\"order_products\":[{\"product_id\":104,\"quantity\":4}]}",
                "", "flat.flat", null, 3, h)) instanceof JSONObject);
        signIn(ACCOUNT);

        click(cart, R.id.cart_edit);
        // Plus would take 7 to 8, but the server allows only 6, so the row shows 6.
        tap(cart.getWindow().getDecorView(), "香水小样", R.id.cart_item_plus);
        assertEquals("6", text(row(cart.getWindow().getDecorView(), "香水小样"), R.id.cart_item_quantity_edittext));

        // A new cart with everything selected is refused at submit with the stock toast.
        cart = launch(CartActivity.class);
        click(cart, R.id.cart_select_all);
        click(cart, R.id.cart_submit);
        assertEquals("库存不足或商品失效，请调整商品清单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitChecksTheSelectionAndPointsThenOpensTheOrderScreen() {
        signIn(ACCOUNT);
        add(106, 1);
        add(103, 2);
        CartActivity cart = launch(CartActivity.class);
        // With nothing selected, both submit and delete stop with a toast.
        click(cart, R.id.cart_submit);
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
        click(cart, R.id.cart_delete);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        click(cart, R.id.cart_select_all);
        click(cart, R.id.cart_submit);
        // With both products selected, the points check refuses the order.
        assertEquals(cart.getString(R.string.shop_detail_point_not_enough), ShadowToast.getTextOfLatestToast());

        // Unselecting 修护精华液 (106) leaves only the two hand creams, which go through.
        tap(cart.getWindow().getDecorView(), "修护精华液", R.id.cart_item_checkbox);
        click(cart, R.id.cart_submit);
        // The order screen receives just the selected products under KEY_PRODUCT, and express_cost
        // "0".
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CommitOrderActivity.class.getName(), next.getComponent().getClassName());
        List<CartProduct> products = (List<CartProduct>) next.getSerializableExtra("KEY_PRODUCT");
        assertEquals("护手霜x2", products.get(0).name + "x" + products.get(0).quantity);
        assertEquals(1, products.size());
        assertEquals("0", next.getStringExtra("express_cost"));
    }

    @Test
    public void anIncompleteProfileIsSentToAccountInfo() {
        signIn("13900000000");
        add(103, 1);
        CartActivity cart = launch(CartActivity.class);
        click(cart, R.id.cart_select_all);
        click(cart, R.id.cart_submit);
        // This account's profile is incomplete, so submit shows a toast and opens account info
        // instead of the order screen.
        assertEquals("请先完善用户信息", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountInfoActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
