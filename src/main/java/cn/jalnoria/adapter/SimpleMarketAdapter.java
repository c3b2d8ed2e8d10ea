/*
 * Shows products as grid-style rows with a picture, a name and a cost made of points, a price or
 * both. The list is supplied through setDatas, which replaces it and redraws. Each bound row sizes
 * its picture from the screen width and loads it through the shared ImageLoader.
 */
package cn.jalnoria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.model.Product;
import cn.jalnoria.utils.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SimpleMarketAdapter extends BaseAdapter {

	private List<Product> mDatas;

	public void setDatas(List<Product> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that is still null counts as empty, so the adapter can be attached before
		// setDatas is called.
		return mDatas == null ? 0 : mDatas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_market_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.simple_market_pic);
			viewHolder.title = (TextView) convertView.findViewById(R.id.simple_market_title);
			viewHolder.point = (TextView) convertView.findViewById(R.id.simple_market_point);
			viewHolder.price = (TextView) convertView.findViewById(R.id.simple_market_price);
			viewHolder.plus = (TextView) convertView.findViewById(R.id.simple_market_plus);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Product product = mDatas.get(position);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
		// The picture height is a third of the screen width after subtracting getPixels(30): if
		// that returns 90 on a 1080-pixel-wide screen, the height is (1080 - 90) / 3 = 330.
		params.height = (ViewUtils.getScreenWidth() - ViewUtils.getPixels(30, parent.getContext())) / 3;
		viewHolder.image.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(product.image, viewHolder.image);
		viewHolder.title.setText(product.name);
		// The cost is shown as parts: 100 points with price 5 gives "100", the plus sign and "¥
		// 5"; 0 points with price 5 hides the points and the plus; 100 points with price 0 clears
		// the price and hides the plus.
		if (product.points > 0) {
			viewHolder.point.setText(String.valueOf(product.points));
			viewHolder.point.setVisibility(View.VISIBLE);
		} else {
			viewHolder.point.setVisibility(View.GONE);
		}
		if (product.points > 0 && product.price > 0) {
			viewHolder.plus.setVisibility(View.VISIBLE);
		} else {
			viewHolder.plus.setVisibility(View.GONE);
		}
		if (product.price > 0) {
			viewHolder.price.setText("¥ " + product.price);
		} else {
			viewHolder.price.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView point;
		TextView title;
		TextView price;
		TextView plus;
	}

}
