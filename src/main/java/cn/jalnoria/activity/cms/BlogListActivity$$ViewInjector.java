/*
 * Binds BlogListActivity's views for ButterKnife.inject. It chains to the BaseActivity binder
 * first, then looks up each required view by id, casts it into the activity's field and attaches
 * click handlers. reset undoes the binding by clearing the same fields.
 */
package cn.jalnoria.activity.cms;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalnoria.R;

public class BlogListActivity$$ViewInjector<T extends cn.jalnoria.activity.cms.BlogListActivity> extends cn.jalnoria.activity.BaseActivity$$ViewInjector<T>  {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.action_bar_left_view, "field 'mActionBarLeftView' and method 'back'");
        target.mActionBarLeftView = finder.castView(view, R.id.action_bar_left_view, "field 'mActionBarLeftView'");
        // The debouncing listener drops rapid repeat taps, so back() runs once per tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.blog_list, "field 'mBlogList'");
        target.mBlogList = finder.castView(view, R.id.blog_list, "field 'mBlogList'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.mActionBarLeftView = null;
        // Clearing these fields after the base reset releases the views held by the activity.
        target.mBlogList = null;
    }
}
