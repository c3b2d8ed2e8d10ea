/*
 * A Gallery that scales and fades each cover according to how far its centre is from the gallery's
 * centre, measured in cover widths. Enabling static transformations in both constructors makes the
 * Gallery ask getChildStaticTransformation for each child it draws.
 */
package cn.jalnoria.view.fancy;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose covers shrink and fade the farther they are from the centre.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private static final float MIN_SCALE = 0.75f;
    private static final float MIN_ALPHA = 0.5f;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Distance is capped at one cover width, and max(1, …) avoids dividing by zero for a
        // zero-width child. With a 600 px gallery and 200 px covers, a cover centred at 400 gets
        // 0.5, giving scale 0.875 and alpha 0.75. A cover centred at 500 or farther gets 0.75 and
        // 0.5.
        float distance = Math.min(1f, Math.abs(childCenter - center) / (float) Math.max(1, child.getWidth()));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        // The Transformation passed in may carry earlier values, so it is cleared before the alpha
        // and matrix are set.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        Matrix m = t.getMatrix();
        // Scaling around the child's own centre keeps each cover centred where the Gallery placed
        // it.
        m.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
