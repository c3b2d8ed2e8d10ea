/*
 * Binds the lv_download list view into an AppDownloadActivity after the base class binds its own
 * views, and clears that reference again in reset.
 */
package cn.jalnoria.activity.service;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity$$ViewInjector;

public class AppDownloadActivity$$ViewInjector<T extends AppDownloadActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails rather than returning null when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.lv_download, "field 'lv_download'");
    target.lv_download = finder.castView(view, R.id.lv_download, "field 'lv_download'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.lv_download = null;
  }
}
