/*
 * Binds the views of one order list row to the fields of OrderListAdapter.ViewHolder, and later
 * clears them. inject looks up each of the nine ids in the source through the finder, casts each
 * result to the field's declared type and stores it on the target. reset sets the same nine fields
 * back to null. The source must hold every one of these ids, because each lookup is a required
 * one.
 */
package cn.jalnoria.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalnoria.R;

public class OrderListAdapter$ViewHolder$$ViewInjector<T extends OrderListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup carries a field description, so a missing id is reported against the
    // holder field it was meant for.
    view = finder.findRequiredView(source, R.id.order_item_left, "field 'leftButton'");
    target.leftButton = finder.castView(view, R.id.order_item_left, "field 'leftButton'");
    view = finder.findRequiredView(source, R.id.order_item_right, "field 'rightButton'");
    target.rightButton = finder.castView(view, R.id.order_item_right, "field 'rightButton'");
    view = finder.findRequiredView(source, R.id.order_item_point, "field 'orderPoints'");
    target.orderPoints = finder.castView(view, R.id.order_item_point, "field 'orderPoints'");
    view = finder.findRequiredView(source, R.id.order_item_price, "field 'orderPrice'");
    target.orderPrice = finder.castView(view, R.id.order_item_price, "field 'orderPrice'");
    // The container is kept as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.order_item_button_container, "field 'buttonContainer'");
    target.buttonContainer = view;
    view = finder.findRequiredView(source, R.id.order_item_date, "field 'orderDate'");
    target.orderDate = finder.castView(view, R.id.order_item_date, "field 'orderDate'");
    view = finder.findRequiredView(source, R.id.order_item_status, "field 'orderStatus'");
    target.orderStatus = finder.castView(view, R.id.order_item_status, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.order_item_static_list, "field 'orderProductsList'");
    target.orderProductsList = finder.castView(view, R.id.order_item_static_list, "field 'orderProductsList'");
    view = finder.findRequiredView(source, R.id.order_item_count, "field 'productCount'");
    target.productCount = finder.castView(view, R.id.order_item_count, "field 'productCount'");
  }

  /**
   * Clears every field that inject set, so the holder no longer refers to the row's views.
   */
  @Override public void reset(T target) {
    target.leftButton = null;
    target.rightButton = null;
    target.orderPoints = null;
    target.orderPrice = null;
    target.buttonContainer = null;
    target.orderDate = null;
    target.orderStatus = null;
    target.orderProductsList = null;
    target.productCount = null;
  }
}
