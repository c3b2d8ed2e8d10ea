/*
 * Shows a list of image URLs from the intent full screen in a ViewPager, one ImageView per page,
 * with a "current/total" indicator that each page change updates. Missing extras fall back to an
 * empty list and the first page.
 */
package cn.jalnoria.activity.marketing;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.activity.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen photo viewer over KEY_PIC (image URLs), opening at KEY_INDEX. A tap closes it.
 */
public class PhototViewActivity extends BaseActivity {

    private ArrayList<String> mPics;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        mPics = getIntent().getStringArrayListExtra("KEY_PIC");
        if (mPics == null) {
            mPics = new ArrayList<String>();
        }
        mIndicator = (TextView) findViewById(R.id.photo_view_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_view_pager);
        pager.setAdapter(new PhotoAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("KEY_INDEX", 0);
        // An index outside the list falls back to 0, e.g. index 5 with 3 pictures opens the first.
        if (index < 0 || index >= mPics.size()) {
            index = 0;
        }
        pager.setCurrentItem(index);
        // Set directly because selecting the page that is already current reports no page change,
        // as with index 0.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Position 1 of 3 reads "2/3"; an empty list shows nothing.
        mIndicator.setText(mPics.isEmpty() ? "" : (position + 1) + "/" + mPics.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhototViewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Placeholder until the loader fills in the real image.
            image.setImageResource(R.drawable.loading_logo);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image);
            // Positions come from the pager, which asks only for 0 to getCount() - 1.
            ImageLoader.getInstance().displayImage(mPics.get(position), image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built fresh each time, so a destroyed one is simply removed.
            container.removeView((View) object);
        }
    }
}
