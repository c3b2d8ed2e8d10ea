/*
 * Shows a list of image URLs as swipeable pages, building one ImageView per page in
 * instantiateItem and removing it in destroyItem. Each page shows a loading placeholder until
 * ImageLoader replaces it. Tapping a page opens PhototViewActivity with every URL formatted
 * through ImagePathUtil and the tapped index.
 */
package cn.jalnoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.jalnoria.R;
import cn.jalnoria.activity.marketing.PhototViewActivity;
import cn.jalnoria.utils.ImagePathUtil;
import cn.jalnoria.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> imagesUrls = null;

	public ViewPagerAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 导入网络数据
	 * 
	 * @param data
	 */
	public void setData(ArrayList<String> data) {
		imagesUrls = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (imagesUrls == null)
			return 0;
		return imagesUrls.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the ImageView itself as the page key.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		((ViewPager) container).addView(image);

		image.setImageResource(R.drawable.loading_logo);// 初始化
		// Empty URLs keep the placeholder and are never passed to the loader.
		if (!StrUtils.isEmpty(imagesUrls.get(position)))
			ImageLoader.getInstance().displayImage(imagesUrls.get(position), image);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The URLs are formatted at click time, so a tap on page 2 of three sends all
				// three formatted URLs and index 2.
				ArrayList<String> formattedUrls = new ArrayList<String>();
				for (int i = 0; i < imagesUrls.size(); i++) {
					String url = imagesUrls.get(i);
					url = ImagePathUtil.formatImageUrl(url);
					formattedUrls.add(url);
				}
				Intent it = new Intent(mContext, PhototViewActivity.class);
				it.putStringArrayListExtra("KEY_PIC", formattedUrls);
				it.putExtra("KEY_INDEX", position);
				mContext.startActivity(it);
			}
		});

		return image;
	}

}
