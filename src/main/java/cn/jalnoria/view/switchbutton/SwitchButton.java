/*
 * Draws an on/off switch itself. The constructor removes the button and background drawables, and
 * onMeasure asks for 51×31 dp unless the parent's spec overrides it. onDraw paints a rounded track
 * in the on or off colour with a white knob at the right or left end. CompoundButton's click
 * handling toggles the state through setChecked, whose override repaints.
 */
package cn.jalnoria.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.jalnoria.R;

/**
 * An on/off switch drawn as a rounded track with a round knob; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces a redraw so the track colour and the knob's side follow the new state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (51 * mDensity), widthMeasureSpec),
                resolveSize((int) (31 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height rounds the track ends fully and puts the knob's centre one radius in
        // from either end. At 31 dp and density 2, r is 31 px, and the knob's radius is 27 px
        // after the 2 dp inset.
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(getResources().getColor(isChecked() ? R.color.view_switch_on : R.color.view_switch_off));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        float inset = 2 * mDensity;
        float cx = isChecked() ? w - r : r;
        mPaint.setColor(0xffffffff);
        canvas.drawCircle(cx, r, r - inset, mPaint);
    }
}
