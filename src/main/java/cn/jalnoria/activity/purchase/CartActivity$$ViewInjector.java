/*
 * Binds the cart screen's views onto a CartActivity's fields, and clears those fields again later.
 * inject first lets the base injector bind its own fields. It then looks up each id in source
 * through the finder, casts the view to the field's type and stores it. reset undoes this by
 * nulling every field that inject set. The calls pair up: inject once the views exist, reset when
 * they are to be released.
 */
package cn.jalnoria.activity.purchase;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Generic over T, so the same binding code serves CartActivity and any subclass of it; the
 * superclass binds the fields that BaseActivity declares.
 */
public class CartActivity$$ViewInjector<T extends cn.jalnoria.activity.purchase.CartActivity> extends cn.jalnoria.activity.BaseActivity$$ViewInjector<T> {
    /**
     * The quoted description names the target field and goes into the finder's error message. A
     * layout missing any of these ids therefore stops injection at that id, with a message that
     * points to the field, instead of leaving the field null.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Runs before the cart lookups, so the inherited fields are already bound when the fields
        // below are set.
        super.inject(finder, target, source);

        View view;
        // Each pair of lines follows one pattern: findRequiredView fetches the view by id, and
        // castView converts it to the declared field type, reporting the same field name if the
        // type does not match.
        view = finder.findRequiredView(source, cn.jalnoria.R.id.action_bar_left_view, "field 'mActionBarLeftView'");
        target.mActionBarLeftView = finder.castView(view, cn.jalnoria.R.id.action_bar_left_view, "field 'mActionBarLeftView'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.action_bar_title, "field 'mActionBarTitle'");
        target.mActionBarTitle = finder.castView(view, cn.jalnoria.R.id.action_bar_title, "field 'mActionBarTitle'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.action_bar_right_view, "field 'mActionBarRightView'");
        target.mActionBarRightView = finder.castView(view, cn.jalnoria.R.id.action_bar_right_view, "field 'mActionBarRightView'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, cn.jalnoria.R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_delete, "field 'mCartDelete'");
        target.mCartDelete = finder.castView(view, cn.jalnoria.R.id.cart_delete, "field 'mCartDelete'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_edit, "field 'mCartEdit'");
        target.mCartEdit = finder.castView(view, cn.jalnoria.R.id.cart_edit, "field 'mCartEdit'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_product_list, "field 'mList'");
        target.mList = finder.castView(view, cn.jalnoria.R.id.cart_product_list, "field 'mList'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_select_all, "field 'mCartSelectAll'");
        target.mCartSelectAll = finder.castView(view, cn.jalnoria.R.id.cart_select_all, "field 'mCartSelectAll'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_totoal_count, "field 'mCartTotoalCount'");
        target.mCartTotoalCount = finder.castView(view, cn.jalnoria.R.id.cart_totoal_count, "field 'mCartTotoalCount'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_total_price, "field 'mCartTotalPrice'");
        target.mCartTotalPrice = finder.castView(view, cn.jalnoria.R.id.cart_total_price, "field 'mCartTotalPrice'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_total_point, "field 'mCartTotalPoint'");
        target.mCartTotalPoint = finder.castView(view, cn.jalnoria.R.id.cart_total_point, "field 'mCartTotalPoint'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_current_point, "field 'mCartCurrentPoint'");
        target.mCartCurrentPoint = finder.castView(view, cn.jalnoria.R.id.cart_current_point, "field 'mCartCurrentPoint'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_submit, "field 'mCartSubmit'");
        target.mCartSubmit = finder.castView(view, cn.jalnoria.R.id.cart_submit, "field 'mCartSubmit'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_empty_hint, "field 'mCartEmptyHint'");
        target.mCartEmptyHint = finder.castView(view, cn.jalnoria.R.id.cart_empty_hint, "field 'mCartEmptyHint'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_container, "field 'mCartContainer'");
        target.mCartContainer = finder.castView(view, cn.jalnoria.R.id.cart_container, "field 'mCartContainer'");
        // mLoadingView is declared as a plain View, so the found view is stored without a cast.
        view = finder.findRequiredView(source, cn.jalnoria.R.id.cart_loading, "field 'mLoadingView'");
        target.mLoadingView = view;
    }

    /**
     * Nulls the same sixteen fields that inject set, so the activity no longer holds references to
     * its views; the base reset clears the inherited fields first.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.mActionBarLeftView = null;
        target.mActionBarTitle = null;
        target.mActionBarRightView = null;
        target.mToolbar = null;
        target.mCartDelete = null;
        target.mCartEdit = null;
        target.mList = null;
        target.mCartSelectAll = null;
        target.mCartTotoalCount = null;
        target.mCartTotalPrice = null;
        target.mCartTotalPoint = null;
        target.mCartCurrentPoint = null;
        target.mCartSubmit = null;
        target.mCartEmptyHint = null;
        target.mCartContainer = null;
        target.mLoadingView = null;
    }
}
