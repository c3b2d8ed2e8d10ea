/*
 * Binds CMSActivity's views and click handlers for ButterKnife.inject after the BaseActivity
 * binder has run. The intro container and the city label are required views stored in fields. The
 * right action-bar view only gets a click handler for openQR. The intro circle is optional. reset
 * clears the two fields it set.
 */
package cn.jalnoria.activity.cms;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalnoria.R;

public class CMSActivity$$ViewInjector<T extends cn.jalnoria.activity.cms.CMSActivity> extends cn.jalnoria.activity.BaseActivity$$ViewInjector<T>  {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.introduction_container, "field 'mItroView'");
        target.mItroView = finder.castView(view, R.id.introduction_container, "field 'mItroView'");
        // The city label is both stored and made clickable, so one lookup serves the field and
        // getCityData.
        view = finder.findRequiredView(source, R.id.menu_city, "field 'mCity' and method 'getCityData'");
        target.mCity = finder.castView(view, R.id.menu_city, "field 'mCity'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.getCityData();
            }
        });
        // No field keeps this view. Only its click handler is bound, and that handler calls
        // openQR.
        view = finder.findRequiredView(source, R.id.action_bar_right_view, "method 'openQR'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.openQR();
            }
        });
        // findOptionalView returns null when the layout has no intro_circle, so the handler is
        // attached only if the view exists.
        view = finder.findOptionalView(source, R.id.intro_circle, null);
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(
                        android.view.View p0
                ) {
                    target.openDrawerAndDismissIntro();
                }
            });
        }
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // The click-only views hold no field, so only these two are cleared.
        target.mItroView = null;
        target.mCity = null;
    }
}
