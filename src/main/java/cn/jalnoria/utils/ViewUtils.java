/*
 * Display helpers: dp-to-pixel conversion and the screen width in pixels.
 */
package cn.jalnoria.utils;

import android.content.Context;

import cn.jalnoria.JalnoriaApplication;

public class ViewUtils {

	/** dp to pixels, rounded. */
	public static int getPixels(float dp, Context context) {
		// Adding 0.5 before truncating rounds: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return JalnoriaApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}
}
