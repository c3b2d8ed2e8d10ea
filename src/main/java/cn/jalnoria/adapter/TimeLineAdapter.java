/*
 * Shows a timeline of BBS messages. When an ad list is set, a BBSViewPager of ads is placed as row
 * 1. getCount adds one row for the pager, and getView shifts later positions back by one to find
 * the message. Each message row shows the author, the indented content, an avatar, a relative time
 * from timeAgo and, if present, a department. setADs also pushes new ads into the pager last
 * created, so it updates without being rebuilt.
 */
package cn.jalnoria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.activity.bbs.BBSViewPager;
import cn.jalnoria.model.BBSMessage;
import cn.jalnoria.model.Blog;
import cn.jalnoria.utils.StrUtils;
import cn.jalnoria.view.CircleImageView;
import cn.jalnoria.view.ShapeImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 分为广告和常规信息两种。
 */
public class TimeLineAdapter extends BaseAdapter {

	private static HashMap<Integer, Integer> LINEMAP = new HashMap<Integer, Integer>();

	private BBSViewPager mViewPager = null;

	private List<BBSMessage> mDatas = new ArrayList<BBSMessage>();
	private List<Blog> mADs = new ArrayList<Blog>();

	@Override
	public int getCount() {
		// With ads, the count is one more than the messages, for the pager: 3 messages and 2 ads
		// give 4 rows. If there are ads but no messages, the count is 0, so the pager is not shown
		// alone.
		if (mADs != null && mADs.size() > 0) {
			if (mDatas == null || mDatas.size() == 0)
				return 0;
			else
				return mDatas.size() + 1;
		} else if (mDatas != null)
			return mDatas.size();
		else
			return 0;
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

		// The pager row is built new on every bind and kept in mViewPager so setADs can reach the
		// one currently shown.
		if (position == 1 && mADs != null && mADs.size() > 0) {
			convertView = new BBSViewPager(parent.getContext());
			mViewPager = (BBSViewPager) convertView;
			mViewPager.setData(mADs);

		} else {
			// A recycled pager has no ViewHolder tag, so it is replaced with a freshly inflated
			// message row instead of being reused.
			if (convertView == null || convertView instanceof BBSViewPager) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bbs_item, null);

				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView.findViewById(R.id.bbs_name);
				viewHolder.content = (TextView) convertView.findViewById(R.id.bbs_content);
				viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.bbs_avatar);
				viewHolder.time = (TextView) convertView.findViewById(R.id.bbs_time);
				viewHolder.location = (TextView) convertView.findViewById(R.id.bbs_location_text);
				viewHolder.locationIcon = (ShapeImage) convertView.findViewById(R.id.bbs_location_icon);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// the ad pager takes row 1, so later rows shift back by one
			if (position > 1 && mADs != null && mADs.size() > 0)
				position = position - 1;

			viewHolder.name.setText(mDatas.get(position).customer_name);
			viewHolder.content.setText("                              " + mDatas.get(position).content);
			viewHolder.time.setText(timeAgo(mDatas.get(position).date_created));
			ImageLoader.getInstance().displayImage(mDatas.get(position).customer_avatar, viewHolder.avatar);
			viewHolder.locationIcon.setColor(0xffB9B9B9);
			// Show department
			if (!StrUtils.isEmpty(mDatas.get(position).department_name)) {
				viewHolder.location.setText(mDatas.get(position).department_name);
				viewHolder.location.setVisibility(View.VISIBLE);
				viewHolder.locationIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.location.setText(mDatas.get(position).department_name);
				viewHolder.location.setVisibility(View.INVISIBLE);
				viewHolder.locationIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public void setData(List<BBSMessage> datas) {
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * The pager only exists after getView has built row 1; before that, the new ads reach it when
	 * that row is next bound.
	 */
	public void setADs(List<Blog> datas) {
		this.mADs = datas;
		if (mViewPager != null)
			mViewPager.setData(datas);
		this.notifyDataSetChanged();
	}

	private class ViewHolder {

		TextView name;
		TextView content;
		CircleImageView avatar;
		TextView time;
		TextView location;
		ShapeImage locationIcon;
	}

	/**
	 * Picks one of five labels by age, using thresholds of under 5 minutes, 30 minutes, 24 hours
	 * and 10 days. For example, a post from 2 hours ago falls in the third band. The date must not
	 * be null.
	 */
	private String timeAgo(Date d) {
		long delta = System.currentTimeMillis() - d.getTime();
		String time = "";

		if (delta < 1000 * 60 * 5) // 1 s * 60 * 5
		{
			time = "刚刚";
		} else if (delta < 1000 * 60 * 30) // 1 s * 60 * 30
		{
			time = "有一会了";
		} else if (delta < 1000 * 60 * 60 * 24) // 1 s * 60 * 60 * 24
		{
			time = "1天内";
		} else if (delta < 1000 * 60 * 60 * 24 * 10) // 1 s * 60 * 60 * 24 * 10
		{
			time = "1天前";
		} else {
			time = "很久以前";
		}

		return time;
	}
}
