/*
 * Lists the products of one order. Each row shows the image, name, a two-decimal price after a
 * currency sign, points and "X" with the quantity. Each new row is given a fixed height of 93dp,
 * converted to pixels, so every row is the same height.
 */
package cn.jalnoria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.model.Product;
import cn.jalnoria.utils.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The product rows of an order: image, name, price, points and quantity. Each row is 93dp high,
 * the height OrderDetailActivity sizes the list by.
 */
public class OrderDetailAdapter extends BaseAdapter {

	private List<Product> mDatas;
	/**
	 * Always two decimals: 12.5 shows as "12.50" and 3 as "3.00".
	 */
	private final DecimalFormat df = new DecimalFormat("0.00");

	public void setDatas(List<Product> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout's own params are not used; the line below
			// sets width and height explicitly.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_detail_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					ViewUtils.getPixels(93, parent.getContext())));
		}
		Product item = mDatas.get(position);
		ImageLoader.getInstance().displayImage(item.image,
				(ImageView) convertView.findViewById(R.id.order_detail_item_image));
		((TextView) convertView.findViewById(R.id.order_detail_item_title)).setText(item.name);
		((TextView) convertView.findViewById(R.id.order_detail_item_price)).setText("¥ " + df.format(item.price));
		((TextView) convertView.findViewById(R.id.order_detail_item_points)).setText(String.valueOf(item.points));
		((TextView) convertView.findViewById(R.id.order_detail_item_count)).setText("X " + item.quantity);
		return convertView;
	}
}
