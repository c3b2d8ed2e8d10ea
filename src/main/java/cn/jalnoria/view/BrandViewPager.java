/*
 * Shows a list of Blog items as a swiping picture banner with a row of indicator dots, and opens a
 * product, web page or blog detail screen when a picture is tapped. The constructor builds the
 * AutoScrollViewPager with its adapter, then the dot row laid over the bottom of the pager.
 * setData swaps the list, has the adapter rebuild every page and redraws the dots. The adapter,
 * the page listener and initIndicator all read the shared mDatas and mCurrentPageNum, which keeps
 * exactly the current page's dot selected. Until setData is called the adapter reports zero pages
 * and the dot row is invisible.
 */
package cn.jalnoria.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.cms.BlogDetailActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.model.Blog;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrandViewPager extends RelativeLayout {

    private List<Blog> mDatas;
    /**
     * Index of the page whose dot is drawn selected; initIndicator reads it when it rebuilds the
     * dots, and the page listener updates it on every selection.
     */
    public int mCurrentPageNum = 0;
    private LinearLayout mIndicatorLayout;
    /**
     * One dot per adapter page, replaced as a whole by initIndicator; the page listener indexes
     * into it by page position.
     */
    private ImageView[] mPageContorlViews;
    private ViewPagerAdapter mPageAdapter;
    /**
     * Drawable resource ids read from the indicatorSelected and indicatorNormal attributes, or 0
     * when an attribute is not set.
     */
    private int indicatorSelect;
    private int indicatorUnselect;
    private AutoScrollViewPager mPicViewPager;
    /**
     * Read by the click handler's switch, where CMS falls through into default, so every value,
     * including the unset 0, takes the same path.
     */
    private int mType;
    private Context mContext;
    private FixedSpeedScroller scroller;

    public class ViewPagerType {
        public static final int CMS = 1001;
        public static final int MARKET = 1002;
        public static final int BBS = 1003;
    }

    public BrandViewPager(Context context) {
        this(context, null);

    }

    public BrandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PictureViewPager);
        indicatorSelect = ta.getResourceId(R.styleable.PictureViewPager_indicatorSelected, 0);
        indicatorUnselect = ta.getResourceId(R.styleable.PictureViewPager_indicatorNormal, 0);
        // Creates mPageAdapter, which initIndicator below needs for its page count, so this call
        // must come first.
        initViewPager(context);
        LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPicViewPager, pagerParams);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The pager fills the whole view, so this rule lays the dot row over the pager's bottom
        // edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 0;
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mIndicatorLayout.setPadding(0, 0, 0, ViewUtils.getPixels(5, context));
        initIndicator();
        addView(mIndicatorLayout, params);

        // Releases the TypedArray once both resource ids have been read.
        ta.recycle();
    }

   

    public void initViewPager(Context context) {
        mPicViewPager = new AutoScrollViewPager(context);
        mPicViewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
        mPageAdapter = new ViewPagerAdapter(context);
        mPicViewPager.setAdapter(mPageAdapter);
     
        mPicViewPager.startAutoScroll(3000);
        mPicViewPager.setBorderAnimation(true);        //设置viewpager边界动画 true表示有，false表示无
        mPicViewPager.setInterval(3000);         // 设置滑动的时间间隔
        mPicViewPager.setCycle(true);           //设置viewpager是否循环， 当循环的时候true，不循环的时候false
        mPicViewPager.setDirection(AutoScrollViewPager.RIGHT);          //设置viewpager滑动的方向
        mPicViewPager.setStopScrollWhenTouch(true);   //设置当触摸的时候是否停止滑动
       
       
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Keeps the caller's list reference; the adapter is notified first so the pager rebuilds its
     * pages before initIndicator sizes the dots to the new count.
     */
    public void setData(List<Blog> datas) {
        mDatas = datas;
        mPageAdapter.notifyDataSetChanged();
        initIndicator();
    }

    private class GuideOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The listener is attached in initViewPager, before the constructor creates the dot
            // row, so an early callback is ignored.
            if (mIndicatorLayout == null) {
                return;
            }

            // The pager reselects while setData notifies it, before the dots follow the new data,
            // so either index may lie past them; initIndicator then marks the page recorded here.
            if (position < mPageContorlViews.length)
                mPageContorlViews[position]
                        .setImageResource(indicatorSelect);
            if (mCurrentPageNum < mPageContorlViews.length)
                mPageContorlViews[mCurrentPageNum]
                        .setImageResource(indicatorUnselect);
            // Remembered so the next selection can clear this page's dot.
            mCurrentPageNum = position;
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;

        public ViewPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // No data yet means zero pages, which also leaves the dot row hidden.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container)
                    .removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the ViewPager destroy and re-instantiate all
            // pages on notifyDataSetChanged, so a new list is always redrawn.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            ImageView image = new ImageView(mContext);
            // The placeholder stays if thumb_large is empty, and until the ImageLoader has loaded
            // the image.
            image.setImageResource(R.drawable.loading_logo);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ViewPager) container).addView(image);

            if (!StrUtils.isEmpty(mDatas.get(position).thumb_large)) {
                ImageLoader.getInstance().displayImage(mDatas.get(position).thumb_large, image);
            }
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    switch (mType) {
                        case ViewPagerType.CMS:
                        default:
                            // A hyperlink that parses as a positive integer is a product id;
                            // otherwise a link containing www or http opens in the web view; any
                            // other non-empty text does nothing. Only a null or empty hyperlink
                            // opens the blog detail.
                            if (mDatas.get(position).hyperlink != null && !StrUtils.isEmpty(mDatas.get(position).hyperlink)) {//判断是不是商品
                                int productId = -1;
                                try {
                                    productId = Integer.parseInt(mDatas.get(position).hyperlink);
                                } catch (Exception e) {

                                }

                                // Example: "123" gives productId 123 and opens ShopDetailActivity;
                                // "0", "-5" or text that fails to parse leaves productId at or
                                // below 0 and falls to the URL check.
                                if (productId > 0) {
                                    Intent i = new Intent(mContext, ShopDetailActivity.class);
                                    i.putExtra("KEY_PRODUCT_ID", productId);
                                    mContext.startActivity(i);
                                } else if (mDatas.get(position).hyperlink.contains("www") || mDatas.get(position).hyperlink.contains("http")) {
                                    Intent i = new Intent(mContext, WebviewActivity.class);
                                    // Example: a link already holding a ? gets
                                    // &bl_source=android&bl_key= plus the current user's
                                    // jalnoria_id appended; a link without one gets the same
                                    // parameters after a new ?.
                                    if (!mDatas.get(position).hyperlink.contains("?")) {
                                        i.putExtra("URL", mDatas.get(position).hyperlink + "?bl_source=android&bl_key="
                                                + JalnoriaApplication.getCurrentUser().jalnoria_id);
                                    } else {
                                        i.putExtra("URL", mDatas.get(position).hyperlink + "&bl_source=android&bl_key="
                                                + JalnoriaApplication.getCurrentUser().jalnoria_id);
                                    }
                                    mContext.startActivity(i);
                                }
                            } else {
                                Intent i = new Intent(mContext, BlogDetailActivity.class);
                                i.putExtra("KEY_BLOG_ID", mDatas.get(position).blog_id);
                                mContext.startActivity(i);
                            }

                            break;
                    }

                }
            });
            return image;
        }
    }

    private void initIndicator() {
        // Rebuilds the dots from scratch, one per page, selecting the one at mCurrentPageNum; 3
        // items with mCurrentPageNum 1 give normal, selected, normal. If mCurrentPageNum is past
        // the new count, no dot is selected.
        int length = mPageAdapter.getCount();
        mPageContorlViews = new ImageView[length];
        mIndicatorLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView pageIndicator = new ImageView(mContext);
            pageIndicator.setPadding(4, 0, 4, 0);
            if (mCurrentPageNum == i) {
                pageIndicator.setImageResource(indicatorSelect);
            } else {
                pageIndicator
                        .setImageResource(indicatorUnselect);
            }
            mPageContorlViews[i] = pageIndicator;
            mIndicatorLayout.addView(pageIndicator);
        }

        // With zero or one page the row is hidden, and INVISIBLE still keeps its height in the
        // layout.
        if (length <= 1) {
            mIndicatorLayout.setVisibility(View.INVISIBLE);
        } else {
            mIndicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scroller that discards the duration it is passed and runs every scroll over mDuration
     * milliseconds, 1500 unless setmDuration changes it.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

      
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            if (dx > 0) {
                super.startScroll(startX, startY, dx, dy, mDuration);
            } else {
                super.startScroll(startX, startY, dx, dy, mDuration);
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Takes effect from the next startScroll call; a scroll already running keeps its
         * duration.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

}
