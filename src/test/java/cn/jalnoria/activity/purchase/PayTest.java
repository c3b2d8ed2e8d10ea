/*
 * Checks the two screens that follow an order: the pay success page, and the empty-pay page that
 * lets a pending order be paid. Orders are placed with OrderTest.place. pendingOrder takes the
 * first entry of the list that getOrders("1", 0, 20) returns, and the second test hands that order
 * to EmptyPayActivity under KEY_ORDER.
 */
package cn.jalnoria.activity.purchase;

import static cn.jalnoria.activity.purchase.CartTest.text;
import static cn.jalnoria.activity.purchase.CommitOrderTest.order;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.order.OrderDetailActivity;
import cn.jalnoria.activity.order.OrderTest;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.Order;
import cn.jalnoria.model.VO.OrderVO;

public class PayTest extends AppTestBase {

    @After
    public void notPaidAgain() {
        // Turns the WeChat answer off after every test so it cannot leak into the next.
        WXAPIFactory.setTestAnswerOk(false);
    }

    static Order pendingOrder() {
        final Order[] got = {null};
        OrderConnectionManager.getOrders("1", 0, 20, new GsonHttpResponseHandler<OrderVO>(OrderVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<OrderVO> response) {
                // get(0) needs the list to hold at least one order; otherwise got stays null.
                got[0] = response.body.orders.get(0);
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void paySuccessShowsTheOrderAndOpensItsDetail() {
        JalnoriaApplication.save(JalnoriaApplication.STORE_ID, 1);
        signIn("13700000000");
        int id = OrderTest.place("{\"order_products\":[{\"product_id\":202,\"quantity\":1}]}", "alipay", 3);
        // Launched directly with the id and status extras rather than through the order screen.
        PaySuccessActivity success = launch(PaySuccessActivity.class, new Intent().putExtra("order_detail_id", id).putExtra("order_detail_status", 4));
        View v = success.getWindow().getDecorView();
        // Recipient, phone, address, amount paid and points, read from the success page for the
        // order just placed.
        assertEquals("杭先生|13700000000|浙江省杭州市西湖区北山路1号|¥ 138.00|800", text(v, R.id.user_name) + "|" + text(v, R.id.tel)
                + "|" + text(v, R.id.address) + "|" + text(v, R.id.success_price) + "|" + text(v, R.id.success_point));
        // The detail screen receives the same id and status 4, and the success page finishes
        // itself.
        click(success, R.id.success_go_to_order_detail);
        Intent next = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id + "|4", next.getIntExtra("order_detail_id", 0) + "|" + next.getIntExtra("order_detail_status", 0));
        assertTrue(success.isFinishing());
    }

    @Test
    public void emptyPayChangesThePaymentThenPays() {
        signIn(ACCOUNT);
        // Placed for Alipay; the empty-pay page then switches it to WeChat, whose answer is set to
        // succeed.
        int id = OrderTest.place("{\"order_products\":[{\"product_id\":103,\"quantity\":1}]}", "alipay", 1);
        WXAPIFactory.setTestAnswerOk(true);
        // The payment method dialog opens as soon as the page is launched.
        EmptyPayActivity pay = launch(EmptyPayActivity.class, new Intent().putExtra("KEY_ORDER", pendingOrder()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("选择支付方式|支付宝|微信支付|"));
        ListView choices = (ListView) withText(dialog, "微信支付").getParent();
        // Position 1 is the second entry, WeChat; getChildAt(1) is the row view for it.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        final Intent[] next = {null};
        await(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(PaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("4", order(id).status_id);
        // The WeChat request carries the order id in extData.
        assertEquals(String.valueOf(id), ((PayReq) WXAPIFactory.getLastReq()).extData);

        // Without KEY_ORDER the page finishes as soon as it opens.
        assertTrue(launch(EmptyPayActivity.class).isFinishing());
    }
}
