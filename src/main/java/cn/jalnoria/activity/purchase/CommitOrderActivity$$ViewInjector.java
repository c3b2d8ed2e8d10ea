/*
 * Binds the order confirmation screen's layout views into the activity's package-visible fields,
 * and clears them again. inject first lets the base injector bind its own views. It then looks up
 * each of twenty ids with findRequiredView and casts the result to the type of the field it is
 * assigned to. reset runs the base reset and sets the same twenty fields back to null. Each lookup
 * carries a field description, which ButterKnife puts into the error it raises when a view is
 * missing or has the wrong type.
 */
package cn.jalnoria.activity.purchase;

import android.view.View;

import butterknife.ButterKnife;

import cn.jalnoria.activity.BaseActivity$$ViewInjector;

/**
 * The type bound lets this injector serve CommitOrderActivity or any subclass of it. Extending the
 * base activity's injector means the parent's bindings and these are done in one inject call.
 */
public class CommitOrderActivity$$ViewInjector<T extends cn.jalnoria.activity.purchase.CommitOrderActivity> extends BaseActivity$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The base bindings run first, so the inherited fields are set before any field of this
        // class. If a base view is missing, the call fails before this class binds anything.
        super.inject(finder, target, source);

        // One local is reused for every lookup; each value is only needed until it is cast and
        // stored in its field.
        View view;
        // findRequiredView fails with an exception instead of returning null when the id is absent
        // from source. A layout without this id stops injection here, and none of the later fields
        // get assigned.
        view = finder.findRequiredView(source, cn.jalnoria.R.id.user_name, "field 'mUserName'");
        // castView converts the found view to the field's declared type, here inferred from the
        // assignment. If the view in the layout is not a TextView, this call fails and the message
        // carries the same field description.
        target.mUserName = finder.castView(view, cn.jalnoria.R.id.user_name, "field 'mUserName'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.user_phone, "field 'mUserPhone'");
        target.mUserPhone = finder.castView(view, cn.jalnoria.R.id.user_phone, "field 'mUserPhone'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.user_location_street, "field 'mUserLocationStreet'");
        target.mUserLocationStreet = finder.castView(view, cn.jalnoria.R.id.user_location_street, "field 'mUserLocationStreet'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_address_infor, "field 'mOrderCommitAddressInfor'");
        target.mOrderCommitAddressInfor = finder.castView(view, cn.jalnoria.R.id.order_commit_address_infor, "field 'mOrderCommitAddressInfor'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.static_list, "field 'mStaticList'");
        target.mStaticList = finder.castView(view, cn.jalnoria.R.id.static_list, "field 'mStaticList'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_shippment_cost, "field 'mOrderCommitShippmentCost'");
        target.mOrderCommitShippmentCost = finder.castView(view, cn.jalnoria.R.id.order_commit_shippment_cost, "field 'mOrderCommitShippmentCost'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_product_count, "field 'mOrderCommitProductCount'");
        target.mOrderCommitProductCount = finder.castView(view, cn.jalnoria.R.id.order_commit_product_count, "field 'mOrderCommitProductCount'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_price_total, "field 'mOrderCommitPriceTotal'");
        target.mOrderCommitPriceTotal = finder.castView(view, cn.jalnoria.R.id.order_commit_price_total, "field 'mOrderCommitPriceTotal'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_point_total, "field 'mOrderCommitPointTotal'");
        target.mOrderCommitPointTotal = finder.castView(view, cn.jalnoria.R.id.order_commit_point_total, "field 'mOrderCommitPointTotal'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.commit_order_current_point, "field 'mCommitOrderCurrentPoint'");
        target.mCommitOrderCurrentPoint = finder.castView(view, cn.jalnoria.R.id.commit_order_current_point, "field 'mCommitOrderCurrentPoint'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.commit_order_point_to_be_decreated, "field 'mCommitOrderPointToBeDecreated'");
        target.mCommitOrderPointToBeDecreated = finder.castView(view, cn.jalnoria.R.id.commit_order_point_to_be_decreated, "field 'mCommitOrderPointToBeDecreated'");
        // The two payment check boxes are bound like the other fields. Their exclusive-choice
        // behaviour comes from the activity's click listener, not from anything done here.
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_alipay, "field 'mAliPayCheckBox'");
        target.mAliPayCheckBox = finder.castView(view, cn.jalnoria.R.id.order_commit_alipay, "field 'mAliPayCheckBox'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_wx, "field 'mWeichatCheckBox'");
        target.mWeichatCheckBox = finder.castView(view, cn.jalnoria.R.id.order_commit_wx, "field 'mWeichatCheckBox'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_pay_text, "field 'mOrderCommitPayText'");
        target.mOrderCommitPayText = finder.castView(view, cn.jalnoria.R.id.order_commit_pay_text, "field 'mOrderCommitPayText'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.commit_order_pay_money, "field 'mCommitOrderPayMoney'");
        target.mCommitOrderPayMoney = finder.castView(view, cn.jalnoria.R.id.commit_order_pay_money, "field 'mCommitOrderPayMoney'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.commit_order_submit, "field 'mCommitOrderSubmit'");
        target.mCommitOrderSubmit = finder.castView(view, cn.jalnoria.R.id.commit_order_submit, "field 'mCommitOrderSubmit'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_address_container, "field 'mOrderCommitAddressContainer'");
        target.mOrderCommitAddressContainer = finder.castView(view, cn.jalnoria.R.id.order_commit_address_container, "field 'mOrderCommitAddressContainer'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_comment, "field 'mCommentEditText'");
        target.mCommentEditText = finder.castView(view, cn.jalnoria.R.id.order_commit_comment, "field 'mCommentEditText'");
        view = finder.findRequiredView(source, cn.jalnoria.R.id.order_commit_shippment_container, "field 'mOrderCommitShippmentContainer'");
        target.mOrderCommitShippmentContainer = finder.castView(view, cn.jalnoria.R.id.order_commit_shippment_container, "field 'mOrderCommitShippmentContainer'");
        // This is the last binding. If any earlier lookup failed, this field and all others after
        // the failure are left unassigned.
        view = finder.findRequiredView(source, cn.jalnoria.R.id.payment_container, "field 'mPaymentContainer'");
        target.mPaymentContainer = finder.castView(view, cn.jalnoria.R.id.payment_container, "field 'mPaymentContainer'");
    }

    /**
     * Nulls every field that inject set, in the same order. After this runs, any access to these
     * views from the activity throws a NullPointerException, so call it only once the views are no
     * longer used.
     */
    @Override public void reset(T target) {
        // Base fields are cleared first, matching the order used in inject.
        super.reset(target);

        target.mUserName = null;
        target.mUserPhone = null;
        target.mUserLocationStreet = null;
        target.mOrderCommitAddressInfor = null;
        target.mStaticList = null;
        target.mOrderCommitShippmentCost = null;
        target.mOrderCommitProductCount = null;
        target.mOrderCommitPriceTotal = null;
        target.mOrderCommitPointTotal = null;
        target.mCommitOrderCurrentPoint = null;
        target.mCommitOrderPointToBeDecreated = null;
        target.mAliPayCheckBox = null;
        target.mWeichatCheckBox = null;
        target.mOrderCommitPayText = null;
        target.mCommitOrderPayMoney = null;
        target.mCommitOrderSubmit = null;
        target.mOrderCommitAddressContainer = null;
        target.mCommentEditText = null;
        target.mOrderCommitShippmentContainer = null;
        target.mPaymentContainer = null;
    }
}
