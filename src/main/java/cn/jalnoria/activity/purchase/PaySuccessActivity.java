/*
 * Shows a payment-success summary for one order. onCreate binds the views, reads the order id and
 * status from the intent, and initData fetches the order state to fill in the receiver's name,
 * phone and address, the total price and the points. The button bound to gotoOrderDetail opens the
 * order detail screen with the same id and status and closes this one.
 */
package cn.jalnoria.activity.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.order.OrderDetailActivity;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.OrderDetail;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class PaySuccessActivity extends BaseActivity {

    @InjectView(R.id.success_head)
    ImageView mSuccessHead;
    @InjectView(R.id.user_name)
    TextView mUserName;
    @InjectView(R.id.tel)
    TextView mTel;
    @InjectView(R.id.address)
    TextView mAddress;
    @InjectView(R.id.success_price)
    TextView mSuccessPrice;
    @InjectView(R.id.success_point)
    TextView mSuccessPoint;

    /**
     * Formats the total to two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");



    /**
     * Defaults to 0 when the intent has no order id, and the status defaults to -1.
     */
    private int orderId;
    private int statusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);
        initToolBar("支付成功");
        initLeftBack();
        orderId = getIntent().getIntExtra("order_detail_id", 0);
        statusId = getIntent().getIntExtra("order_detail_status", -1);
        initData();
    }

    @OnClick(R.id.success_go_to_order_detail)
    public void gotoOrderDetail() {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // Forwards the same extra keys this screen received, so the detail screen reads them
        // unchanged.
        intent.putExtra("order_detail_id", orderId);
        intent.putExtra("order_detail_status", statusId);
        startActivity(intent);
        finish();
    }

    private void initData() {
        // The waiting dialog opened here is closed in both the success and failure callbacks.
        JalnoriaApplication.startWaitingDialog(this);
        OrderConnectionManager.getOrderState(orderId, new GsonHttpResponseHandler<OrderDetail>(OrderDetail.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    HttpResponse<OrderDetail> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                JalnoriaApplication.stopWaitingDialog(PaySuccessActivity.this);
            }

            @Override
            public void onSuccess(
                    int statusCode,
                    Header[] headers,
                    HttpResponse<OrderDetail> response) {
                super.onSuccess(statusCode, headers, response);
                JalnoriaApplication.stopWaitingDialog(PaySuccessActivity.this);
                // A null body leaves the layout's default text, but the dialog is still closed.
                if (response.body != null) {
                    initOrderView(response.body);
                }
            }

        });

    }

    private void initOrderView(OrderDetail order) {
        // Requires shipping_info to be non-null.
        mUserName.setText(order.shipping_info.chinesename);
        mTel.setText(order.shipping_info.mobile);
        mAddress.setText(order.shipping_info.full_address);
        mSuccessPrice.setText("¥ " + df.format(order.price_total));
        // The point total is turned into text by concatenation with an empty string.
        mSuccessPoint.setText(order.point_total + "");
    }

}
