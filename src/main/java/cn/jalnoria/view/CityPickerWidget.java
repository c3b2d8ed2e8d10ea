/*
 * Loads the province, city and area tree once per widget and shows it as three NumberPicker wheels
 * side by side in a dialog. The chosen indices live in mProvince, mCity and mArea; the wheel
 * listeners update them, and cities() and areas() use them to find the current lists, so changing
 * a higher wheel resets and refills the lower ones. On confirm the indices are turned back into
 * locations for the listener.
 */
package cn.jalnoria.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.jalnoria.R;
import cn.jalnoria.model.Location;
import cn.jalnoria.utils.DbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with three wheels, province, city and area, over the local location data. "完成"
 * reports the names joined by spaces and the three chosen locations.
 */
public class CityPickerWidget {

    public interface LocationFinishListener {
        void onFinishClickListener(String location, Location province, Location city, Location area);
    }

    private final Context mContext;
    private final List<Location> mProvinces = new ArrayList<Location>();
    /**
     * Nested by index: mCities.get(p) holds the cities of province p, and mAreas.get(p).get(c)
     * holds the areas of city c in it.
     */
    private final List<List<Location>> mCities = new ArrayList<List<Location>>();
    private final List<List<List<Location>>> mAreas = new ArrayList<List<List<Location>>>();
    private int mProvince, mCity, mArea;
    private LocationFinishListener mListener;

    public CityPickerWidget(Context context) {
        mContext = context;
        DbUtil.getAllAddress(mProvinces, mCities, mAreas);
    }

    public void setInitValue(Location province, Location city, Location area) {
        // Order matters: cities() and areas() read mProvince and mCity, so each index must be set
        // before the next lookup. An unknown or null location gives -1, which Math.max turns into
        // the first entry.
        mProvince = Math.max(0, indexOf(mProvinces, province));
        mCity = Math.max(0, indexOf(cities(), city));
        mArea = Math.max(0, indexOf(areas(), area));
    }

    public void setOnFinishClickListener(LocationFinishListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker province = addWheel(wheels);
        final NumberPicker city = addWheel(wheels);
        final NumberPicker area = addWheel(wheels);
        fill(province, mProvinces, mProvince);
        fill(city, cities(), mCity);
        fill(area, areas(), mArea);
        // A new province resets city and area to their first entries and refills both wheels, so
        // the lower wheels never show entries of the old province.
        province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mProvince = newVal;
                mCity = 0;
                mArea = 0;
                fill(city, cities(), 0);
                fill(area, areas(), 0);
            }
        });
        city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mCity = newVal;
                mArea = 0;
                fill(area, areas(), 0);
            }
        });
        area.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mArea = newVal;
            }
        });
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.view_pick_location)
                .setView(wheels)
                .setNegativeButton(R.string.view_cancel, null)
                .setPositiveButton(R.string.view_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void finish() {
        Location p = get(mProvinces, mProvince);
        Location c = get(cities(), mCity);
        Location a = get(areas(), mArea);
        // Nothing is reported if any level has no entry, such as a province without cities, whose
        // wheel then shows a single blank.
        if (mListener != null && p != null && c != null && a != null) {
            mListener.onFinishClickListener(p.name + " " + c.name + " " + a.name, p, c, a);
        }
    }

    private List<Location> cities() {
        // Null when the index lies past the data; fill shows that as one blank entry.
        return mProvince < mCities.size() ? mCities.get(mProvince) : null;
    }

    private List<Location> areas() {
        List<List<Location>> byCity = mProvince < mAreas.size() ? mAreas.get(mProvince) : null;
        return byCity != null && mCity < byCity.size() ? byCity.get(mCity) : null;
    }

    private static Location get(List<Location> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static int indexOf(List<Location> list, Location location) {
        // Matches by location_id; for a null list or location the loop ends at once and gives -1.
        for (int i = 0; list != null && location != null && i < list.size(); i++) {
            if (list.get(i).location_id == location.location_id) {
                return i;
            }
        }
        return -1;
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(mContext);
        // Keeps the wheel's text field from taking focus, so tapping it doesn't open a keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, List<Location> list, int index) {
        int size = list == null ? 0 : list.size();
        // At least one entry: an empty or null list shows a single blank choice instead of an
        // empty range.
        String[] names = new String[Math.max(size, 1)];
        names[0] = "";
        for (int i = 0; i < size; i++) {
            names[i] = list.get(i).name;
        }
        // Displayed values are cleared before the range changes, so the old, possibly shorter name
        // array is never read with the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(false);
        // Clamped to the last entry; for example, index 4 over a two-name list selects 1.
        picker.setValue(Math.min(index, names.length - 1));
    }
}
