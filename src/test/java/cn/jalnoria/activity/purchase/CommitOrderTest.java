/*
 * Drives the order confirmation screen from a real cart submit. fromCart fills and selects the
 * cart and launches the order screen with the intent the cart started, submit picks a payment box
 * and waits for the next activity, and order reads the resulting order back from the server.
 * PayTask and WXAPIFactory are switched with setTestAnswerPaid and setTestAnswerOk, and they
 * record the last request made to them. notPaidAgain turns both switches off after every test so a
 * paid answer cannot carry into the next.
 */
package cn.jalnoria.activity.purchase;

import static cn.jalnoria.activity.purchase.CartTest.add;
import static cn.jalnoria.activity.purchase.CartTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.order.OrderListActivity;
import cn.jalnoria.connection.AddressConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.OrderDetail;

public class CommitOrderTest extends AppTestBase {

    @After
    public void notPaidAgain() {
        // Runs after every test, including failed ones, so the next test starts with both payment
        // answers off.
        PayTask.setTestAnswerPaid(false);
        WXAPIFactory.setTestAnswerOk(false);
    }

    /** The order as the server holds it now. */
    public static OrderDetail order(int id) {
        // Same pattern as serverCart: the callback stores the body and await polls until it is
        // non-null, so a null body would keep it waiting.
        final OrderDetail[] got = {null};
        OrderConnectionManager.getOrderState(id, new GsonHttpResponseHandler<OrderDetail>(OrderDetail.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<OrderDetail> response) {
                got[0] = response.body;
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    /** Puts the products in the cart, selects all of them and opens the order screen from the cart's submit. */
    static CommitOrderActivity fromCart(int... idAndQuantity) {
        // Arguments come in pairs, so fromCart(202, 1, 201, 2) adds 202×1 then 201×2; with none,
        // nothing is added and the cart keeps what it already holds.
        for (int i = 0; i < idAndQuantity.length; i += 2) add(idAndQuantity[i], idAndQuantity[i + 1]);
        CartActivity cart = launch(CartActivity.class);
        click(cart, R.id.cart_select_all);
        click(cart, R.id.cart_submit);
        // Reusing the cart's own intent means the order screen sees exactly the extras the cart
        // put there.
        return launch(CommitOrderActivity.class, shadowOf(cart).getNextStartedActivity());
    }

    static Intent submit(Activity commit, int payBox) {
        // payBox 0 skips choosing a payment method, for orders where payment is hidden.
        if (payBox != 0) click(commit, payBox);
        click(commit, R.id.commit_order_submit);
        final Intent[] next = {null};
        // getNextStartedActivity hands out each started intent once, so the first non-null result
        // is kept in next inside the condition.
        await(() -> (next[0] = shadowOf(commit).getNextStartedActivity()) != null);
        return next[0];
    }

    static void hangzhou() {
        // Store 1 together with the second account, whose address and points the first test
        // checks.
        JalnoriaApplication.save(JalnoriaApplication.STORE_ID, 1);
        signIn("13700000000");
    }

    @Test
    public void anOrderWithMoneyDueGoesThroughTheUnpaidBillingToPendingOrders() {
        hangzhou();
        CommitOrderActivity commit = fromCart(202, 1, 201, 2);
        String shown = texts(commit.getWindow().getDecorView());
        assertTrue(shown, shown.contains("收件人：杭先生|13700000000|收货地址：浙江省杭州市西湖区北山路1号|"));
        assertTrue(shown, shown.contains("|快递 ¥10.00|"));
        // ¥138.00 is the total due, with ¥10.00 of it shown as delivery.
        assertEquals("¥138.00", text(commit.getWindow().getDecorView(), R.id.commit_order_pay_money));
        // 5000 points held, 1400 of them to be spent on this order.
        assertEquals("5000|1400", text(commit.getWindow().getDecorView(), R.id.commit_order_current_point) + "|"
                + text(commit.getWindow().getDecorView(), R.id.commit_order_point_to_be_decreated));

        // The Alipay answer is not paid, so the app shows the cancel toast and opens the order
        // list with ali_result 1.
        Intent next = submit(commit, R.id.order_commit_alipay);
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ali_result", 0));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(PayTask.getLastOrderInfo().contains("&subject=\"丝绸围巾\""));
        assertTrue(PayTask.getLastOrderInfo().contains("&total_fee=\"138.00\""));
        // The order id is taken from out_trade_no in the recorded Alipay order info; the order
        // stays at status 1 with its 1400 points, and the server cart is emptied.
        OrderDetail placed = order(Integer.parseInt(PayTask.getLastOrderInfo().replaceAll(".*out_trade_no=\"(\\d+)\".*", "$1")));
        assertEquals("1|1400", placed.status_id + "|" + placed.point_total);
        assertEquals("", CartTest.serverCart());
    }

    @Test
    public void paidAnswersMarkTheOrderPaidAndShowPaySuccess() {
        hangzhou();
        // A positive WeChat answer, then a paid Alipay answer, must each end on pay success with
        // the order at status 4.
        WXAPIFactory.setTestAnswerOk(true);
        Intent next = submit(fromCart(202, 1), R.id.order_commit_wx);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", order(next.getIntExtra("order_detail_id", 0)).status_id);

        PayTask.setTestAnswerPaid(true);
        next = submit(fromCart(202, 1), R.id.order_commit_alipay);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", order(next.getIntExtra("order_detail_id", 0)).status_id);
    }

    @Test
    public void aPointsOnlyOrderOpensPaySuccessDirectly() {
        signIn(ACCOUNT);
        // Two masks cost only points, 2 × 200 = 400, so payment and shipping are hidden and the
        // Alipay box will not stay checked.
        CommitOrderActivity commit = fromCart(101, 2);
        assertEquals(View.GONE, commit.findViewById(R.id.payment_container).getVisibility());
        assertEquals(View.GONE, commit.findViewById(R.id.order_commit_shippment_container).getVisibility());
        click(commit, R.id.order_commit_alipay);
        assertFalse(((CheckBox) commit.findViewById(R.id.order_commit_alipay)).isChecked());
        // With nothing to pay, submit goes straight to pay success and the order screen finishes.
        Intent next = submit(commit, 0);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        int id = next.getIntExtra("order_detail_id", 0);
        assertEquals(id, next.getIntExtra("order_detail_status", 0));
        assertEquals("4|400", order(id).status_id + "|" + order(id).point_total);
        assertTrue(commit.isFinishing());
    }

    @Test
    public void commitRefusesNoPaymentMethodALongCommentAndNoAddress() {
        hangzhou();
        CommitOrderActivity commit = fromCart(202, 1);
        click(commit, R.id.commit_order_submit);
        assertEquals(commit.getString(R.string.confirm_address_choose_pay_method), ShadowToast.getTextOfLatestToast());
        click(commit, R.id.order_commit_alipay);
        ((EditText) commit.findViewById(R.id.order_commit_comment)).setText(new String(new char[51]).replace('\0', '字'));
        click(commit, R.id.commit_order_submit);
        assertEquals("留言只能容纳50字", ShadowToast.getTextOfLatestToast());

        // Deleting address 3 leaves the account without an address; the 202 left in the cart by
        // the refused submit is reused by fromCart().
        call(h -> AddressConnectionManager.deleteAddress(3, h));
        commit = fromCart();
        click(commit, R.id.order_commit_alipay);
        click(commit, R.id.commit_order_submit);
        assertEquals(commit.getString(R.string.confirm_address_choose_pay_address), ShadowToast.getTextOfLatestToast());
        // With no address, tapping the address area opens address management in create mode.
        click(commit, R.id.order_commit_address_container);
        Intent pick = shadowOf(commit).getNextStartedActivity();
        assertEquals(AddressManageActvitiy.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("KEY_CREATE", false));
    }
}
