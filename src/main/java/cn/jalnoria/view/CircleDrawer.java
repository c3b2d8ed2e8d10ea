/*
 * Image view that draws only a pie slice of its bitmap, sweeping degree degrees clockwise from the
 * 3 o'clock position; setDegree updates the angle and redraws.
 */
package cn.jalnoria.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按角度绘制图片的扇形部分
 */
public class CircleDrawer extends ImageView {
    private float degree;
    public static final int REDRAW = 101;
    public static final int FULL = 102;
    public int status = REDRAW;

    private android.graphics.Paint mPaint = new Paint();

    @SuppressLint("NewApi")
    public CircleDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // clipPath in onDraw is not supported by hardware acceleration on older Android versions,
        // hence the software layer.
        setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
    }

    /**
     * In REDRAW status the angle is capped at 359, so 400 becomes 359; any other status always
     * draws the 359-degree slice.
     */
    public void setDegree(float degree) {
        if (status == REDRAW) {
            this.degree = degree;
            if (this.degree >= 359) {
                this.degree = 359;
            }
        } else {
            this.degree = 359;
        }

        invalidate();

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        BitmapDrawable img = (BitmapDrawable) getDrawable();
        Path arcPath = new Path();
        // Center, arc along the oval that fills the view, then back to center; degree 90 clips to
        // the quarter from 3 to 6 o'clock.
        arcPath.moveTo(this.getWidth() / 2, this.getHeight() / 2);
        arcPath.arcTo(new RectF(0, 0, this.getWidth(), this.getHeight()), 0,
                degree);
        arcPath.lineTo(this.getWidth() / 2, this.getHeight() / 2);
        canvas.clipPath(arcPath);

        // The drawable must be a BitmapDrawable; its bitmap is drawn unscaled at the top-left
        // corner, ignoring the scale type.
        canvas.drawBitmap(img.getBitmap(), new Matrix(), mPaint);

    }
}
