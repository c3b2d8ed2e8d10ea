/*
 * Banner row that sits in a list: a fixed-height frame holding a ViewPager whose adapter builds
 * one ImageView per blog in mDatas. setData swaps the list and asks the adapter to rebuild. Each
 * page opens its blog through CMSFragment.openBlog when tapped.
 */
package cn.jalnoria.activity.bbs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalnoria.R;
import cn.jalnoria.fragment.CMSFragment;
import cn.jalnoria.model.Blog;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.utils.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner row of the forum list: one page per blog picture. A tap opens the product, the web
 * address or the blog that the blog's hyperlink names; other hyperlink text is ignored.
 */
public class BBSViewPager extends FrameLayout {

    private List<Blog> mDatas;
    private ViewPager mPager;

    public BBSViewPager(Context context) {
        super(context);
        // Uses AbsListView layout params because the frame is placed as a list row; the height is
        // 150 converted by ViewUtils.getPixels.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.getPixels(150, context)));
        mPager = new ViewPager(context);
        mPager.setAdapter(new BannerAdapter());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<Blog> datas) {
        // The list is kept by reference, so changes the caller makes later show up on the next
        // rebuild.
        mDatas = datas;
        mPager.getAdapter().notifyDataSetChanged();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page after
            // notifyDataSetChanged, so changed blogs are redrawn.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Blog blog = mDatas.get(position);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The logo placeholder stays when thumb_large is empty, and otherwise until the image
            // loader delivers the picture.
            image.setImageResource(R.drawable.loading_logo);
            if (!StrUtils.isEmpty(blog.thumb_large)) {
                ImageLoader.getInstance().displayImage(blog.thumb_large, image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMSFragment.openBlog(getContext(), blog);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
