/*
 * Binds the settings screen's five clickable views to handler methods on the target activity,
 * after the base injector has bound its own views. Each view is found with findRequiredView, so a
 * layout missing any of these ids makes injection fail instead of leaving a handler unset; the
 * description string names the method in that failure message. Clicks pass through
 * DebouncingOnClickListener, which drops rapid repeat clicks before doClick runs.
 */
package cn.jalnoria.activity.profile;

import butterknife.ButterKnife;

public class SettingActivity$$ViewInjector<T extends cn.jalnoria.activity.profile.SettingActivity>
    extends cn.jalnoria.activity.BaseActivity$$ViewInjector<T>
{
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binding runs first, so the base activity's views are ready before the
        // settings handlers are attached.
        super.inject(finder, target, source);
        ((android.view.View) finder.findRequiredView(source, cn.jalnoria.R.id.logout, "method 'logout'")).setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    // The clicked view is ignored and the handler is called with no arguments,
                    // matching the no-arg handler methods.
                    target.logout();
                }
            });
        ((android.view.View) finder.findRequiredView(source, cn.jalnoria.R.id.setting_recomment_to_wechat_friend, "method 'shareToWechatFriend'")).setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.shareToWechatFriend();
                }
            });
        ((android.view.View) finder.findRequiredView(source, cn.jalnoria.R.id.setting_follow_us, "method 'followUs'")).setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.followUs();
                }
            });
        ((android.view.View) finder.findRequiredView(source, cn.jalnoria.R.id.setting_follow_jalnoria, "method 'followJalnoria'")).setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.followJalnoria();
                }
            });
        ((android.view.View) finder.findRequiredView(source, cn.jalnoria.R.id.setting_call_phone, "method 'callPhone'")).setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    target.callPhone();
                }
            });
    }
    @Override
    public void reset(T target) {
        // No views are bound here beyond the parent's, so reset only delegates.
        super.reset(target);
    }
}
