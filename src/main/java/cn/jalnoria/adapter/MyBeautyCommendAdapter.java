/*
 * Shows three fixed rows, one for each recommendation level, each with a title, up to three
 * product thumbnails and a button for more. mDatas holds one product list per row, at index level
 * minus one. getView inflates a row or reuses it with its ViewHolder, then hands it to initViews.
 * initViews resets the images, attaches click handlers and loads thumbnails for the products that
 * exist. setDatas replaces one level's list and rebinds that row in place if it is on screen,
 * without calling notifyDataSetChanged. setListView must therefore run before any setDatas call,
 * because setDatas reads mList.
 */
package cn.jalnoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.marketing.ShopDetailActivity;
import cn.jalnoria.activity.profile.ProductRecommendActivity;
import cn.jalnoria.model.Product;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyBeautyCommendAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * 三个等级的商品列表
	 */
	private List<Product>[] mDatas = new List[] { new ArrayList<Product>(),
			new ArrayList<Product>(), new ArrayList<Product>() };

	private ListView mList;

	public MyBeautyCommendAdapter(Context cxt) {
		mContext = cxt;
	}

	public void setListView(ListView lv) {
		mList = lv;
	}

	/**
	 * 设置Datas,level [1,2,3]
	 * 
	 * @param level
	 * @param datas
	 */
	public void setDatas(int level, List<Product> datas) {
		// level must be 1 to 3, or the array index throws. datas must be non-null, because
		// initViews and the click handlers call size() on it.
		mDatas[level - 1] = datas;
		int firstVisiblePos = mList.getFirstVisiblePosition();
		// getChildAt counts only on-screen children, so level is shifted by the first visible
		// position: level 2 with first visible 1 gives child 1. A null result means the row is off
		// screen, and getView binds it later.
		View view = mList.getChildAt(level - firstVisiblePos);
		// The tag check skips any child that was not built by getView with a ViewHolder.
		if (view != null && view.getTag() != null) {
			initViews(level - 1, view, null, (ViewHolder) view.getTag());
		}
	}

	@Override
	public int getCount() {
		return mDatas.length;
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
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			view = View.inflate(mContext,
					R.layout.my_beauty_recommend_list_item, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) view
					.findViewById(R.id.product_recommend_text);
			holder.lookMoreBtn = (Button) view
					.findViewById(R.id.product_find_more_btn);
			holder.imageFirst = (ImageView) view
					.findViewById(R.id.product_image_first);
			holder.imageSecond = (ImageView) view
					.findViewById(R.id.product_image_second);
			holder.imageThird = (ImageView) view
					.findViewById(R.id.product_image_third);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		return initViews(position, view, parent, holder);
	}

	private View initViews(final int position, View view, ViewGroup prent,
			ViewHolder holder) {


		// Every slot is reset to the loading logo first, so a slot with no matching product never
		// shows an image from an earlier bind.
		holder.imageFirst.setImageResource(R.drawable.loading_logo);
		holder.imageSecond.setImageResource(R.drawable.loading_logo);
		holder.imageThird.setImageResource(R.drawable.loading_logo);

		// Handlers are created on every bind and capture position. Each checks the list size
		// before get(), so clicking a placeholder slot does nothing.
		holder.imageFirst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (mDatas[position].size() > 0) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("KEY_PRODUCT_ID",
							mDatas[position].get(0).product_id);
					mContext.startActivity(intent);
				}
			}
		});
		holder.imageSecond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (mDatas[position].size() > 1) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("KEY_PRODUCT_ID",
							mDatas[position].get(1).product_id);
					mContext.startActivity(intent);
				}
			}
		});
		holder.imageThird.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (mDatas[position].size() > 2) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					intent.putExtra("KEY_PRODUCT_ID",
							mDatas[position].get(2).product_id);
					mContext.startActivity(intent);
				}
			}
		});

		holder.lookMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(mContext,
						ProductRecommendActivity.class);
				// The point range is based on the current user's points, read when clicked. With
				// 300 points, row 0 asks for -1 to 300, row 1 for 301 to 500, and row 2 for 501 to
				// 800.
				switch (position) {
				case 0:
					intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, -1);
					intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT,
							JalnoriaApplication.getCurrentUser().point);
					break;
				case 1:
					intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT,
							JalnoriaApplication.getCurrentUser().point + 1);
					intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT,
							JalnoriaApplication.getCurrentUser().point + 200);
					break;
				case 2:
					intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT,
							JalnoriaApplication.getCurrentUser().point + 201);
					intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT,
							JalnoriaApplication.getCurrentUser().point + 500);
					break;
				}
				mContext.startActivity(intent);
			}
		});

		switch (position) {
		case 0:
			holder.titleTextView
					.setText(R.string.my_beauty_recommend_title_first);
			break;
		case 1:
			holder.titleTextView
					.setText(R.string.my_beauty_recommend_title_second);
			break;
		case 2:
			holder.titleTextView
					.setText(R.string.my_beauty_recommend_title_third);
			break;
		}

		// Only as many thumbnails load as there are products, up to three; the others keep the
		// loading logo.
		if (mDatas[position].size() > 0) {
			ImageLoader.getInstance().displayImage(
					mDatas[position].get(0).image, holder.imageFirst);
		}
		if (mDatas[position].size() > 1) {
			ImageLoader.getInstance().displayImage(
					mDatas[position].get(1).image, holder.imageSecond);
		}
		if (mDatas[position].size() > 2) {
			ImageLoader.getInstance().displayImage(
					mDatas[position].get(2).image, holder.imageThird);
		}

		return view;
	}

	class ViewHolder {
		TextView titleTextView;
		Button lookMoreBtn;
		ImageView imageFirst;
		ImageView imageSecond;
		ImageView imageThird;
	}
}
