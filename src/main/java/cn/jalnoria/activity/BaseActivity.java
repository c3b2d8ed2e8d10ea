/*
 * Base screen for the app's activities. On creation it joins the app event bus, so a FINISH_ALL
 * event closes it. On destruction it leaves the bus and drops its pending delayed work and any
 * waiting dialog it owns. Views are injected right after setContentView; the toolbar helpers use
 * the shared action bar ids and do nothing when a layout lacks them.
 */
package cn.jalnoria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.MainContext;
import cn.jalnoria.R;
import cn.jalnoria.utils.EventHandler;

/**
 * Common base: the toolbar (toolbar layout ids action_bar_*), the left drawer, a double-tap
 * guard, and closing on FINISH_ALL (logout).
 */
public class BaseActivity extends FragmentActivity {

    /**
     * One second; used by disableViewForSeconds.
     */
    private static final long DISABLE_MILLIS = 1000;

    /**
     * Built with the activity on the UI thread, so its runnables run there; onDestroy clears all
     * of its callbacks.
     */
    protected Handler mBaseHandler = new Handler();
    private DrawerLayout mDrawer;

    /**
     * getClass() here gives the runtime subclass, so each screen registers under its own simple
     * name.
     */
    private final EventHandler mFinishAllHandler = new EventHandler(MainContext.MainEvent.FINISH_ALL,
            getClass().getSimpleName()) {
        @Override
        public void handle(Object... eventArgs) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy. Without that removal, the bus would keep referring
        // to a destroyed screen and calling finish on it.
        MainContext.sController.addEventHandler(mFinishAllHandler);
    }

    @Override
    protected void onDestroy() {
        MainContext.sController.removeEventHandler(mFinishAllHandler);
        // Drops pending re-enable runnables from disableViewForSeconds, so none of them touches
        // views after destruction.
        mBaseHandler.removeCallbacksAndMessages(null);
        JalnoriaApplication.stopWaitingDialog(this);
        super.onDestroy();
    }

    /**
     * Injects the views of this class's $$ViewInjector (or the nearest superclass's) once the
     * layout exists; a later ButterKnife.inject(this) by the subclass just binds again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must run after the layout is set, because injection looks the views up in it.
        ButterKnife.inject(this);
    }

    public View $(int id) {
        return findViewById(id);
    }

    public void initToolBar(String title) {
        TextView titleView = (TextView) findViewById(R.id.action_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The toolbar's left view goes back. */
    public void initLeftBack() {
        View left = findViewById(R.id.action_bar_left_view);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void hideRightBack() {
        View right = findViewById(R.id.action_bar_right_view);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
    }

    /** Sets up the R.id.drawer menu pane; the toolbar's left view, if any, opens and closes it. */
    public void initLeftDrawer(Activity activity) {
        // mDrawer is kept even when the layout has no toolbar left view, so onBackPressed can
        // still close an open drawer.
        mDrawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        View left = activity.findViewById(R.id.action_bar_left_view);
        if (mDrawer != null && left != null) {
            if (left instanceof TextView) {
                ((TextView) left).setText("菜单");
            }
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                        mDrawer.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawer.openDrawer(Gravity.LEFT);
                    }
                }
            });
        }
    }

    /** Disables the view for a second against double taps. */
    public void disableViewForSeconds(final View view) {
        // Calls overlap. Disabling at 0 ms and again at 500 ms leaves the view enabled from 1000
        // ms, when the first runnable fires, not from 1500 ms.
        view.setEnabled(false);
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DISABLE_MILLIS);
    }

    /**
     * Default action for the toolbar back view; subclasses may override it.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen on the next press.
        if (mDrawer != null && mDrawer.isDrawerOpen(Gravity.LEFT)) {
            mDrawer.closeDrawer(Gravity.LEFT);
            return;
        }
        super.onBackPressed();
    }
}
