/*
 * Lets the user choose a payment method for an existing order and then starts payment. onCreate
 * reads the Order from the intent and finishes at once if it is missing; otherwise it shows a
 * dialog listing Alipay and WeChat Pay. Choosing the method the order already uses pays straight
 * away through the inherited aliPay or wechatPay. Choosing the other method first asks the server
 * to change the order's payment code and pays only if that succeeds. Any dismissal of the dialog
 * finishes the activity, so the screen has nothing beyond the dialog.
 */
package cn.jalnoria.activity.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.jalnoria.activity.BasePayActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.model.Order;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class EmptyPayActivity extends BasePayActivity {

    /**
     * Intent key under which the caller passes the serialized Order.
     */
    public static final String KEY_ORDER = "KEY_ORDER";
    private Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrder = (Order) getIntent().getSerializableExtra(KEY_ORDER);
        if (mOrder == null){
            finish();
        }else {
            showPayMethodChangeDialog();
        }
    }

    private void showPayMethodChangeDialog(){

        // The list is built in code and used as the dialog's whole content.
        final ListView listView = new ListView(this);
        final MaterialDialog alert = new MaterialDialog(this)
                .setTitle("选择支付方式")
                .setContentView(listView);

        // The order of the two adds must match the positions handled by the switch below: 0 for
        // Alipay, 1 for WeChat Pay.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
        arrayAdapter.add("支付宝");
        arrayAdapter.add("微信支付");

        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 8dp to pixels, rounded. Density 2.0 gives 8*2+0.5=16.5, which becomes 16;
        // density 1.5 gives 12.5, which becomes 12.
        int pixels = (int) (8 * scale + 0.5f);
        listView.setPadding(0,pixels,0,pixels);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // A matching payment code pays without a server call, and the dialog stays
                        // open.
                        if ( "alipay".equals(mOrder.payment_code)){
                            AliProduct pro = new AliProduct();
                            // The name comes from the first product only, so products must be
                            // non-empty; the same AliProduct type also feeds wechatPay.
                            pro.name = mOrder.products.get(0).name;
                            pro.order_id = String.valueOf(mOrder.order_id);
                            pro.price = mOrder.price_total;
                            aliPay(pro);
                        }else {
                            // If switching the order to Alipay fails, the dialog closes and the
                            // activity finishes with no message shown.
                            OrderConnectionManager.changeOrderPayment(mOrder.order_id, "alipay", new JalnoriaConnectionManager.HttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    alert.dismiss();
                                    AliProduct pro = new AliProduct();
                                    pro.name = mOrder.products.get(0).name;
                                    pro.order_id = String.valueOf(mOrder.order_id);
                                    pro.price = mOrder.price_total;
                                    aliPay(pro);
                                }

                                @Override
                                public void onException(ConnectionException exc) {
                                    alert.dismiss();
                                    finish();
                                }
                            });
                        }

                        break;
                    case 1:
                        // Mirrors the Alipay case with "wxpay": a match pays directly, otherwise
                        // the payment code is changed on the server first.
                        if ( "wxpay".equals(mOrder.payment_code)){
                            AliProduct pro = new AliProduct();
                            pro.name = mOrder.products.get(0).name;
                            pro.order_id = String.valueOf(mOrder.order_id);
                            pro.price = mOrder.price_total;
                            wechatPay(pro);
                        }else {
                            OrderConnectionManager.changeOrderPayment(mOrder.order_id, "wxpay", new JalnoriaConnectionManager.HttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    alert.dismiss();
                                    AliProduct pro = new AliProduct();
                                    pro.name = mOrder.products.get(0).name;
                                    pro.order_id = String.valueOf(mOrder.order_id);
                                    pro.price = mOrder.price_total;
                                    wechatPay(pro);
                                }

                                @Override
                                public void onException(ConnectionException exc) {
                                    alert.dismiss();
                                    finish();
                                }
                            });
                        }
                        break;
                }
            }
        });

        // The single button is labelled cancel; it closes the dialog and ends the activity without
        // paying.
        alert.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                alert.dismiss();
                finish();
            }
        });

        // Finishes on any dismissal, including the paths above that already call finish.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        alert.show();
    }
}
