/*
 * Shows a list of products, each with an image, a name and a price made of money, points or both.
 * setDatas stores the list and triggers a redraw, and getDatas hands the same list back. getView
 * fills a recycled row through a holder whose views are looked up once per inflated row. Which
 * price parts show depends on whether money and points are above zero.
 */
package cn.jalnoria.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.model.Product;
import cn.jalnoria.utils.StrUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	private List<Product> mDatas;
	private Context mContext;

	public ProductListAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself; a null list shows no rows.
	 */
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate( mContext, R.layout.my_beauty_product_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.productImage = (ImageView) convertView
					.findViewById(R.id.my_beauty_product_image);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.my_beauty_product_name);
			viewHolder.cash = (TextView) convertView
					.findViewById(R.id.like_cash);
			viewHolder.points = (TextView) convertView
					.findViewById(R.id.like_point);
			viewHolder.plus = (TextView) convertView.findViewById(R.id.like_plus);
			viewHolder.pointIcon = (ImageView) convertView.findViewById(R.id.like_point_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mDatas.get(position).image, viewHolder.productImage);
		// The name is parsed as HTML, and the resulting text is passed through StrUtils before
		// display.
		viewHolder.productName.setText(StrUtils.convertHtmlToText(Html.fromHtml(mDatas.get(position).name).toString()));
		String point = mContext.getString(R.string.my_like_product_point,String.valueOf(mDatas.get(position).points));
		// Money is formatted to two decimals before going into the resource string, e.g. 9.9
		// becomes 9.90.
		String cash = mContext.getString(R.string.my_like_product_cash,new DecimalFormat("0.00").format(mDatas.get(position).price));
		// Both parts positive shows the cash, the plus sign, the points and the point icon. Points
		// alone blanks the cash, and money alone blanks the points and hides the icon; with
		// neither part, both are blanked. The last three branches clear what they hide, because
		// the row may be recycled.
		if (mDatas.get(position).points>0 && mDatas.get(position).price>0) {
			viewHolder.cash.setText(cash);
			viewHolder.plus.setVisibility(View.VISIBLE);
			viewHolder.points.setText(point);
			viewHolder.pointIcon.setVisibility(View.VISIBLE);
		} else if (mDatas.get(position).points>0 && mDatas.get(position).price<=0) {
			viewHolder.points.setText(point);
			viewHolder.pointIcon.setVisibility(View.VISIBLE);
			viewHolder.plus.setVisibility(View.GONE);
			viewHolder.cash.setText("");
		} else if (mDatas.get(position).points<=0 && mDatas.get(position).price>0) {
			viewHolder.cash.setText(cash);
			viewHolder.plus.setVisibility(View.GONE);
			viewHolder.points.setText("");
			viewHolder.pointIcon.setVisibility(View.GONE);
		} else {
			viewHolder.cash.setText("");
			viewHolder.points.setText("");
			viewHolder.plus.setVisibility(View.GONE);
			viewHolder.pointIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView cash;
		TextView points;
		TextView plus;
		ImageView productImage;
		TextView productName;
		ImageView pointIcon;
	}

	public List<Product> getDatas() {
		return mDatas;
	}

}
