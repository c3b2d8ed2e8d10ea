package cn.jalnoria.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalnoria.R;
import cn.jalnoria.view.StaticListView;

/**
 * Fills the ViewHolder fields from the row layout. Every id must exist: findRequiredView fails
 * with the quoted field name otherwise, and castView checks each view's type.
 */
public class OrderListAdapter$ViewHolder$$ViewInjector<T extends OrderListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.order_item_left, "field 'leftButton'");
    target.leftButton = (TextView) finder.castView(view, R.id.order_item_left, "field 'leftButton'");
    view = (View) finder.findRequiredView(source, R.id.order_item_right, "field 'rightButton'");
    target.rightButton = (TextView) finder.castView(view, R.id.order_item_right, "field 'rightButton'");
    view = (View) finder.findRequiredView(source, R.id.order_item_point, "field 'orderPoints'");
    target.orderPoints = (TextView) finder.castView(view, R.id.order_item_point, "field 'orderPoints'");
    view = (View) finder.findRequiredView(source, R.id.order_item_price, "field 'orderPrice'");
    target.orderPrice = (TextView) finder.castView(view, R.id.order_item_price, "field 'orderPrice'");
    view = (View) finder.findRequiredView(source, R.id.order_item_button_container, "field 'buttonContainer'");
    // No cast here, because buttonContainer is declared as a plain View.
    target.buttonContainer = view;
    view = (View) finder.findRequiredView(source, R.id.order_item_date, "field 'orderDate'");
    target.orderDate = (TextView) finder.castView(view, R.id.order_item_date, "field 'orderDate'");
    view = (View) finder.findRequiredView(source, R.id.order_item_status, "field 'orderStatus'");
    target.orderStatus = (TextView) finder.castView(view, R.id.order_item_status, "field 'orderStatus'");
    view = (View) finder.findRequiredView(source, R.id.order_item_static_list, "field 'orderProductsList'");
    target.orderProductsList = (StaticListView) finder.castView(view, R.id.order_item_static_list, "field 'orderProductsList'");
    view = (View) finder.findRequiredView(source, R.id.order_item_count, "field 'productCount'");
    target.productCount = (TextView) finder.castView(view, R.id.order_item_count, "field 'productCount'");
  }

  /**
   * Clears every field that inject sets, so a reset holder keeps no references to views.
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
