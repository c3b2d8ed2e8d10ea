/*
 * Shows the user's cart, lets them select, edit and delete items, totals price and points for the
 * selection, and passes the chosen items on to order confirmation. onCreate binds views, wires
 * listeners, starts the shipping-cost request and registers for the finish event. onResume reloads
 * the cart through initDatas, which fills mDatas and the adapter. The select-all box and the
 * adapter's per-row listener each recompute totals through updateTotalPointsAndPrice; the box's
 * listener is detached whenever code sets its state. submit checks stock, limits and points, then
 * the profile, before opening the order screen.
 */
package cn.jalnoria.activity.purchase;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.activity.profile.AccountInfoActivity;
import cn.jalnoria.adapter.CartAdapter;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.CartConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.CustomerConnectionManager;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.CartProduct;
import cn.jalnoria.utils.EventHandler;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.utils.ViewUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity {

    @InjectView(R.id.action_bar_left_view)
    TextView mActionBarLeftView;
    @InjectView(R.id.action_bar_right_view)
    TextView mActionBarRightView;
    @InjectView(R.id.action_bar_title)
    TextView mActionBarTitle;
    @InjectView(R.id.toolbar)
    RelativeLayout mToolbar;

    @InjectView(R.id.cart_product_list)
    PullToRefreshListView mList;

    /**
     * mAdapter holds the display and selection state; mDatas is the list from the last successful
     * load and stays null until the first one.
     */
    private CartAdapter mAdapter;
    private List<CartProduct> mDatas;

    /**
     * Cost string of the "flat.flat" shipping method, filled asynchronously by getShippmentCost;
     * submit will not open the order screen while it is empty.
     */
    private String mExpressCost;

    /**
     * 删除并提交订单的View
     */
    @InjectView(R.id.cart_delete)
    TextView mCartDelete;

    @InjectView(R.id.cart_edit)
    TextView mCartEdit;

    @InjectView(R.id.cart_select_all)
    CheckBox mCartSelectAll;
    @InjectView(R.id.cart_totoal_count)
    TextView mCartTotoalCount;
    @InjectView(R.id.cart_total_price)
    TextView mCartTotalPrice;

    @InjectView(R.id.cart_total_point)
    TextView mCartTotalPoint;

    @InjectView(R.id.cart_current_point)
    TextView mCartCurrentPoint;

    @InjectView(R.id.cart_submit)
    TextView mCartSubmit;

    @InjectView(R.id.cart_empty_hint)
    TextView mCartEmptyHint;

    @InjectView(R.id.cart_container)
    LinearLayout mCartContainer;

    @InjectView(R.id.cart_loading)
    View mLoadingView;


    /**
     * One listener is shared by the edit, delete and submit views and dispatches on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.cart_edit:
                    // Toggles the adapter between NORMAL and EDIT modes, and switches the button
                    // label to the text for the next tap.
                    if (mAdapter.getStatus() == CartAdapter.Status.NORMAL) {
                        mAdapter.setStatus(CartAdapter.Status.EDIT);
                        mCartEdit.setText("完成");
                    } else {
                        mAdapter.setStatus(CartAdapter.Status.NORMAL);
                        mCartEdit.setText("编辑");
                    }


                    break;
                case R.id.cart_delete:
                    // With nothing selected, a delete tap only shows a hint; the confirmation
                    // dialog appears only for a non-empty selection.
                    if (mAdapter.getSelectedProduct().size() == 0) {
                        Toast.makeText(CartActivity.this, "请选择要删除的商品", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    showDeleteAlertDialog();
                    break;
                case R.id.cart_submit:
                    submit();
                    break;
            }
        }
    };

    /**
     * Fires whenever the box's state changes while this listener is attached. It gives every row
     * the same selected state, then recomputes the totals from the new selection.
     */
    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mAdapter.updateSelectAllStatus(isChecked);

            // update point and price
            updateTotalPointsAndPrice(mAdapter.getSelectedProduct());
        }

    };
    private CartAdapter.OnCheckedStatusChangeListener mOnCheckedStatusChangeListener = new CartAdapter.OnCheckedStatusChangeListener() {

        @Override
        public void onCheckStatusChanged(boolean status, List<CartProduct> products) {
            // Detaching first keeps setChecked from re-entering selectAllListener, which would
            // overwrite the individual row choices that produced this callback.
            mCartSelectAll.setOnCheckedChangeListener(null);
            mCartSelectAll.setChecked(status);
            mCartSelectAll.setOnCheckedChangeListener(selectAllListener);
            updateTotalPointsAndPrice(products);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initViews and the toolbar setup touch the fields.
        setContentView(R.layout.activity_cart);
        ButterKnife.inject(this);
        initToolBar("购物车");
        initLeftBack();
        initViews();

        // Started at creation so mExpressCost can arrive before the user submits.
        getShippmentCost();
        // Paired with removeEventHandler in onDestroy.
        MainContext.sController.addEventHandler(mFinishCartHandler);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the cart after the user returns from another screen.
        initDatas();
    }

    private void initViews() {
        mAdapter = new CartAdapter(this);
        mList.setAdapter(mAdapter);

        mList.setMode(PullToRefreshBase.Mode.DISABLED);
        mCartSelectAll.setOnCheckedChangeListener(selectAllListener);
        mAdapter.setOnCheckedStatusChangeListener(mOnCheckedStatusChangeListener);
        // Shows the user's point balance as read here; submit checks against the balance again
        // when it runs.
        mCartCurrentPoint.setText(JalnoriaApplication.getCurrentUser().point + "");

        // Stays disabled until initDatas loads a non-empty cart, so this box cannot trigger
        // updateTotalPointsAndPrice while mDatas is still null.
        mCartSelectAll.setEnabled(false);
        mCartEdit.setOnClickListener(mOnClickListener);
        mCartDelete.setOnClickListener(mOnClickListener);
        mCartSubmit.setOnClickListener(mOnClickListener);

        // API 16 and below get a larger left padding (30 instead of 10 through
        // ViewUtils.getPixels).
        if (Build.VERSION.SDK_INT <= 16) {
            mCartSelectAll.setPadding(ViewUtils.getPixels(30, this), 0, 0, 0);
        } else {
            mCartSelectAll.setPadding(ViewUtils.getPixels(10, this), 0, 0, 0);
        }
    }

    /**
     * 删除确认
     */
    private void showDeleteAlertDialog() {
        final MaterialDialog alert = new MaterialDialog(this)
                .setTitle("提示")
                .setMessage("确认要删除吗？");

        alert.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The selection is captured when the user confirms, and this same list is removed
                // locally once the server accepts the delete.
                final List<CartProduct> products = mAdapter.getSelectedProduct();
                if (products.size() > 0) {
                    CartConnectionManager.deleteProductsFromCart(products,
                            new JalnoriaConnectionManager.HttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    // removeAll matches entries by equals, so the local list drops
                                    // the confirmed items without reloading the cart.
                                    mDatas.removeAll(products);
                                    mAdapter.setDatas(mDatas);
                                    initToolBar("购物车（" + countProducts(mDatas) + "）");
                                    updateTotalPointsAndPrice(mAdapter.getSelectedProduct());
                                    alert.dismiss();
                                    boolean flag = false;
                                    if (products.size() != 0 && mAdapter.getSelectedProduct().size() == products.size()) {
                                        flag = true;
                                    }
                                    // The box is set with its listener detached, so setting it
                                    // neither selects nor clears all rows.
                                    mCartSelectAll.setOnCheckedChangeListener(null);
                                    mCartSelectAll.setChecked(flag);
                                    mCartSelectAll.setOnCheckedChangeListener(selectAllListener);
                                    // When the last item is gone, the list area is hidden and the
                                    // empty hint shown, as initDatas does for an empty cart.
                                    if (mDatas.size() == 0) {
                                        mCartContainer.setVisibility(View.INVISIBLE);
                                        mCartEmptyHint.setVisibility(View.VISIBLE);
                                    }

                                }

                                @Override
                                public void onException(ConnectionException exc) {
                                    // On failure the cart and the selection are left unchanged.
                                    Toast.makeText(CartActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                                    alert.dismiss();
                                }
                            });
                }
            }
        });

        alert.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                alert.dismiss();
            }
        });
        alert.show();
    }


    /**
     * 提交订单事件
     */
    private void submit() {
        if (mAdapter.getSelectedProduct() == null || mAdapter.getSelectedProduct().size() == 0) {
            Toast.makeText(CartActivity.this, "请选择要购买的商品", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查库存是否满足购物车内所有选中项的要求
        int nTotalPoints = 0;
        boolean enableFlag = true;
        for (CartProduct product : mAdapter.getSelectedProduct()) {
            // Points are summed for the balance check below: a 100-point item with quantity 2 plus
            // a 50-point item with quantity 1 needs 250.
            nTotalPoints += product.points * product.quantity;

            // 库存是否满足购买
            if (product.is_disabled || (product.quantity > product.available_qty && product.stock)
                    || (product.quantity > product.maximum && product.maximum > 0)) {
                enableFlag = false;
            }

        }

        if (!enableFlag) {
            // 库存不足
            Toast.makeText(this, "库存不足或商品失效，请调整商品清单", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared against the balance the application holds for the user at this moment.
        if (nTotalPoints > JalnoriaApplication.getCurrentUser().point) {
            // 积分不足
            Toast.makeText(this, R.string.shop_detail_point_not_enough, Toast.LENGTH_SHORT).show();
            return;
        }

        disableViewForSeconds(mCartSubmit);
        // The order screen opens only after the server accepts the customer profile.
        CustomerConnectionManager.checkCustomerProfile(new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                Intent intent = new Intent(CartActivity.this, CommitOrderActivity.class);
                intent.putExtra("KEY_PRODUCT",
                        mAdapter.getSelectedProduct());

                // If the shipping cost has not arrived, this tap only requests it again and
                // nothing opens; the user must submit again once it arrives.
                if (!StrUtils.isEmpty(mExpressCost)) {
                    intent.putExtra("express_cost", mExpressCost);
                    startActivity(intent);
                } else
                    getShippmentCost();
            }

            @Override
            public void onException(ConnectionException exc) {
                // Only server code E3021 sends the user to the account screen; any other failure
                // gives no feedback here.
                if (exc != null && "E3021".equals(exc.getServerCode())) {
                    Toast.makeText(CartActivity.this, "请先完善用户信息", Toast.LENGTH_LONG).show();
                    Intent profile_intent = new Intent(CartActivity.this,
                            AccountInfoActivity.class);
                    startActivity(profile_intent);
                }
            }

        });

    }

    /**
     * 更新所选商品的计价
     *
     * @param products
     */
    private void updateTotalPointsAndPrice(List<CartProduct> products) {
        // Worked example: items priced 12.5 × 2 and 3.0 × 1 with 10 and 5 points give priceTotal
        // 28.0 (shown as "¥ 28.00"), pointTotal 25 and a count of 3 units.
        float priceTotal = 0;
        int pointTotal = 0;
        int count = 0;
        for (CartProduct product : products) {
            priceTotal = priceTotal + (product.price * product.quantity);
            pointTotal = pointTotal + (product.points * product.quantity);
            count = count + product.quantity;
        }

        // The "0.00" pattern always shows two decimal places.
        DecimalFormat df = new DecimalFormat("0.00");
        String pri = df.format(priceTotal);


        mCartTotalPrice.setText("¥ " + pri);
        mCartTotalPoint.setText(pointTotal + "");
        mCartTotoalCount.setText("共" + count + "件商品");

        // Reads mDatas, so it must already be loaded. When the selection is as long as the cart,
        // the box is checked with its listener attached; if the box was unchecked, this selects
        // every row and recomputes the totals once more.
        if (products.size() == mDatas.size()) {
            mCartSelectAll.setChecked(true);
        }

    }

    private void initDatas() {
        // The anonymous TypeToken subclass keeps the generic List<CartProduct> type, so the Gson
        // handler can parse the body into that list.
        TypeToken<List<CartProduct>> token = new TypeToken<List<CartProduct>>() {
        };
        Type type = token.getType();
        CartConnectionManager.getProductFromCart(new GsonHttpResponseHandler<List<CartProduct>>(
                type) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  HttpResponse errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mLoadingView.setVisibility(View.GONE);
                Toast.makeText(CartActivity.this, "购物车加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse response) {
                super.onSuccess(statusCode, headers, response);
                // The cast relies on the handler having parsed the body with the type passed in
                // above.
                mDatas = (List<CartProduct>) response.body;

                // Each load starts with select-all unchecked, set without firing its listener.
                mCartSelectAll.setOnCheckedChangeListener(null);
                mCartSelectAll.setChecked(false);
                mCartSelectAll.setOnCheckedChangeListener(selectAllListener);
                // A null or empty body shows the empty hint, and a full one hides it. The loading
                // view is hidden in both cases.
                if (mDatas != null && mDatas.size() > 0) {
                    mAdapter.setDatas(mDatas);
                    mCartContainer.setVisibility(View.VISIBLE);
                    mCartEmptyHint.setVisibility(View.GONE);
                    initToolBar("购物车（" + countProducts(mDatas) + "）");

                    if (null != mDatas && mDatas.size() > 0) {
                        mCartSelectAll.setEnabled(true);
                    }

                } else {
                    mCartContainer.setVisibility(View.INVISIBLE);
                    mCartEmptyHint.setVisibility(View.VISIBLE);
                }
                mLoadingView.setVisibility(View.GONE);
            }

        });

    }

    private void getShippmentCost() {
        OrderConnectionManager.getShipMethod(new JalnoriaConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {

                    // Scans the shipping methods in body and keeps the cost of the entry whose
                    // code is "flat.flat". If several entries match, the last one wins; if none
                    // does, mExpressCost keeps its earlier value.
                    for (int i = 0; i < obj.optJSONArray("body").length(); i++) {
                        if (obj.optJSONArray("body").optJSONObject(i).getString("code").equals("flat.flat")) {
                            mExpressCost = obj.optJSONArray("body").optJSONObject(i).getString("cost");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(ConnectionException exc) {
            }
        });
    }

    /**
     * Counts units, not entries: lines with quantities 2 and 3 give 5, and an empty list gives 0.
     * The result is used for the count in the title.
     */
    public static int countProducts(List<CartProduct> products) {
        int count = 0;
        for (CartProduct product : products) {
            count = count + product.quantity;
        }
        return count;
    }

    /**
     * 收到结束事件时关闭购物车
     */
    private EventHandler mFinishCartHandler = new EventHandler(MainContext.MainEvent.FINISH_CART,
            CartActivity.class.getSimpleName()) {

        // Closes the cart when the controller dispatches FINISH_CART.
        @Override
        public void handle(Object... objects) {
            finish();

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the controller from holding and calling a destroyed activity.
        MainContext.sController.removeEventHandler(mFinishCartHandler);
    }

}
