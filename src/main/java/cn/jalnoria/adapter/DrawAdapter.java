/*
 * Supplies cells for an endless prize-draw cover flow. getCount reports Integer.MAX_VALUE, so the
 * flow can keep scrolling. getCoverFlowItem maps any position to a title-bar colour that cycles
 * through five, and to a prize in mData. setDatas replaces the DrawItem and calls
 * notifyDataSetChanged so that visible cells are bound again. A cell is inflated only when the
 * flow passes no reusable view, and every cell gets the same size through ViewUtils.getPixels.
 */
package cn.jalnoria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.model.DrawItem;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.utils.ViewUtils;
import cn.jalnoria.view.fancy.FancyCoverFlow;
import cn.jalnoria.view.fancy.FancyCoverFlowAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 抽奖
 * 
 * @ClassName: DrawAdapter
 */
public class DrawAdapter extends FancyCoverFlowAdapter {

	private Context mContext;
	/**
	 * 抽奖列表
	 */
	private DrawItem mData = null;

	public DrawAdapter(Context cxt) {
		mContext = cxt;
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setDatas(DrawItem data) {

		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An endless count means positions never run out, so getItem and getItemId return fixed
		// values and each cell finds its data by modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getCoverFlowItem(int position, View reuseableView,
			ViewGroup viewGroup) {
		View view;
		if (reuseableView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.draw_item,
					null);
		} else {
			view = reuseableView;
		}

		View title = view.findViewById(R.id.draw_item_titlebar);
		TextView drawTitle = (TextView) view.findViewById(R.id.draw_title);
		ImageView drawImage = (ImageView) view.findViewById(R.id.draw_image);

		// The colour cycle does not depend on the number of prizes: position 7 gives 7 % 5 = 2, so
		// the title bar is orange.
		switch (position % 5) {
		case 0:
			title.setBackgroundColor(mContext.getResources().getColor(
					R.color.draw_purplish));
			break;
		case 1:
			title.setBackgroundColor(mContext.getResources().getColor(
					R.color.draw_green));
			break;
		case 2:
			title.setBackgroundColor(mContext.getResources().getColor(
					R.color.draw_orange));
			break;
		case 3:
			title.setBackgroundColor(mContext.getResources().getColor(
					R.color.draw_blue));
			break;
		case 4:
			title.setBackgroundColor(mContext.getResources().getColor(
					R.color.draw_yellow));
			break;
		}

		// If mData is set, its prize_info must be non-null. With no data, only the colour is set,
		// so a reused cell keeps its old title and image.
		if (mData != null && !mData.prize_info.isEmpty()) {

			// Wraps the position onto the prize list, so with 3 prizes position 7 shows prize 1.
			int index = position % mData.prize_info.size();
			drawTitle.setText(mData.prize_info.get(index).prize_name);

			if (!StrUtils.isEmpty(mData.prize_info.get(index).product_image)) {
				ImageLoader.getInstance().displayImage(
						mData.prize_info.get(index).product_image, drawImage);
			} else {
				// An empty image URL falls back to a drawable, so a reused cell never shows the
				// previous prize's picture.
				drawImage.setImageResource(R.drawable.point);
			}
		}

		// The layout params are set on every bind, so reused and new cells keep the same 127 by
		// 178 size.
		view.setLayoutParams(new FancyCoverFlow.LayoutParams(ViewUtils.getPixels(127.0f,
				mContext), ViewUtils.getPixels(178.0f, mContext)));
		return view;
	}

}
