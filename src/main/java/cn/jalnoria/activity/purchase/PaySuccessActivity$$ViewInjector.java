/*
 * Binds PaySuccessActivity's views and its click handler after the base class bindings. inject
 * looks up each required view by id, casts it into the matching field and attaches a debouncing
 * listener to the order-detail button that calls gotoOrderDetail. reset clears the same fields so
 * the activity no longer holds the views.
 */
package cn.jalnoria.activity.purchase;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class PaySuccessActivity$$ViewInjector<T extends PaySuccessActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * findRequiredView fails with the quoted field or method description if the layout lacks the id.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.success_head, "field \'mSuccessHead\'");
    target.mSuccessHead = finder.castView(view, R.id.success_head, "field \'mSuccessHead\'");
    view = finder.findRequiredView(source, R.id.user_name, "field \'mUserName\'");
    target.mUserName = finder.castView(view, R.id.user_name, "field \'mUserName\'");
    view = finder.findRequiredView(source, R.id.tel, "field \'mTel\'");
    target.mTel = finder.castView(view, R.id.tel, "field \'mTel\'");
    view = finder.findRequiredView(source, R.id.address, "field \'mAddress\'");
    target.mAddress = finder.castView(view, R.id.address, "field \'mAddress\'");
    view = finder.findRequiredView(source, R.id.success_price, "field \'mSuccessPrice\'");
    target.mSuccessPrice = finder.castView(view, R.id.success_price, "field \'mSuccessPrice\'");
    view = finder.findRequiredView(source, R.id.success_point, "field \'mSuccessPoint\'");
    target.mSuccessPoint = finder.castView(view, R.id.success_point, "field \'mSuccessPoint\'");
    view = finder.findRequiredView(source, R.id.success_go_to_order_detail, "method 'gotoOrderDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.gotoOrderDetail();
        }
      });
  }

  /**
   * Nulls only the view fields; the click listener stays on the view.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mSuccessHead = null;
    target.mUserName = null;
    target.mTel = null;
    target.mAddress = null;
    target.mSuccessPrice = null;
    target.mSuccessPoint = null;
  }
}
