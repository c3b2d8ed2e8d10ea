/*
 * setViewPager builds one equal-width TextView per adapter page and registers the strip as the
 * pager's page listener, passing every callback on to an optional delegate. Scroll callbacks store
 * the current page and offset and redraw, so onDraw can slide the indicator between neighbouring
 * tabs; selection also recolours the titles. setViewPager must run after the pager has its
 * adapter, and again if the page count changes.
 */
package cn.jalnoria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnoria.R;

/**
 * A row of equal tabs, one per page of a ViewPager, titled by the adapter's getPageTitle, with a
 * line under the current tab that follows the pager while it scrolls. Tapping a tab selects its page.
 */
public class PagerSlidingTabStripForOrderList extends LinearLayout {

    private ViewPager mPager;
    /**
     * Receives every pager callback after the strip has handled it, since setViewPager takes the
     * pager's only listener slot.
     */
    private ViewPager.OnPageChangeListener mDelegate;
    private int mTextSize = 14;
    /**
     * The left page of the current scroll and the fraction scrolled toward the next one, from 0 up
     * to but not including 1.
     */
    private int mCurrent;
    private float mOffset;
    private final int mSelectedColor;
    private final int mNormalColor;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    public PagerSlidingTabStripForOrderList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        mSelectedColor = getResources().getColor(R.color.view_tab_selected);
        mNormalColor = getResources().getColor(R.color.view_text_grey);
        mIndicatorPaint.setColor(mSelectedColor);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /** Text size of the tab titles, in sp. */
    public void setTextSize(int sp) {
        mTextSize = sp;
        // Assumes every child is a tab TextView, as setViewPager adds them.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(sp);
        }
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.setOnPageChangeListener(new PageListener());
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(mTextSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts from the pager's page, so the line and colours are right before any scroll.
        mCurrent = pager.getCurrentItem();
        mOffset = 0;
        updateTabColors();
    }

    public void setCurrentItem(int item) {
        // Needs setViewPager first; mPager is null until then.
        mPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    private void updateTabColors() {
        // Colours change only on selection, not while dragging, so the highlighted title can lag
        // behind the line.
        int selected = mPager == null ? 0 : mPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? mSelectedColor : mNormalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards against a page index beyond the built tabs, such as after the adapter grew
        // without another setViewPager call.
        if (getChildCount() == 0 || mCurrent >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrent);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab: with tabs at 0-100 and 100-200 and offset 0.25,
        // the line runs from 25 to 125.
        if (mOffset > 0 && mCurrent + 1 < getChildCount()) {
            View next = getChildAt(mCurrent + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrent = position;
            mOffset = positionOffset;
            invalidate();
            if (mDelegate != null) {
                mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrent = position;
            mOffset = 0;
            updateTabColors();
            invalidate();
            if (mDelegate != null) {
                mDelegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegate != null) {
                mDelegate.onPageScrollStateChanged(state);
            }
        }
    }
}
