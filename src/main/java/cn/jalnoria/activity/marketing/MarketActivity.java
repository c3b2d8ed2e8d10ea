/*
 * Shows the market page: a drawer page with a toolbar title and no right-hand back button, whose
 * body is one MarketFragment.
 */
package cn.jalnoria.activity.marketing;

import android.os.Bundle;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;
import cn.jalnoria.fragment.MarketFragment;

/**
 * The market page: a drawer page like ServiceActivity that shows MarketFragment.
 */
public class MarketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        initLeftDrawer(this);
        initToolBar(getString(R.string.frags_market));
        hideRightBack();
        // Only on a fresh start; on re-creation the fragment manager restores the fragment already
        // added, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.market_container, new MarketFragment()).commit();
        }
    }
}
