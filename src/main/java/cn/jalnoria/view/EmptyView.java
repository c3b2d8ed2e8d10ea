package cn.jalnoria.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalnoria.R;

/**
 * The placeholder a list shows while it has no rows; its text depends on the list's kind.
 */
public class EmptyView extends TextView {

    public enum EmptyViewType {
        FavorEmpty(R.string.view_empty_favor);

        final int textRes;

        EmptyViewType(int textRes) {
            this.textRes = textRes;
        }
    }

    public EmptyView(Context context, EmptyViewType type) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setTextSize(16);
        setTextColor(getResources().getColor(R.color.view_text_grey));
        setText(type.textRes);
    }
}
