/*
 * Binds the views of the order detail screen to the fields of an OrderDetailActivity, and unbinds
 * them again. inject first lets the base injector bind its own views. It then binds sixteen
 * fields, each by looking up a required view by resource id in the source and casting it to the
 * field's type. reset does the base reset and then nulls the same sixteen fields, so the two
 * methods must list the same fields. inject only works once the layout holding these ids is in the
 * source's view hierarchy.
 */
package cn.jalnoria.activity.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity$$ViewInjector;

/**
 * The type bound T lets the injector write the activity's package-private view fields directly,
 * which is why this class sits in the activity's package.
 */
public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id fails at once with the quoted field name in
   * the message. A later null would be harder to trace.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds its views first, so this screen's fields are assigned on top of an
    // already bound base.
    super.inject(finder, target, source);
    // One local is reused for every lookup; each view is only needed until its cast result is
    // stored.
    View view;
    // The description string is passed to both the lookup and the cast, so either failure names
    // the field 'mOrderStateTextView'.
    view = finder.findRequiredView(source, R.id.order_detail_status, "field 'mOrderStateTextView'");
    target.mOrderStateTextView = finder.castView(view, R.id.order_detail_status, "field 'mOrderStateTextView'");
    view = finder.findRequiredView(source, R.id.order_detail_delivery_date_title, "field 'mOrderDetailDeliveryDateTitle'");
    target.mOrderDetailDeliveryDateTitle = finder.castView(view, R.id.order_detail_delivery_date_title, "field 'mOrderDetailDeliveryDateTitle'");
    view = finder.findRequiredView(source, R.id.order_detail_delivery_date, "field 'mOrderDetailDeliveryDate'");
    target.mOrderDetailDeliveryDate = finder.castView(view, R.id.order_detail_delivery_date, "field 'mOrderDetailDeliveryDate'");
    view = finder.findRequiredView(source, R.id.order_detail_id, "field 'mOrderDetailId'");
    target.mOrderDetailId = finder.castView(view, R.id.order_detail_id, "field 'mOrderDetailId'");
    view = finder.findRequiredView(source, R.id.order_detail_date, "field 'mOrderDetailDate'");
    target.mOrderDetailDate = finder.castView(view, R.id.order_detail_date, "field 'mOrderDetailDate'");
    view = finder.findRequiredView(source, R.id.order_detail_shipmethod, "field 'mOrderDetailShipmethod'");
    target.mOrderDetailShipmethod = finder.castView(view, R.id.order_detail_shipmethod, "field 'mOrderDetailShipmethod'");
    view = finder.findRequiredView(source, R.id.order_detail_name, "field 'mShippingUserName'");
    target.mShippingUserName = finder.castView(view, R.id.order_detail_name, "field 'mShippingUserName'");
    view = finder.findRequiredView(source, R.id.order_detail_tel, "field 'mShippingTel'");
    target.mShippingTel = finder.castView(view, R.id.order_detail_tel, "field 'mShippingTel'");
    view = finder.findRequiredView(source, R.id.order_detail_address, "field 'mShippingAddress'");
    target.mShippingAddress = finder.castView(view, R.id.order_detail_address, "field 'mShippingAddress'");
    // castView assigns whatever type the target field declares, here the ListView that holds the
    // products rather than a TextView.
    view = finder.findRequiredView(source, R.id.order_detail_list, "field 'mOrderDetailList'");
    target.mOrderDetailList = finder.castView(view, R.id.order_detail_list, "field 'mOrderDetailList'");
    view = finder.findRequiredView(source, R.id.order_detail_product_count, "field 'mOrderDetailProductCount'");
    target.mOrderDetailProductCount = finder.castView(view, R.id.order_detail_product_count, "field 'mOrderDetailProductCount'");
    view = finder.findRequiredView(source, R.id.order_detail_price_total, "field 'mOrderDetailPriceTotal'");
    target.mOrderDetailPriceTotal = finder.castView(view, R.id.order_detail_price_total, "field 'mOrderDetailPriceTotal'");
    view = finder.findRequiredView(source, R.id.order_detail_point_total, "field 'mOrderDetailPointTotal'");
    target.mOrderDetailPointTotal = finder.castView(view, R.id.order_detail_point_total, "field 'mOrderDetailPointTotal'");
    view = finder.findRequiredView(source, R.id.order_detail_order_price_total, "field 'mOrderPriceTotal'");
    target.mOrderPriceTotal = finder.castView(view, R.id.order_detail_order_price_total, "field 'mOrderPriceTotal'");
    view = finder.findRequiredView(source, R.id.order_detail_order_point_total, "field 'mOrderDetailOrderPointTotal'");
    target.mOrderDetailOrderPointTotal = finder.castView(view, R.id.order_detail_order_point_total, "field 'mOrderDetailOrderPointTotal'");
    // The resource id is used exactly as declared in the layout; it must match the @InjectView id
    // on mExpressCostTextView.
    view = finder.findRequiredView(source, R.id.order_detail_express_cose, "field 'mExpressCostTextView'");
    target.mExpressCostTextView = finder.castView(view, R.id.order_detail_express_cose, "field 'mExpressCostTextView'");
  }

  /**
   * Releases the view references so the activity no longer holds views after unbinding; any field
   * added to inject must also be cleared here.
   */
  @Override public void reset(T target) {
    // The base reset runs first, mirroring the order used in inject.
    super.reset(target);
    target.mOrderStateTextView = null;
    target.mOrderDetailDeliveryDateTitle = null;
    target.mOrderDetailDeliveryDate = null;
    target.mOrderDetailId = null;
    target.mOrderDetailDate = null;
    target.mOrderDetailShipmethod = null;
    target.mShippingUserName = null;
    target.mShippingTel = null;
    target.mShippingAddress = null;
    target.mOrderDetailList = null;
    target.mOrderDetailProductCount = null;
    target.mOrderDetailPriceTotal = null;
    target.mOrderDetailPointTotal = null;
    target.mOrderPriceTotal = null;
    target.mOrderDetailOrderPointTotal = null;
    target.mExpressCostTextView = null;
  }
}
