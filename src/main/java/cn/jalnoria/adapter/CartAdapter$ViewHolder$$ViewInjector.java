/*
 * Binds each view field of a cart row holder to the views of an inflated row, and later clears
 * those fields. inject looks up each view by resource id, casts it to the type of the holder field
 * and assigns it. The description string names the field, so an error points straight at the
 * binding that failed. reset sets the same twelve fields back to null, so the holder no longer
 * refers to views of the row.
 */
package cn.jalnoria.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalnoria.R;

// Generated code from Butter Knife. Do not modify!
public class CartAdapter$ViewHolder$$ViewInjector<T extends CartAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source
    // layout. Every binding below is therefore mandatory.
    view = finder.findRequiredView(source, R.id.cart_item_checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.cart_item_checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.cart_item_pic, "field 'image'");
    target.image = finder.castView(view, R.id.cart_item_pic, "field 'image'");
    view = finder.findRequiredView(source, R.id.cart_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.cart_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.cart_item_plus, "field 'plus'");
    target.plus = finder.castView(view, R.id.cart_item_plus, "field 'plus'");
    view = finder.findRequiredView(source, R.id.cart_item_minus, "field 'minus'");
    target.minus = finder.castView(view, R.id.cart_item_minus, "field 'minus'");
    view = finder.findRequiredView(source, R.id.cart_item_quantity_edittext, "field 'quantityEdit'");
    target.quantityEdit = finder.castView(view, R.id.cart_item_quantity_edittext, "field 'quantityEdit'");
    view = finder.findRequiredView(source, R.id.cart_item_price, "field 'price'");
    target.price = finder.castView(view, R.id.cart_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.cart_item_point, "field 'point'");
    target.point = finder.castView(view, R.id.cart_item_point, "field 'point'");
    view = finder.findRequiredView(source, R.id.cart_item_quantity, "field 'quantity'");
    target.quantity = finder.castView(view, R.id.cart_item_quantity, "field 'quantity'");
    // editContainer is declared as a plain View, so the view found is assigned directly without a
    // cast.
    view = finder.findRequiredView(source, R.id.cart_item_edit_container, "field 'editContainer'");
    target.editContainer = view;
    view = finder.findRequiredView(source, R.id.cart_item_delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.cart_item_delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.cart_item_hint, "field 'hint'");
    target.hint = finder.castView(view, R.id.cart_item_hint, "field 'hint'");
  }

  /**
   * Nulls exactly the fields that inject filled, leaving the holder object itself reusable.
   */
  @Override
  public void reset(T target) {
    target.checkbox = null;
    target.image = null;
    target.title = null;
    target.plus = null;
    target.minus = null;
    target.quantityEdit = null;
    target.price = null;
    target.point = null;
    target.quantity = null;
    target.editContainer = null;
    target.delete = null;
    target.hint = null;
  }
}
