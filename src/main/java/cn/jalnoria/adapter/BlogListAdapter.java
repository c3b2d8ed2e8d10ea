/*
 * Lists blogs, each row showing its picture, title and a countdown to the activity's start or end.
 * A Handler loop started by startCountDown redraws every visible row once a second, and each
 * redraw recomputes the countdown from the current clock. The loop keeps running until
 * stopCountDown removes it.
 */
package cn.jalnoria.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.model.Blog;
import cn.jalnoria.utils.DateUtil;
import cn.jalnoria.utils.StrUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Blog rows: picture, title and the time left until the activity starts or ends, redrawn every
 * second while the countdown runs.
 */
public class BlogListAdapter extends BaseAdapter {

	private List<Blog> mDatas;
	private Context mContext;
	private final Handler mHandler = new Handler();
	/**
	 * Posts itself again after each redraw, making a one-second loop. The Handler keeps this
	 * Runnable, and with it the adapter, until stopCountDown.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
			mHandler.postDelayed(this, 1000);
		}
	};

	public void setDatas(List<Blog> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	public void startCountDown(Context context) {
		mContext = context;
		// Removing first means a second call restarts the one loop instead of running two that
		// redraw twice a second.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	public void stopCountDown() {
		mHandler.removeCallbacks(mTick);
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog, parent, false);
		}
		Blog blog = mDatas.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.item_blog_image);
		// A reused row first gets the placeholder, so the previous blog's picture does not show
		// while this one loads or when it has no thumbnail.
		image.setImageResource(R.drawable.loading_logo);
		if (!StrUtils.isEmpty(blog.thumb_large)) {
			ImageLoader.getInstance().displayImage(blog.thumb_large, image);
		}
		((TextView) convertView.findViewById(R.id.item_blog_title)).setText(
				blog.title == null ? "" : Html.fromHtml(blog.title).toString());
		TextView time = (TextView) convertView.findViewById(R.id.item_blog_time);
		String left = countDown(blog, parent.getContext());
		// A blog with no start still to come and no end date gets null, which hides the time line
		// instead of showing an empty field.
		time.setVisibility(left == null ? View.GONE : View.VISIBLE);
		time.setText(left);
		return convertView;
	}

	/** "距开始 …" before the start, "距结束 …" before the end, "已结束" after it; null without dates. */
	private String countDown(Blog blog, Context context) {
		// Prefers the Context given to startCountDown and otherwise uses the list's own.
		Context c = mContext != null ? mContext : context;
		long now = System.currentTimeMillis();
		// Example: a start 90 s from now gives the to-start text plus dateDiff(90000). A missing
		// or past start falls through to the end-date checks.
		if (blog.date_start != null && now < blog.date_start.getTime()) {
			return c.getString(R.string.view_blog_to_start) + DateUtil.dateDiff(blog.date_start.getTime() - now);
		}
		if (blog.date_end == null) {
			return null;
		}
		if (now < blog.date_end.getTime()) {
			return c.getString(R.string.view_blog_to_end) + DateUtil.dateDiff(blog.date_end.getTime() - now);
		}
		return c.getString(R.string.view_blog_ended);
	}
}
