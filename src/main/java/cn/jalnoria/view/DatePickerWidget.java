/*
 * Wraps a DatePicker in a dialog whose range and start date come from "yyyy-MM-dd" strings parsed
 * by the setters. The setters must run before show(), which builds a fresh picker and dialog each
 * time; getCurrentValue() reads that picker, so it works only after show(). When enabled, the
 * title follows the picked date.
 */
package cn.jalnoria.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import cn.jalnoria.R;

import java.util.Calendar;

/**
 * A date dialog between a min and a max date (both "yyyy-MM-dd"), opening at an initial value;
 * "完成" calls the finish listener, which reads getCurrentValue().
 */
public class DatePickerWidget {

    private final Context mContext;
    private Calendar mMin;
    /**
     * Null when unset or unreadable; a null bound sets no limit on that side.
     */
    private Calendar mMax;
    private Calendar mInit;
    private boolean mShowValueOnTitle;
    private View.OnClickListener mFinishListener;
    private DatePicker mPicker;
    private AlertDialog mDialog;

    public DatePickerWidget(Context context) {
        mContext = context;
    }

    public void setMaxValue(String value) {
        mMax = parse(value);
    }

    public void setMinValue(String value) {
        mMin = parse(value);
    }

    public void setInitValue(String value) {
        mInit = parse(value);
    }

    public void setShowValueOnTitle(boolean show) {
        mShowValueOnTitle = show;
    }

    public void setOnFinishClickListener(View.OnClickListener listener) {
        mFinishListener = listener;
    }

    /** The picked date as "yyyy-MM-dd". */
    public String getCurrentValue() {
        return String.format("%04d-%02d-%02d", mPicker.getYear(), mPicker.getMonth() + 1, mPicker.getDayOfMonth());
    }

    public void show() {
        mPicker = new DatePicker(mContext);
        mPicker.setCalendarViewShown(false);
        if (mMin != null) {
            mPicker.setMinDate(mMin.getTimeInMillis());
        }
        if (mMax != null) {
            mPicker.setMaxDate(mMax.getTimeInMillis());
        }
        // The start date falls back from the initial value to the max to today, then is clamped
        // into [min, max]: with an initial date after max it opens on max.
        Calendar start = mInit != null ? mInit : (mMax != null ? mMax : Calendar.getInstance());
        if (mMax != null && start.after(mMax)) {
            start = mMax;
        }
        if (mMin != null && start.before(mMin)) {
            start = mMin;
        }
        // mDialog is assigned only after init, so the listener checks it before retitling.
        mPicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if (mShowValueOnTitle && mDialog != null) {
                            mDialog.setTitle(getCurrentValue());
                        }
                    }
                });
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mShowValueOnTitle ? getCurrentValue() : mContext.getString(R.string.view_pick_date))
                .setView(mPicker)
                .setNegativeButton(R.string.view_cancel, null)
                .setPositiveButton(R.string.view_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mFinishListener != null) {
                            // The picker itself is passed as the clicked view; the listener reads
                            // the date through getCurrentValue().
                            mFinishListener.onClick(mPicker);
                        }
                    }
                })
                .create();
        mDialog.show();
    }

    /**
     * Reads "yyyy-MM-dd"; a month or day of 00 counts as 1 ("1900-00-00" is 1 January 1900).
     * Anything else unreadable, such as "null" or "0000-00-00", gives null.
     */
    private static Calendar parse(String value) {
        try {
            // Any failure, including a null value, too few parts or non-digits, is caught below
            // and gives null: "2020-5" lacks a day part.
            String[] parts = value.trim().split("-");
            int year = Integer.parseInt(parts[0]);
            if (year < 1) {
                return null;
            }
            Calendar c = Calendar.getInstance();
            // Clearing zeroes the time fields, so the date is at midnight rather than the current
            // time.
            c.clear();
            // Calendar is lenient by default, so out-of-range values roll over: "2020-13-01"
            // becomes 1 January 2021.
            c.set(year, Math.max(1, Integer.parseInt(parts[1])) - 1, Math.max(1, Integer.parseInt(parts[2])));
            return c;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
