/*
 * Binds the menu fragment's entries, drawer header views and city selector to fields, and routes
 * each tap to a handler method on the fragment. inject looks each ID up through the Finder and
 * fails on the first one missing from source. Each bound view is cast to its field's type before
 * its DebouncingOnClickListener is set. reset nulls the nine fields that inject assigns; the
 * drawer header container has a listener but no field, so there is nothing to clear for it.
 */
package cn.jalnoria.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalnoria.R;

public class MenuFragment$$ViewInjector<T extends MenuFragment> implements ButterKnife.Injector<T> {
  /**
   * The anonymous listeners capture the final target, so each menu view refers to the fragment
   * until its listener is replaced.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The five main entries (cms, market, bbs, service, my jalnoria) each call their own handler,
    // and a missing ID throws here with a description naming both field and method.
    view = finder.findRequiredView(source, R.id.menu_cms, "field 'mMenuCms' and method 'cmsPage'");
    target.mMenuCms = finder.castView(view, R.id.menu_cms, "field 'mMenuCms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cmsPage();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_market, "field 'mMenuMarket' and method 'marketPage'");
    target.mMenuMarket = finder.castView(view, R.id.menu_market, "field 'mMenuMarket'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.marketPage();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_bbs, "field 'mMenuBbs' and method 'bbsPage'");
    target.mMenuBbs = finder.castView(view, R.id.menu_bbs, "field 'mMenuBbs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bbsPage();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_service, "field 'mMenuService' and method 'servicePage'");
    target.mMenuService = finder.castView(view, R.id.menu_service, "field 'mMenuService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.servicePage();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_my_jalnoria, "field 'mMenuMyJalnoria' and method 'myJalnoriaPage'");
    target.mMenuMyJalnoria = finder.castView(view, R.id.menu_my_jalnoria, "field 'mMenuMyJalnoria'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myJalnoriaPage();
      }
    });
    // The header, the name and the My Jalnoria entry each call their own method (myJalnoriaPage2,
    // myJalnoriaPage3, myJalnoriaPage), so each can behave differently.
    view = finder.findRequiredView(source, R.id.drawer_header, "field 'mDrawerHeader' and method 'myJalnoriaPage2'");
    target.mDrawerHeader = finder.castView(view, R.id.drawer_header, "field 'mDrawerHeader'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myJalnoriaPage2();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_name, "field 'mDrawerName' and method 'myJalnoriaPage3'");
    target.mDrawerName = finder.castView(view, R.id.drawer_name, "field 'mDrawerName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.myJalnoriaPage3();
      }
    });
    // The points view opens point history rather than the My Jalnoria page.
    view = finder.findRequiredView(source, R.id.drawer_points, "field 'mDrawerPoints' and method 'pointHistoryPage'");
    target.mDrawerPoints = finder.castView(view, R.id.drawer_points, "field 'mDrawerPoints'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pointHistoryPage();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_city, "field 'mMenuCity' and method 'exchangeCity'");
    target.mMenuCity = finder.castView(view, R.id.menu_city, "field 'mMenuCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.exchangeCity();
      }
    });
    // Only a listener is set here: the description names no field, so drawer_header_container is
    // looked up just to route taps to gotoSignIn, and castView is skipped.
    view = finder.findRequiredView(source, R.id.drawer_header_container, "method 'gotoSignIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoSignIn();
      }
    });
  }

  /**
   * Clears the nine fields so the fragment drops its view references; listeners set by inject,
   * including the one on the header container, remain on the views.
   */
  @Override public void reset(T target) {
    target.mMenuCms = null;
    target.mMenuMarket = null;
    target.mMenuBbs = null;
    target.mMenuService = null;
    target.mMenuMyJalnoria = null;
    target.mDrawerHeader = null;
    target.mDrawerName = null;
    target.mDrawerPoints = null;
    target.mMenuCity = null;
  }
}
