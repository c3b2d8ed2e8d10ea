/*
 * Shows one order's details on screen. onCreate reads the order id and an earlier status from the
 * launching Intent, binds the views, and sets up the product list so that tapping a row opens that
 * product. It then requests the order from the server while a waiting dialog is shown. On success
 * the response body is stored in orderDetail, and initOrderView fills in the status, shipping
 * info, a status-history timeline, the product rows, product totals summed on the device, the
 * server's totals, a dated latest-status line and the shipping cost. findDateInHistory and
 * getExpressCost read the stored orderDetail, so they only give results after the response has
 * arrived.
 */
package cn.jalnoria.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.BasePayActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.adapter.OrderDetailAdapter;
import cn.jalnoria.connection.GsonHttpResponseHandler;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.connection.http.HttpResponse;
import cn.jalnoria.model.OrderDetail;
import cn.jalnoria.model.OrderStatus;
import cn.jalnoria.model.Product;
import cn.jalnoria.model.TotalsItem;
import cn.jalnoria.utils.DateFormatUtils;
import cn.jalnoria.utils.DateUtil;
import cn.jalnoria.utils.OrderStatusUtil;
import cn.jalnoria.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public class OrderDetailActivity extends BasePayActivity {

    /**
     * Order to load; 0 when the Intent carries no ORDER_DETAIL_ID extra.
     */
    private int order_id;

    /**
     * Intent extra keys that callers use to pass the order id and its earlier status to this
     * screen.
     */
    public static final String ORDER_DETAIL_ID = "order_detail_id";
    public static final String ORDER_DETAIL_STATUS = "order_detail_status";
    
    private int state_id = 0;

    /**
     * Status passed in by the caller, or -1 when the Intent has no ORDER_DETAIL_STATUS extra.
     */
    private int mPreOrderStatus = -1;
    
    /**
     * View fields are package-private and filled by ButterKnife.inject in onCreate; they are null
     * before that call.
     */
    @InjectView(R.id.order_detail_status)
    TextView mOrderStateTextView;
    
    @InjectView(R.id.order_detail_delivery_date_title)
    TextView mOrderDetailDeliveryDateTitle;
    
    @InjectView(R.id.order_detail_delivery_date)
    TextView mOrderDetailDeliveryDate;

    @InjectView(R.id.order_detail_id)
    TextView mOrderDetailId;

    @InjectView(R.id.order_detail_date)
    TextView mOrderDetailDate;

    @InjectView(R.id.order_detail_shipmethod)
    TextView mOrderDetailShipmethod;

    @InjectView(R.id.order_detail_name)
    TextView mShippingUserName;

    @InjectView(R.id.order_detail_tel)
    TextView mShippingTel;

    @InjectView(R.id.order_detail_address)
    TextView mShippingAddress;

    @InjectView(R.id.order_detail_list)
    ListView mOrderDetailList;

    @InjectView(R.id.order_detail_product_count)
    TextView mOrderDetailProductCount;

    @InjectView(R.id.order_detail_price_total)
    TextView mOrderDetailPriceTotal;
    
    @InjectView(R.id.order_detail_point_total)
    TextView mOrderDetailPointTotal;

    @InjectView(R.id.order_detail_order_price_total)
    TextView mOrderPriceTotal;
    
    @InjectView(R.id.order_detail_order_point_total)
    TextView mOrderDetailOrderPointTotal;
    
    @InjectView(R.id.order_detail_express_cose)
    TextView mExpressCostTextView;

    
    /**
     * Created in initView; its list is replaced by setDatas when an order loads.
     */
    private OrderDetailAdapter mOrderDetailAdapter;

    /**
     * Stays null until a successful response with a body; the row click handler and the helpers
     * read it.
     */
    private OrderDetail orderDetail;
    
    
    /**
     * Two fixed decimals for money, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df=new DecimalFormat("0.00");
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Copy of the order's history kept for building the timeline rows; cleared before each refill.
     */
    private List<OrderStatus> mStatusHistory = new ArrayList<OrderStatus>();

    /**
     * The order of steps matters: the extras are read first, the layout must be set before inject
     * can find views, and initView must create the adapter before initData's response can fill it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.order_id = getIntent().getIntExtra(ORDER_DETAIL_ID, 0);
        this.mPreOrderStatus = getIntent().getIntExtra(ORDER_DETAIL_STATUS, -1);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.inject(this);
        initToolBar("交易详情");
        initLeftBack();
        initView();
        initData();
    }

    /**
     * Row positions map straight onto orderDetail.products, because the adapter is given that same
     * list.
     */
    private void initView() {
        mOrderDetailAdapter = new OrderDetailAdapter();
        mOrderDetailList.setAdapter(mOrderDetailAdapter);
        mOrderDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderDetailActivity.this,ShopDetailActivity.class);
				// Rows only exist after orderDetail is set, so a click always finds a loaded order
				// here.
				intent.putExtra("KEY_PRODUCT_ID", orderDetail.products.get(position).product_id);
				intent.putExtra("KEY_IS_BRIEF", true);
				startActivity(intent);
			}
		});

    }

    /**
     * The waiting dialog shown here is stopped in both the failure and the success callback, so it
     * does not stay on screen either way.
     */
    private void initData() {
        JalnoriaApplication.startWaitingDialog(this);
        OrderConnectionManager.getOrderState(order_id, new GsonHttpResponseHandler<OrderDetail>(OrderDetail.class) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, HttpResponse<OrderDetail> errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                JalnoriaApplication.stopWaitingDialog(OrderDetailActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<OrderDetail> response) {
                super.onSuccess(statusCode, headers, response);
                // The body is stored even when null; the dialog is stopped before the null check,
                // so an empty response only leaves the views unfilled.
                orderDetail = response.body;
                JalnoriaApplication.stopWaitingDialog(OrderDetailActivity.this);
                if (orderDetail != null) {
                    initOrderView(orderDetail);
                }
            }
        });
    }

    /**
     * The status and history come from the parameter, while products, ids and totals are read from
     * the orderDetail field; from onSuccess both are the same object.
     */
    private void initOrderView(OrderDetail order) {
        if (order != null) {
            mOrderStateTextView.setText(order.status);
            if (order.shipping_info != null) {
                mShippingAddress.setText(order.shipping_info.full_address);
                mShippingUserName.setText(order.shipping_info.chinesename);
                mShippingTel.setText(order.shipping_info.mobile);
            }
            if (order.history != null) {
                // The list and the rows are cleared first so a repeated load does not duplicate history entries.
                mStatusHistory.clear();
                mStatusHistory.addAll(order.history);
                // Old rows are removed before the new ones are added, so reloading the same order
                // leaves one row per history entry.
                LinearLayout history = (LinearLayout) findViewById(R.id.order_detail_history);
                history.removeAllViews();
                for (int i = 0; i < mStatusHistory.size(); i++) {
                    history.addView(getItemView(i, mStatusHistory.get(i)));
                }
            }
            // 商品列表
            mOrderDetailAdapter.setDatas(orderDetail.products);
            // The list is given a fixed height so it shows every product without scrolling on its
            // own.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) mOrderDetailList.getLayoutParams();
            // 93dp per row plus a 1dp divider between rows; e.g. 3 products give 93*3 + 1*2 =
            // 281dp, converted to pixels.
            params.height = ViewUtils.getPixels(93, this) * orderDetail.products.size()
                    + ViewUtils.getPixels(1, this) * (orderDetail.products.size() - 1);
            mOrderDetailList.setLayoutParams(params);
            // 订单ID
            mOrderDetailId.setText(orderDetail.order_id);
            // 订单时间
            mOrderDetailDate.setText(sdf.format(orderDetail.created));
            // 商品件数
            mOrderDetailProductCount.setText("共" + orderDetail.products.size() + "件商品");
            // Product totals are summed on the device from each product's unit price and points
            // times its quantity; e.g. 19.9 x 2 plus 5.0 x 1 shows "¥ 44.80".
            float priceTotal = 0;
            int pointTotal = 0;
            for (Iterator<Product> iterator = orderDetail.products.iterator(); iterator.hasNext();) {
                Product product =  iterator.next();
                priceTotal= priceTotal + product.price*product.quantity;
                pointTotal = pointTotal + product.points * product.quantity;
            }
            // 商品总价
            mOrderDetailPriceTotal.setText("¥ " + df.format(priceTotal));
            // 合计金额
            mOrderPriceTotal.setText("¥ " + df.format(orderDetail.price_total));
            // 商品总积分
            mOrderDetailPointTotal.setText(String.valueOf(pointTotal));
            // 合计积分
            mOrderDetailOrderPointTotal.setText(String.valueOf(orderDetail.point_total));
            // 最新状态日期
            Date statusDate = findDateInHistory(orderDetail.status_id);
            String title = findDateTitle(orderDetail.status_id);
            // The date line is filled only when the current status both appears in the history and
            // has a label; otherwise both texts are cleared, e.g. for Pending or Processing
            // orders.
            if (statusDate != null && title != null) {
                mOrderDetailDeliveryDate.setText(DateUtil.shortDate(statusDate));
                mOrderDetailDeliveryDateTitle.setText(title);
            } else {
                mOrderDetailDeliveryDate.setText("");
                mOrderDetailDeliveryDateTitle.setText("");
            }
            // 运费
            mExpressCostTextView.setText("¥ " + df.format(getExpressCost()));
        }
    }

    /**
     * Returns the value of the first totals.money entry whose code is "shipping", parsed as a
     * float, or 0 when the order, totals, the money list or such an entry is missing. A
     * non-numeric value makes Float.parseFloat throw NumberFormatException.
     */
    private float getExpressCost() {
        float value = 0;
        if (orderDetail != null && orderDetail.totals != null && orderDetail.totals.money != null) {
            for (Iterator iterator = orderDetail.totals.money.iterator(); iterator.hasNext();) {
                TotalsItem item = (TotalsItem) iterator.next();
                if ("shipping".equals(item.code)) {
                    value = Float.parseFloat(item.value);
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns the created date of the first history entry whose order_status_id equals status_id,
     * or null when there is no match or no history. status_id must be non-null because equals is
     * called on it.
     */
    private Date findDateInHistory(String status_id) {
        if (orderDetail != null && orderDetail.history != null) {
            for (int i = 0; i < orderDetail.history.size(); i++) {
                if (status_id.equals(orderDetail.history.get(i).order_status_id)) {
                    return orderDetail.history.get(i).created;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Maps a status id to the label shown before the status date. Pending, Processing and any id
     * not listed give null, which initOrderView treats as no date line.
     */
    private String findDateTitle(String status_id) {
        String title = null;
        if (status_id.equals(OrderStatusUtil.Pending)
                || status_id.equals(OrderStatusUtil.Processing)) {
            // no date title for pending or processing orders
        } else if (status_id.equals(OrderStatusUtil.Paid)) {
            title = "付款日期：";
        } else if (status_id.equals(OrderStatusUtil.Shipped)) {
            title = "发货日期：";
        } else if (status_id.equals(OrderStatusUtil.Complete)) {
            title = "收货日期：";
        } else if (status_id.equals(OrderStatusUtil.Canceled)) {
            title = "取消日期：";
        } else if (status_id.equals(OrderStatusUtil.Refunding)) {
            title = "申请日期：";
        } else if (status_id.equals(OrderStatusUtil.Refunded)) {
            title = "退款日期：";
        }
        return title;
    }

    /**
     * Builds one timeline row, showing the entry's formatted date followed by its status text.
     */
    private View getItemView(int position, OrderStatus infor) {
        // Inflated without a parent; the row gets its layout parameters when it is added to the
        // history container.
        View view = LayoutInflater.from(this).inflate(R.layout.order_state_list_item, null);
        ImageView roundBg = (ImageView) view.findViewById(R.id.round_bg);
        View lineView = view.findViewById(R.id.item_line);
        TextView orderDesc = (TextView) view.findViewById(R.id.order_desc);
        // The first entry gets the green dot with its connecting line hidden; every later entry
        // gets a gray dot with the line shown.
        if (position == 0) {
            roundBg.setBackgroundResource(R.drawable.round_green_bg);
            lineView.setVisibility(View.GONE);
            orderDesc.setText(DateFormatUtils.getInstance().orderDetailDateFormat(infor.created)
                    + " " + infor.status);
        } else {
            roundBg.setBackgroundResource(R.drawable.round_light_gray_bg);
            lineView.setVisibility(View.VISIBLE);
            orderDesc.setText(DateFormatUtils.getInstance().orderDetailDateFormat(infor.created)
                    + " " + infor.status);
        }

        return view;
    }

}
