/*
 * Feeds a list of orders into a list view on the order list screen and turns each order's status
 * into row actions. getView fills a recycled row with totals, date, product count, status text and
 * a nested product list. It then uses the status id to choose which of the two row buttons show
 * and what they say. Button clicks open confirmation dialogs that call OrderConnectionManager; on
 * success the adapter updates the cached order's status and raises ORDER_LIST_REFRESH through
 * MainContext. Paying first spends points on the server, then asks the user to pay the money part
 * through EmptyPayActivity.
 */
package cn.jalnoria.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.activity.order.OrderDetailActivity;
import cn.jalnoria.activity.order.OrderListActivity;
import cn.jalnoria.activity.purchase.EmptyPayActivity;
import cn.jalnoria.connection.JalnoriaConnectionManager;
import cn.jalnoria.connection.ConnectionException;
import cn.jalnoria.connection.OrderConnectionManager;
import cn.jalnoria.model.Order;
import cn.jalnoria.model.Product;
import cn.jalnoria.utils.DateUtil;
import cn.jalnoria.utils.OrderStatusUtil;
import cn.jalnoria.utils.TrackUtil;
import cn.jalnoria.view.StaticListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Shared by getView and every dialog callback, all of which reach orders by row position.
	 */
	private List<Order> mOrderList = new ArrayList<Order>();
	private OrderListActivity mContext;
	/**
	 * Maps a status id, as a decimal string, to the text shown in each row; it is built once from
	 * the activity in the constructor.
	 */
	private HashMap<String, String> statusMap;
	/**
	 * Money is always shown with two decimals, e.g. 12.5 becomes 12.50 and 3 becomes 3.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public OrderListAdapter(OrderListActivity context,int toPay) {
		super();
		mContext = context;
		statusMap = OrderStatusUtil.getOrderStateStringMap(context);
	}
	
	/**
	 * Stores the caller's list itself rather than a copy, and triggers a redraw; a null list gives
	 * zero rows through getCount.
	 */
	public void setListData( List<Order> list ){
		this.mOrderList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mOrderList == null ? 0 : mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a freshly inflated row gets a new holder bound through ButterKnife; recycled rows
		// reuse the holder kept in their tag.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.my_beauty_order_list_item, null);
			viewHolder = new ViewHolder();
			ButterKnife.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Order order = mOrderList.get(position);
		viewHolder.orderPoints.setText("" + order.point_total);
		viewHolder.orderPrice.setText("¥ " + df.format(order.price_total));
		// A new nested adapter is made on every bind, so the product rows match this order even
		// when the row view is recycled.
		StaticListAdapter adapter = new StaticListAdapter(order.products);
		// Tapping a product opens the order detail with the order's id and status, and the
		// activity gets the result under request code 9. The order is read from the list at tap
		// time, using the position captured here.
		viewHolder.orderProductsList.setOnitemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				Intent intent = new Intent(mContext,OrderDetailActivity.class);
				intent.putExtra("order_detail_id", mOrderList.get(position).order_id);
				intent.putExtra("order_detail_status", mOrderList.get(position).status_id);
				mContext.startActivityForResult(intent,9);
			}
		});
		viewHolder.orderProductsList.setAdapter(adapter);
		viewHolder.orderDate.setText(DateUtil.shortDate(order.created));
		// The count is the sum of quantities, not the number of product entries; e.g. two products
		// with quantities 2 and 3 show 共5件商品.
		viewHolder.productCount.setText("共" + countProducts(order.products) + "件商品");
		// A status id with no entry in the map passes null to setText.
		viewHolder.orderStatus.setText(statusMap.get(order.status_id.toString()));
		// Each status constant is a numeric string, parsed here to compare with the order's
		// integer status. Every branch sets the container's visibility because the row may be
		// recycled from an order in another state.
		if (order.status_id==Integer.parseInt(OrderStatusUtil.Pending)) { //待支付
			viewHolder.buttonContainer.setVisibility(View.VISIBLE);
			viewHolder.leftButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setVisibility(View.VISIBLE);
			viewHolder.leftButton.setText("取消订单");
			viewHolder.rightButton.setText("付款");
			
		} else if (order.status_id==Integer.parseInt(OrderStatusUtil.Processing)) { //备货中
			viewHolder.buttonContainer.setVisibility(View.GONE);
			
		} else if (order.status_id==Integer.parseInt(OrderStatusUtil.Paid)) { //已支付
			viewHolder.buttonContainer.setVisibility(View.VISIBLE);
			viewHolder.leftButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setVisibility(View.GONE);
			viewHolder.leftButton.setText("申请退款");
			
		} else if (order.status_id==Integer.parseInt(OrderStatusUtil.Shipped)) { //已发货
			viewHolder.buttonContainer.setVisibility(View.VISIBLE);
			viewHolder.leftButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setVisibility(View.VISIBLE);
			viewHolder.leftButton.setText("申请退款");
			viewHolder.rightButton.setText("确认收货");
			
		} else if (order.status_id==Integer.parseInt(OrderStatusUtil.Complete)) { //已完成
			viewHolder.buttonContainer.setVisibility(View.VISIBLE);
			viewHolder.leftButton.setVisibility(View.VISIBLE);
			viewHolder.rightButton.setVisibility(View.GONE);
			viewHolder.leftButton.setText("申请退款");
			
		} else {
			viewHolder.buttonContainer.setVisibility(View.GONE);
		}
		
		// Listeners are set on every bind so they capture this row's order and position. The left
		// button cancels only a pending order; otherwise it asks for a refund, which covers the
		// paid, shipped and complete states where it is shown.
		viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (order.status_id==Integer.parseInt(OrderStatusUtil.Pending)) { //待支付->取消订单
					showCancelAlertDialog(order,position);
				} else { //申请退款
					showRefoundAlertDialog(order,position);
				}
			}
		});
		
		// The right button is shown only for pending and shipped orders, so the else branch is
		// reached for shipped ones and confirms receipt.
		viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (order.status_id==Integer.parseInt(OrderStatusUtil.Pending)) { //待支付->付款
					showPayConfirmDialog(order,position);
				} else { //已发货->确认收货
					showReceivedAlertDialog(order,position);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Spends the order's points on the server first and goes on to the money step only after
	 * success. A server code of E3020 also continues to payMoney; any other failure shows the
	 * server message and stops.
	 */
	private void showPayConfirmDialog(final Order order,final int position)
	{
		OrderConnectionManager.payOrderWithPoints((order.order_id).toString(),  new JalnoriaConnectionManager.HttpResponseHandler() { //扣积分
			@Override
			public void onSuccess(JSONObject obj) {
				payMoney(position,order);
			}

			@Override
			public void onException(ConnectionException exc) {
				if ("E3020".equals(exc.getServerCode())) {
					payMoney(position,order);
				}else{
					Toast.makeText(mContext, exc.getServerMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Second step of paying. An order with a money total of 0 ends here with a success toast and a
	 * list refresh. Otherwise the user confirms the formatted amount (e.g. 25 shows 需支付25.00元),
	 * and the positive button hands the order to EmptyPayActivity.
	 */
	private void payMoney(final int position,final Order order){
		if (order.price_total==0) {
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH);
			return;
		}
		final MaterialDialog alert = new MaterialDialog(mContext)
				.setTitle("提示")
				.setMessage(
						String.format("需支付%1$s元，确认付款？",df.format(order.price_total)));
		alert.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				alert.dismiss();
			}
		});
		alert.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				alert.dismiss();
				Intent intent = new Intent(mContext,EmptyPayActivity.class);
				// The order sent is the one now at this position in the list, not the order
				// argument captured earlier.
				intent.putExtra("KEY_ORDER", mOrderList.get(position));
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.head_in,R.anim.head_out);
			}
		});
		alert.show();
	}
	
	/**
	 * Asks before cancelling; the server call runs only from the positive button, and the dialog
	 * stays open until the request returns either way.
	 */
	private void showCancelAlertDialog(final Order order,final int position)
	{
		final MaterialDialog alert = new MaterialDialog(mContext)
				.setTitle("提示").setMessage("确认要取消订单吗？");
		alert.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				OrderConnectionManager.updateStatus((order.order_id).toString(),OrderStatusUtil.Canceled,
						new JalnoriaConnectionManager.HttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject obj) {
								Toast.makeText(mContext, "订单取消成功",
										Toast.LENGTH_SHORT).show();
								// The cached order is updated by position before the refresh
								// event, so the local status matches what the server accepted.
								mOrderList.get(position).status_id = Integer.parseInt(OrderStatusUtil.Canceled);
								MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH);
								alert.dismiss();
							}

							@Override
							public void onException(ConnectionException exc) {
								// On failure the dialog closes with the server's message and the
								// local status stays as it was.
								Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
								alert.dismiss();
							}
						});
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
	 * Confirms receipt by moving the order to the complete status on the server, then updates the
	 * cached order, raises a refresh and records how the order was paid.
	 */
	private void showReceivedAlertDialog(final Order order,final int position)
	{
		final MaterialDialog alert = new MaterialDialog(mContext)
				.setTitle("提示")
				.setMessage("要确认收货吗？");
		alert.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				OrderConnectionManager.updateStatus((order.order_id).toString(),OrderStatusUtil.Complete,
						new JalnoriaConnectionManager.HttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject obj) {
								Toast.makeText(mContext, "确认收货成功",
										Toast.LENGTH_SHORT).show();
								mOrderList.get(position).status_id = Integer.parseInt(OrderStatusUtil.Complete);
								MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH);
								alert.dismiss();
								// The tracking label comes from the totals. Money and points both
								// positive gives mixed, and money alone gives money. Every other
								// case gives point, including an order with price 0 and points 0.
								if (order.price_total>0 && order.point_total>0) {
									TrackUtil.trackEvent("buy","buy_confirm","result","mixed");
								} else if (order.price_total>0 && order.point_total==0) {
									TrackUtil.trackEvent("buy","buy_confirm","result","money");
								} else {
									TrackUtil.trackEvent("buy","buy_confirm","result","point");
								}
							}

							@Override
							public void onException(ConnectionException exc) {
								Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
								alert.dismiss();
							}
						});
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
	 * Follows the same flow as receipt confirmation, but moves the order to the refunding status
	 * and tracks under buy_refund with the same mixed, money or point labels.
	 */
	private void showRefoundAlertDialog(final Order order,final int position)
	{
		final MaterialDialog alert = new MaterialDialog(mContext)
				.setTitle("提示")
				.setMessage("确认要申请退款吗？");
		alert.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				OrderConnectionManager.updateStatus((order.order_id).toString(),OrderStatusUtil.Refunding,
						new JalnoriaConnectionManager.HttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject obj) {
								Toast.makeText(mContext, "申请成功",
										Toast.LENGTH_SHORT).show();
								mOrderList.get(position).status_id = Integer.parseInt(OrderStatusUtil.Refunding);
								MainContext.sController.raiseEvent(MainContext.MainEvent.ORDER_LIST_REFRESH);
								alert.dismiss();
								if (order.price_total>0 && order.point_total>0) {
									TrackUtil.trackEvent("buy","buy_refund","result","mixed");
								} else if (order.price_total>0 && order.point_total==0) {
									TrackUtil.trackEvent("buy","buy_refund","result","money");
								} else {
									TrackUtil.trackEvent("buy","buy_refund","result","point");
								}
							}

							@Override
							public void onException(ConnectionException exc) {
								Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
								alert.dismiss();
							}
						});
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
	 * Holds the row views that the injector fills from my_beauty_order_list_item. The buttons are
	 * TextViews, and buttonContainer is a plain View whose visibility alone is changed.
	 */
	class ViewHolder {
		@InjectView(R.id.order_item_point)
		TextView orderPoints;
		
		@InjectView(R.id.order_item_price)
		TextView orderPrice;
		
		@InjectView(R.id.order_item_left)
		TextView leftButton;
		
		@InjectView(R.id.order_item_right)
		TextView rightButton;
		
		@InjectView(R.id.order_item_button_container)
		View buttonContainer;
		
		@InjectView(R.id.order_item_date)
		TextView orderDate;
		
		@InjectView(R.id.order_item_count)
		TextView productCount;
		
		@InjectView(R.id.order_item_status)
		TextView orderStatus;
		
		@InjectView(R.id.order_item_static_list)
		StaticListView orderProductsList;
	}

	/**
	 * Nested adapter for one order's products shown inside the StaticListView. It reports 0 rows
	 * for a null or empty list and 1 otherwise, so getView draws only the product at position 0.
	 */
	class StaticListAdapter extends BaseAdapter {
		private List<Product> mDatas;

		StaticListAdapter(List<Product> datas) {
			mDatas = datas;
		}

		@Override
		public int getCount() {
			if (mDatas == null || mDatas.size() == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, then fills the
			// image, name, price with two decimals, points and quantity.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_order_detail_item, null);
			ImageView icon = (ImageView) v
					.findViewById(R.id.order_detail_item_image);
			TextView title = (TextView) v
					.findViewById(R.id.order_detail_item_title);
			TextView price = (TextView) v
					.findViewById(R.id.order_detail_item_price);
			TextView points = (TextView) v
					.findViewById(R.id.order_detail_item_points);
			TextView number = (TextView) v
					.findViewById(R.id.order_detail_item_count);
			Product item = mDatas.get(position);
			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.displayImage(item.image, icon);
			title.setText(item.name);
			price.setText("¥ " + df.format(item.price));
			points.setText(String.valueOf(item.points));
			number.setText("X " + item.quantity);
			return v;
		}

	}

	/**
	 * Adds up the quantities of all products; a null list gives 0, and so does an empty one.
	 */
	public static int countProducts(List<Product> products) {
		int result = 0;
		if (products != null && products.size() >= 0) {
			for (Product p : products) {
				result += p.quantity;
			}
		}
		return result;
	}
}
