/*
 * Gives an anchor view a tap handler that builds a popup menu of fixed titles and starts the
 * activity paired with the tapped title. Titles and target classes are parallel arrays, and each
 * item's id is its index, which is how a tap finds its target class.
 */
package cn.jalnoria.view;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import cn.jalnoria.activity.profile.AccountInfoActivity;
import cn.jalnoria.activity.profile.ProfileAddressEditActivity;
import cn.jalnoria.activity.profile.SettingActivity;

/**
 * Opens the screen's action menu as a popup anchored to a view when that view is tapped.
 */
public class ActionBarMenuUtil {

    public static void initActionBar(final View anchor, final Activity activity, ScoreWidgetProfile.ViewType type) {
        final Class<?>[] targets;
        final String[] titles;
        // PROFILE and default share one branch, so every view type gets this menu.
        switch (type) {
            case PROFILE:
            default:
                titles = new String[]{"账户信息", "收货地址", "设置"};
                targets = new Class<?>[]{AccountInfoActivity.class, ProfileAddressEditActivity.class, SettingActivity.class};
                break;
        }
        // Replaces any click listener the anchor already had; the popup is built anew on each tap.
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(activity, anchor);
                for (int i = 0; i < titles.length; i++) {
                    menu.getMenu().add(0, i, i, titles[i]);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        activity.startActivity(new Intent(activity, targets[item.getItemId()]));
                        return true;
                    }
                });
                menu.show();
            }
        });
    }
}
