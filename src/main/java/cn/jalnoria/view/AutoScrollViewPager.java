/*
 * Turns the page by posting a delayed message to its own handler: each message scrolls once and
 * schedules the next while auto-scroll is on. A touch pauses the loop, and lifting the finger
 * restarts it after a full interval. Detaching from the window drops the pending message but keeps
 * the on/off flag, so reattaching resumes.
 */
package cn.jalnoria.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next (or previous) page by itself every interval.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * The only message kind the handler acts on; removing messages with this code cancels the
     * pending scroll.
     */
    private static final int WHAT_SCROLL = 0;

    private long interval = 3000;
    private int direction = RIGHT;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean isBorderAnimation = true;
    private boolean isAutoScroll = false;
    private boolean isStoppedByTouch = false;

    /**
     * Bound to the constructing thread's Looper, normally the UI thread, so scrolls run where
     * views may be changed.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SCROLL && isAutoScroll) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        sendScrollMessage(delayTimeInMills);
    }

    private void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(WHAT_SCROLL);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** Whether the jump from the last page back to the first (or the reverse) is animated. */
    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    /**
     * Clearing first keeps at most one scroll pending, so repeated starts don't speed up the
     * paging.
     */
    private void sendScrollMessage(long delay) {
        handler.removeMessages(WHAT_SCROLL);
        handler.sendEmptyMessageDelayed(WHAT_SCROLL, delay);
    }

    /**
     * With fewer than two pages nothing moves, yet the loop keeps running. Past an end it wraps
     * only when cycling: three pages, current 2, RIGHT gives next 3, which equals the count and
     * jumps to 0. Without cycling it stays on the end page.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = direction == LEFT ? getCurrentItem() - 1 : getCurrentItem() + 1;
        if (next < 0) {
            if (isCycle) {
                setCurrentItem(count - 1, isBorderAnimation);
            }
        } else if (next == count) {
            if (isCycle) {
                setCurrentItem(0, isBorderAnimation);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // isStoppedByTouch records that this touch paused scrolling, so lifting the finger
            // restarts only then and never starts a scroll that was off.
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
                isStoppedByTouch = false;
                startAutoScroll((int) interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(WHAT_SCROLL);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            sendScrollMessage(interval);
        }
    }
}
