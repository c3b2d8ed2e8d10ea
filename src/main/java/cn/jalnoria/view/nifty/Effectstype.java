/*
 * Each constant builds a fresh Animation for a duration in milliseconds; NiftyDialogBuilder plays
 * it on the dialog's root view when the dialog is shown.
 */
package cn.jalnoria.view.nifty;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The entrance animations of NiftyDialogBuilder.
 */
public enum Effectstype {
    Shake {
        @Override
        Animation create(int duration) {
            Animation a = new TranslateAnimation(0, 30, 0, 0);
            // The cycle interpolator swings the 30 px horizontal shift back and forth four times
            // within the duration.
            a.setInterpolator(new CycleInterpolator(4));
            a.setDuration(duration);
            return a;
        }
    };

    abstract Animation create(int duration);
}
