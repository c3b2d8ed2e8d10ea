/*
 * Binds the simple market fragment's 'more' view, which calls gotoMarket on a debounced tap, and
 * its grid view; findRequiredView fails if either ID is missing from source.
 */
package cn.jalnoria.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalnoria.R;

public class SimpleMarketFragment$$ViewInjector<T extends SimpleMarketFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.market_more, "field 'mMarketMore' and method 'gotoMarket'");
    target.mMarketMore = finder.castView(view, R.id.market_more, "field 'mMarketMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoMarket();
      }
    });
    view = finder.findRequiredView(source, R.id.simple_market_grid, "field 'mSimpleMarketGrid'");
    target.mSimpleMarketGrid = finder.castView(view, R.id.simple_market_grid, "field 'mSimpleMarketGrid'");
  }

  /**
   * Nulls both fields that inject sets; the listener on the 'more' view stays attached.
   */
  @Override public void reset(T target) {
    target.mMarketMore = null;
    target.mSimpleMarketGrid = null;
  }
}
