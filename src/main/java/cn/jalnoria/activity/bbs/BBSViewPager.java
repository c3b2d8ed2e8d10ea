package cn.jalnoria.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.cms.BlogDetailActivity;
import cn.jalnoria.activity.common.WebviewActivity;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.model.Blog;
import cn.jalnoria.model.Customer;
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
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.getPixels(150, context)));
        mPager = new ViewPager(context);
        mPager.setAdapter(new BannerAdapter());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<Blog> datas) {
        mDatas = datas;
        mPager.getAdapter().notifyDataSetChanged();
    }

    private void open(Blog blog) {
        Context context = getContext();
        Intent intent;
        if (StrUtils.isEmpty(blog.hyperlink)) {
            intent = new Intent(context, BlogDetailActivity.class);
            intent.putExtra("KEY_BLOG_ID", blog.blog_id);
        } else if (blog.hyperlink.matches("\\d+")) {
            intent = new Intent(context, ShopDetailActivity.class);
            intent.putExtra("KEY_PRODUCT_ID", Integer.parseInt(blog.hyperlink));
        } else if (blog.hyperlink.contains("www") || blog.hyperlink.contains("http")) {
            // As in the blog list and the home banner: the reader's key joins the query.
            Customer user = JalnoriaApplication.getCurrentUser();
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("URL", user == null ? blog.hyperlink : blog.hyperlink + (blog.hyperlink.contains("?") ? "&" : "?")
                    + "bl_source=android&bl_key=" + user.jalnoria_id);
        } else {
            return;
        }
        context.startActivity(intent);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Blog blog = mDatas.get(position);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(R.drawable.loading_logo);
            if (!StrUtils.isEmpty(blog.thumb_large)) {
                ImageLoader.getInstance().displayImage(blog.thumb_large, image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(blog);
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
