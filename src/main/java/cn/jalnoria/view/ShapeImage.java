/*
 * Paints an icon in one colour. With a drawable, setColor tints it through a SRC_IN colour filter,
 * which keeps the drawable's shape and replaces its colours. Without one, onDraw draws a centred
 * dot with the paint colour, which stays grey until setColor is called.
 */
package cn.jalnoria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon painted in one colour: its drawable is tinted, or without a drawable a dot is drawn.
 */
public class ShapeImage extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff999999);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            // The radius is a third of the shorter side, so a 90×60 view gets a dot of radius 20,
            // 40 px across.
            float r = Math.min(getWidth(), getHeight()) / 3f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        } else {
            super.onDraw(canvas);
        }
    }
}
