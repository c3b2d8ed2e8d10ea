/*
 * Binds the CMS fragment's layout views into its fields and wires seven of them to click handlers,
 * following the ButterKnife injector contract. ButterKnife calls inject once the fragment's views
 * exist, passing a Finder that looks IDs up inside source, and calls reset to drop the references.
 * inject reuses one local View for every lookup, so each field is cast and, where needed, given
 * its listener before the next lookup overwrites that local. reset nulls every field that inject
 * assigns, so a field added to one method must also be added to the other.
 */
package cn.jalnoria.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jalnoria.R;

/**
 * Generic over T so the same injector serves CMSFragment and any subclass; ButterKnife finds it by
 * the $$ViewInjector suffix on the target's class name.
 */
public class CMSFragment$$ViewInjector<T extends CMSFragment> implements ButterKnife.Injector<T> {
  /**
   * finder and target are final because the anonymous click listeners capture target, and each
   * listener keeps a reference to the fragment for as long as its view holds the listener.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the ID is absent from source, and the description string names
    // the field and method in that error. A layout without cms_go_store therefore fails here
    // instead of leaving a null field, and the string is used only for messages.
    view = finder.findRequiredView(source, R.id.cms_go_store, "field 'mCmsGoStore' and method 'goStore'");
    // castView casts to the declared type of mCmsGoStore and throws with the same description if
    // the view under this ID is of another class.
    target.mCmsGoStore = finder.castView(view, R.id.cms_go_store, "field 'mCmsGoStore'");
    // DebouncingOnClickListener ignores further clicks on any view that uses it until a re-enable
    // posted to the main thread runs, so a fast double tap calls goStore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goStore();
      }
    });
    // Like every clickable view here, cms_more is bound to its field first and given its listener
    // second; goBlogList runs on tap.
    view = finder.findRequiredView(source, R.id.cms_more, "field 'mCmsMore' and method 'goBlogList'");
    target.mCmsMore = finder.castView(view, R.id.cms_more, "field 'mCmsMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlogList();
      }
    });
    // Views whose description names no method get a field only and no listener.
    view = finder.findRequiredView(source, R.id.cms_1_title, "field 'mCms1Title'");
    target.mCms1Title = finder.castView(view, R.id.cms_1_title, "field 'mCms1Title'");
    view = finder.findRequiredView(source, R.id.cms_1_time, "field 'mCms1Time'");
    target.mCms1Time = finder.castView(view, R.id.cms_1_time, "field 'mCms1Time'");
    view = finder.findRequiredView(source, R.id.cms_1_status, "field 'mCms1Status'");
    target.mCms1Status = finder.castView(view, R.id.cms_1_status, "field 'mCms1Status'");
    // Blog slots one to five each call their own handler, goBlog1 through goBlog5, rather than one
    // shared method taking an index.
    view = finder.findRequiredView(source, R.id.cms_blog_1, "field 'mCmsBlog1' and method 'goBlog1'");
    target.mCmsBlog1 = finder.castView(view, R.id.cms_blog_1, "field 'mCmsBlog1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlog1();
      }
    });
    view = finder.findRequiredView(source, R.id.cms_first, "field 'mCmsFirst'");
    target.mCmsFirst = finder.castView(view, R.id.cms_first, "field 'mCmsFirst'");
    view = finder.findRequiredView(source, R.id.cms_2_time, "field 'mCms2Time'");
    target.mCms2Time = finder.castView(view, R.id.cms_2_time, "field 'mCms2Time'");
    view = finder.findRequiredView(source, R.id.cms_2_status, "field 'mCms2Status'");
    target.mCms2Status = finder.castView(view, R.id.cms_2_status, "field 'mCms2Status'");
    view = finder.findRequiredView(source, R.id.cms_blog_2, "field 'mCmsBlog2' and method 'goBlog2'");
    target.mCmsBlog2 = finder.castView(view, R.id.cms_blog_2, "field 'mCmsBlog2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlog2();
      }
    });
    view = finder.findRequiredView(source, R.id.cms_3_time, "field 'mCms3Time'");
    target.mCms3Time = finder.castView(view, R.id.cms_3_time, "field 'mCms3Time'");
    view = finder.findRequiredView(source, R.id.cms_3_status, "field 'mCms3Status'");
    target.mCms3Status = finder.castView(view, R.id.cms_3_status, "field 'mCms3Status'");
    view = finder.findRequiredView(source, R.id.cms_blog_3, "field 'mCmsBlog3' and method 'goBlog3'");
    target.mCmsBlog3 = finder.castView(view, R.id.cms_blog_3, "field 'mCmsBlog3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlog3();
      }
    });
    view = finder.findRequiredView(source, R.id.cms_blog_pic_1, "field 'mCmsBlogPic1'");
    target.mCmsBlogPic1 = finder.castView(view, R.id.cms_blog_pic_1, "field 'mCmsBlogPic1'");
    view = finder.findRequiredView(source, R.id.cms_blog_pic_2, "field 'mCmsBlogPic2'");
    target.mCmsBlogPic2 = finder.castView(view, R.id.cms_blog_pic_2, "field 'mCmsBlogPic2'");
    view = finder.findRequiredView(source, R.id.cms_blog_pic_3, "field 'mCmsBlogPic3'");
    target.mCmsBlogPic3 = finder.castView(view, R.id.cms_blog_pic_3, "field 'mCmsBlogPic3'");
    view = finder.findRequiredView(source, R.id.cms_1_icon, "field 'mCms1Icon'");
    target.mCms1Icon = finder.castView(view, R.id.cms_1_icon, "field 'mCms1Icon'");
    view = finder.findRequiredView(source, R.id.cms_2_icon, "field 'mCms2Icon'");
    target.mCms2Icon = finder.castView(view, R.id.cms_2_icon, "field 'mCms2Icon'");
    view = finder.findRequiredView(source, R.id.cms_3_icon, "field 'mCms3Icon'");
    target.mCms3Icon = finder.castView(view, R.id.cms_3_icon, "field 'mCms3Icon'");
    // Banner views are stored as the View found, with no castView type check, so any view class
    // under this ID is accepted.
    view = finder.findRequiredView(source, R.id.cms_banner_1, "field 'mCmsBanner1'");
    target.mCmsBanner1 = view;
    view = finder.findRequiredView(source, R.id.cms_banner_2, "field 'mCmsBanner2'");
    target.mCmsBanner2 = view;
    view = finder.findRequiredView(source, R.id.cms_banner_3, "field 'mCmsBanner3'");
    target.mCmsBanner3 = view;
    view = finder.findRequiredView(source, R.id.cms_container_1, "field 'mCmsContainer1'");
    target.mCmsContainer1 = finder.castView(view, R.id.cms_container_1, "field 'mCmsContainer1'");
    view = finder.findRequiredView(source, R.id.cms_container_2, "field 'mCmsContainer2'");
    target.mCmsContainer2 = finder.castView(view, R.id.cms_container_2, "field 'mCmsContainer2'");
    view = finder.findRequiredView(source, R.id.cms_container_3, "field 'mCmsContainer3'");
    target.mCmsContainer3 = finder.castView(view, R.id.cms_container_3, "field 'mCmsContainer3'");
    view = finder.findRequiredView(source, R.id.cms_second, "field 'mCmsSecond'");
    target.mCmsSecond = finder.castView(view, R.id.cms_second, "field 'mCmsSecond'");
    view = finder.findRequiredView(source, R.id.cms_blog_pic_4, "field 'mCmsBlogPic4'");
    target.mCmsBlogPic4 = finder.castView(view, R.id.cms_blog_pic_4, "field 'mCmsBlogPic4'");
    view = finder.findRequiredView(source, R.id.cms_banner_4, "field 'mCmsBanner4'");
    target.mCmsBanner4 = view;
    view = finder.findRequiredView(source, R.id.cms_4_icon, "field 'mCms4Icon'");
    target.mCms4Icon = finder.castView(view, R.id.cms_4_icon, "field 'mCms4Icon'");
    view = finder.findRequiredView(source, R.id.cms_4_time, "field 'mCms4Time'");
    target.mCms4Time = finder.castView(view, R.id.cms_4_time, "field 'mCms4Time'");
    view = finder.findRequiredView(source, R.id.cms_4_status, "field 'mCms4Status'");
    target.mCms4Status = finder.castView(view, R.id.cms_4_status, "field 'mCms4Status'");
    view = finder.findRequiredView(source, R.id.cms_container_4, "field 'mCmsContainer4'");
    target.mCmsContainer4 = finder.castView(view, R.id.cms_container_4, "field 'mCmsContainer4'");
    view = finder.findRequiredView(source, R.id.cms_blog_4, "field 'mCmsBlog4' and method 'goBlog4'");
    target.mCmsBlog4 = finder.castView(view, R.id.cms_blog_4, "field 'mCmsBlog4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlog4();
      }
    });
    view = finder.findRequiredView(source, R.id.cms_blog_pic_5, "field 'mCmsBlogPic5'");
    target.mCmsBlogPic5 = finder.castView(view, R.id.cms_blog_pic_5, "field 'mCmsBlogPic5'");
    view = finder.findRequiredView(source, R.id.cms_banner_5, "field 'mCmsBanner5'");
    target.mCmsBanner5 = view;
    view = finder.findRequiredView(source, R.id.cms_5_icon, "field 'mCms5Icon'");
    target.mCms5Icon = finder.castView(view, R.id.cms_5_icon, "field 'mCms5Icon'");
    view = finder.findRequiredView(source, R.id.cms_5_time, "field 'mCms5Time'");
    target.mCms5Time = finder.castView(view, R.id.cms_5_time, "field 'mCms5Time'");
    view = finder.findRequiredView(source, R.id.cms_5_status, "field 'mCms5Status'");
    target.mCms5Status = finder.castView(view, R.id.cms_5_status, "field 'mCms5Status'");
    view = finder.findRequiredView(source, R.id.cms_container_5, "field 'mCmsContainer5'");
    target.mCmsContainer5 = finder.castView(view, R.id.cms_container_5, "field 'mCmsContainer5'");
    view = finder.findRequiredView(source, R.id.cms_blog_5, "field 'mCmsBlog5' and method 'goBlog5'");
    target.mCmsBlog5 = finder.castView(view, R.id.cms_blog_5, "field 'mCmsBlog5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlog5();
      }
    });
    // This is the last lookup; if this ID is missing, every earlier field is already set when the
    // exception is thrown, so a failed inject can leave the fragment partly bound.
    view = finder.findRequiredView(source, R.id.picture_view_pager, "field 'mPictureViewPager'");
    target.mPictureViewPager = finder.castView(view, R.id.picture_view_pager, "field 'mPictureViewPager'");
  }

  /**
   * Sets each field that inject assigned back to null, so the fragment no longer refers to the old
   * views; it does not remove the click listeners, which stay attached to those views.
   */
  @Override public void reset(T target) {
    target.mCmsGoStore = null;
    target.mCmsMore = null;
    target.mCms1Title = null;
    target.mCms1Time = null;
    target.mCms1Status = null;
    target.mCmsBlog1 = null;
    target.mCmsFirst = null;
    target.mCms2Time = null;
    target.mCms2Status = null;
    target.mCmsBlog2 = null;
    target.mCms3Time = null;
    target.mCms3Status = null;
    target.mCmsBlog3 = null;
    target.mCmsBlogPic1 = null;
    target.mCmsBlogPic2 = null;
    target.mCmsBlogPic3 = null;
    target.mCms1Icon = null;
    target.mCms2Icon = null;
    target.mCms3Icon = null;
    target.mCmsBanner1 = null;
    target.mCmsBanner2 = null;
    target.mCmsBanner3 = null;
    target.mCmsContainer1 = null;
    target.mCmsContainer2 = null;
    target.mCmsContainer3 = null;
    target.mCmsSecond = null;
    target.mCmsBlogPic4 = null;
    target.mCmsBanner4 = null;
    target.mCms4Icon = null;
    target.mCms4Time = null;
    target.mCms4Status = null;
    target.mCmsContainer4 = null;
    target.mCmsBlog4 = null;
    target.mCmsBlogPic5 = null;
    target.mCmsBanner5 = null;
    target.mCms5Icon = null;
    target.mCms5Time = null;
    target.mCms5Status = null;
    target.mCmsContainer5 = null;
    target.mCmsBlog5 = null;
    target.mPictureViewPager = null;
  }
}
