/*
 * Wires the action bar's right view of a PointHistoryActivity so that a click calls
 * gotoCustomCenter, after the base injector has done its own bindings. DebouncingOnClickListener
 * drops rapid repeat clicks, and reset adds nothing beyond the base class because no fields are
 * bound.
 */
package cn.jalnoria.activity.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity$$ViewInjector;

public class PointHistoryActivity$$ViewInjector<T extends PointHistoryActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.action_bar_right_view, "method 'gotoCustomCenter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.gotoCustomCenter();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}
