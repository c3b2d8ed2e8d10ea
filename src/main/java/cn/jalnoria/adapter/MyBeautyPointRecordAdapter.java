/*
 * Lists point-history entries, showing each entry's signed change in points, its description and a
 * shortened date. The list comes from the constructor or from setDatas, which also calls
 * notifyDataSetChanged. A null list counts as zero rows.
 */
package cn.jalnoria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalnoria.R;
import cn.jalnoria.model.PointHistory;
import cn.jalnoria.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyBeautyPointRecordAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * One formatter is shared by all instances. SimpleDateFormat keeps mutable state, so it must
	 * not be used from more than one thread at a time.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss", Locale.getDefault());

	static class ViewHolder {
		TextView pointDate;
		TextView pointDescription;
		TextView pointText;
	}

	public MyBeautyPointRecordAdapter(Context cxt, List<PointHistory> list) {
		mPointHistoryList = list;
		mContext = cxt;
	}

	public MyBeautyPointRecordAdapter(Context cxt) {
		mContext = cxt;
	}

	public void setDatas(List<PointHistory> list) {

		this.mPointHistoryList = list;
		this.notifyDataSetChanged();
	}

	private List<PointHistory> mPointHistoryList;

	class ViewHeaderHolder {
		TextView mDateView;
		TextView mYearView;
	}

	@Override
	public int getCount() {
		return mPointHistoryList == null ? 0 : mPointHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		// This assumes a non-null list, since callers pass only positions below getCount.
		return mPointHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.view_point_history_item,
					null);
			holder = new ViewHolder();
			holder.pointText = (TextView) view
					.findViewById(R.id.point_history_item_points);
			holder.pointDescription = (TextView) view
					.findViewById(R.id.point_history_item_desc);
			holder.pointDate = (TextView) view
					.findViewById(R.id.point_history_item_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// points is a string and must parse as an integer, or Integer.valueOf throws
		// NumberFormatException. "15" is shown as "+15", while "0" and "-20" are shown as they
		// are.
		int pointsValue = Integer
				.valueOf(mPointHistoryList.get(position).points);
		if (pointsValue > 0) {
			holder.pointText.setText("+"
					+ mPointHistoryList.get(position).points);
		} else {
			holder.pointText
					.setText(mPointHistoryList.get(position).points);
		}
		holder.pointDescription
				.setText(mPointHistoryList.get(position).description);

		// If date_added doesn't match the pattern, the date view is emptied, so a recycled row
		// shows no earlier entry's date.
		try {
			holder.pointDate
					.setText(DateUtil.shortDate(sdf
							.parse(mPointHistoryList.get(position).date_added)));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.pointDate.setText("");
		}
		return view;
	}

	private String dateTimeToDate(String dateTime) {
		// Returns the first ten characters, the yyyy-MM-dd part of the stored pattern, and throws
		// if the string is shorter.
		return dateTime.substring(0, 10);
	}
}
