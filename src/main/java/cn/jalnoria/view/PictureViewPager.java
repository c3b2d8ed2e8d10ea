/*
 * Stacks an inner ViewPager and a bottom row of dot ImageViews in a RelativeLayout; both the
 * pager's selection callback and setData repaint the dots from two drawables read from XML
 * attributes. setData hands the URLs to the adapter, rebuilds the dots and returns to the first
 * page.
 */
package cn.jalnoria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalnoria.R;
import cn.jalnoria.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * A pager of pictures given by URL, with a dot per picture; tapping a picture opens the photo
 * viewer (through ViewPagerAdapter). Without pictures the view is hidden.
 */
public class PictureViewPager extends RelativeLayout {

    private final ViewPager mPager;
    private final ViewPagerAdapter mAdapter;
    private final LinearLayout mIndicator;
    private final int mDotSelected;
    private final int mDotNormal;

    public PictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PictureViewPager);
        // Falls back to the grey and white dot drawables when the layout sets no attribute.
        mDotNormal = ta.getResourceId(R.styleable.PictureViewPager_indicatorNormal, R.drawable.dot_grey);
        mDotSelected = ta.getResourceId(R.styleable.PictureViewPager_indicatorSelected, R.drawable.dot_white);
        ta.recycle();
        mPager = new ViewPager(context);
        mAdapter = new ViewPagerAdapter(context);
        mPager.setAdapter(mAdapter);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding here and on the dots is in raw pixels, not dp.
        mIndicator.setPadding(0, 0, 0, 10);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicator, params);

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * The page kind (BrandViewPager.ViewPagerType). Every kind opens the photo viewer on a tap, so
     * it changes nothing here.
     */
    public void setType(int type) {
    }

    public void setData(ArrayList<String> urls) {
        mAdapter.setData(urls);
        mIndicator.removeAllViews();
        int count = urls == null ? 0 : urls.size();
        // Dots are added only for two or more pictures, so a single picture shows none and
        // selectDot has nothing to paint.
        for (int i = 0; count > 1 && i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            mIndicator.addView(dot);
        }
        // Hidden entirely when there are no URLs, including a null list.
        setVisibility(count == 0 ? GONE : VISIBLE);
        // Resets to the first page without animation; selectDot(0) is called directly because
        // staying on page 0 triggers no selection callback.
        mPager.setCurrentItem(0, false);
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(i == position ? mDotSelected : mDotNormal);
        }
    }
}
