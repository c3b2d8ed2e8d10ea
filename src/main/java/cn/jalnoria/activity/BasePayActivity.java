/*
 * Shared payment flow for screens that pay an order. aliPay runs the Alipay task on a worker
 * thread and reads its result status. wechatPay sends a WeChat pay request and handles the answer.
 * Both end in onPaid or onNotPaid. onPaid reports the payment to the server behind a waiting
 * dialog. Every outcome then leaves through go, which starts the next screen and finishes this
 * one, or starts it from the application context if this screen is already finishing.
 */
package cn.jalnoria.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.activity.order.OrderListActivity;
import cn.jalnoria.activity.purchase.PaySuccessActivity;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.pay.alipay.Keys;
import cn.jalnoria.pay.wechat.Constants;
import cn.jalnoria.utils.OrderStatusUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Pays an order with Alipay or WeChat Pay. Paid: the server is told (order/markPaid) and
 * PaySuccessActivity shows the order. Not paid: the order list opens on its pending tab.
 * Nothing is signed on the device: the merchant ids go along as they are in Keys / Constants.
 */
public class BasePayActivity extends BaseActivity {

    /**
     * Captures the digits between braces after resultStatus=; for example
     * "resultStatus={9000};memo={}" yields 9000.
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{(\\d+)\\}");

    /** The order to pay: first product's name, order id and money total. */
    public static class AliProduct {
        public String name;
        public String order_id;
        /**
         * Sent as total_fee with two decimals.
         */
        public float price;
    }

    /** Not cleared on destroy: the answer may come after the screen has finished. */
    private final Handler mPayHandler = new Handler(Looper.getMainLooper());

    public void aliPay(final AliProduct product) {
        // Built on the calling thread before the worker starts, from the product fields as they
        // are at that moment.
        final String orderInfo = aliOrderInfo(product);
        // PayTask.pay blocks, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(BasePayActivity.this).pay(orderInfo, true);
                // Results go back through the main looper, so the payment handling and the screen
                // changes run on the UI thread.
                mPayHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result, or a string without the pattern, gives an empty status
                        // and takes the failure branch. Only 9000 counts as paid, and only 6001
                        // sets the cancelled flag.
                        Matcher m = RESULT_STATUS.matcher(result == null ? "" : result);
                        String status = m.find() ? m.group(1) : "";
                        if ("9000".equals(status)) {
                            onPaid(product, "alipay");
                        } else {
                            onNotPaid("6001".equals(status));
                        }
                    }
                });
            }
        }).start();
    }

    private static String aliOrderInfo(AliProduct p) {
        // Double quotes are removed because every value is wrapped in them; a null name becomes an
        // empty subject and body.
        String subject = p.name == null ? "" : p.name.replace("\"", "");
        // total_fee uses Locale.US so the decimal mark is a dot whatever the device language; for
        // example 12.5 becomes 12.50.
        return "partner=\"" + Keys.DEFAULT_PARTNER + "\""
                + "&seller_id=\"" + Keys.DEFAULT_SELLER + "\""
                + "&out_trade_no=\"" + p.order_id + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + subject + "\""
                + "&total_fee=\"" + String.format(Locale.US, "%.2f", p.price) + "\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
    }

    public void wechatPay(final AliProduct product) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    onPaid(product, "wxpay");
                } else {
                    onNotPaid(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL);
                }
            }
        });
        PayReq req = new PayReq();
        req.appId = Constants.APP_ID;
        req.partnerId = Constants.PARTNER_ID;
        // 32 hex characters from a random UUID with its dashes removed; timeStamp is in seconds.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        // extData and transaction both carry the order id.
        req.extData = product.order_id;
        req.transaction = "pay" + product.order_id;
        api.sendReq(req);
    }

    private void onPaid(final AliProduct product, String payment) {
        // The dialog stays up until markPaid answers; both callbacks stop it before moving on.
        JalnoriaApplication.startWaitingDialog(this);
        OrderConnectionManager.markPaid(product.order_id, payment, new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                JalnoriaApplication.stopWaitingDialog(BasePayActivity.this);
                // Raised before leaving, so open order lists refresh and show the paid order.
                MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH);
                Intent intent = new Intent(BasePayActivity.this, PaySuccessActivity.class);
                // parseId turns a non-numeric id into 0.
                intent.putExtra("order_detail_id", parseId(product.order_id));
                intent.putExtra("order_detail_status", Integer.parseInt(OrderStatusUtil.Paid));
                go(intent);
            }

            @Override
            public void onException(ConnectionException exc) {
                JalnoriaApplication.stopWaitingDialog(BasePayActivity.this);
                toast(exc.getServerMessage());
                // Even when the server was not told, the user lands on the pending orders rather
                // than the success screen.
                goPendingOrders();
            }
        });
    }

    private void onNotPaid(boolean cancelled) {
        toast(cancelled ? "支付已取消" : "支付失败");
        goPendingOrders();
    }

    /** The order list on its pending tab; an order list already open below is replaced. */
    private void goPendingOrders() {
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("ali_result", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        go(intent);
    }

    private void go(Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the finishing branch adds it.
        if (isFinishing()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else {
            startActivity(intent);
            // Finishing removes the pay screen, so back does not return to it.
            finish();
        }
    }

    private void toast(String text) {
        // Skips null or empty text, such as a missing server message. The application context
        // keeps the toast valid after this screen finishes.
        if (text != null && text.length() > 0) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private static int parseId(String id) {
        try {
            // Integer.parseInt also throws NumberFormatException for null. So "1024" gives 1024,
            // while null or "A12" gives 0.
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
