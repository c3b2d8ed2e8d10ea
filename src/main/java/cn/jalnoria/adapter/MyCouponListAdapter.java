/*
 * Binds a list of coupons to rows showing the name, the valid date range, the image and, when
 * isShowLabel is true, a status tag. setDatas replaces the list and calls notifyDataSetChanged,
 * and getCount treats a null list as empty. The OnDataChanged callback and the
 * PullToRefreshListView are only stored here and returned to callers through getters. The
 * formatter and the image loader are shared, so rows only read from them.
 */
package cn.jalnoria.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.model.Coupon;
import cn.jalnoria.model.DrawHistory;
import cn.jalnoria.view.PullToRefreshListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCouponListAdapter extends BaseAdapter {
	public interface OnDataChanged {
		public void onDataChanged(DrawHistory info);
	}

	/**
	 * Locale.US keeps the formatted digits Western whatever the device locale is. The formatter is
	 * static, so it must not be used from more than one thread at a time.
	 */
	private static final SimpleDateFormat SDF_TO = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	private Activity mContext;
	private OnDataChanged mOnDataChanged;
	private List<Coupon> mDatas;

	private PullToRefreshListView mList;
	/**
	 * The public flags are read at bind time, so changing them affects rows already on screen only
	 * after notifyDataSetChanged.
	 */
	public boolean isShowButton = false;
	public boolean isShowLabel = false;

	public MyCouponListAdapter(Activity cxt) {
		mContext = cxt;
	}

	public OnDataChanged getOnDataChanged() {
		return mOnDataChanged;
	}

	public void setList(PullToRefreshListView list) {
		mList = list;
	}

	public PullToRefreshListView getListView() {
		return mList;
	}

	public void setOnDataChanged(OnDataChanged onDataChanged) {
		mOnDataChanged = onDataChanged;
	}

	public void setDatas(List<Coupon> list) {
		this.mDatas = list;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.coupon_list_item, null);
			holder = new ViewHolder();
			holder.couponImage = (ImageView) view
					.findViewById(R.id.coupon_list_image);
			holder.couponTag = (ImageView) view
					.findViewById(R.id.coupon_list_image_tag);
			holder.couponName = (TextView) view
					.findViewById(R.id.coupon_list_name);
			holder.couponDate = (TextView) view
					.findViewById(R.id.coupon_list_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.couponName.setText(mDatas.get(position).coupon_name);
		// The coupon_date string receives the start date and then the end date, each as
		// yyyy-MM-dd.
		holder.couponDate.setText(String.format(
				mContext.getString(R.string.coupon_date),
				getDateStr(mDatas.get(position).date_start),
				getDateStr(mDatas.get(position).date_end)));
		ImageLoader.getInstance().displayImage(
				mDatas.get(position).coupon_image, holder.couponImage);
		// The tag image is only set while isShowLabel is true: active, expired or used, and none
		// for another status.
		if (isShowLabel) {
			if ("active".equals(mDatas.get(position).status)) {
				holder.couponTag.setImageResource(R.drawable.img_redtag);
			} else if ("expired".equals(mDatas.get(position).status)) {
				holder.couponTag.setImageResource(R.drawable.img_graytag);
			} else if ("used".equals(mDatas.get(position).status)) {
				holder.couponTag.setImageResource(R.drawable.img_greentag);
			} else {
				// Clearing the tag for an unknown status stops a reused row from showing the
				// previous coupon's tag.
				holder.couponTag.setImageDrawable(null);
			}
		}
		return view;
	}

	private String getDateStr(Date d) {
		// date_start and date_end must be non-null for the format call to succeed.
		return SDF_TO.format(d);
	}

	class ViewHolder {
		ImageView couponImage;
		ImageView couponTag;
		TextView couponName;
		TextView couponDate;
	}
}
