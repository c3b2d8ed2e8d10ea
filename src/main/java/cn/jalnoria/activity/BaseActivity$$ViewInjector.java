package cn.jalnoria.activity;

import butterknife.ButterKnife;

/**
 * BaseActivity binds nothing itself; the subclass injectors call through here.
 */
public class BaseActivity$$ViewInjector<T extends cn.jalnoria.activity.BaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
  }

  @Override public void reset(T target) {
  }
}
