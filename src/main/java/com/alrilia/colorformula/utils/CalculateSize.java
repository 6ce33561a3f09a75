package com.alrilia.colorformula.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Conversions between dp and pixels.
 */
public class CalculateSize {

	public enum Target {
		WIDTH, HEIGHT
	}

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * The view's measured width or height in dp; 0 before the view has been laid out.
	 */
	public static float getTvDipSize(Context context, TextView tv, Target target) {
		float density = context.getResources().getDisplayMetrics().density;
		int px = target == Target.WIDTH ? tv.getWidth() : tv.getHeight();
		return px / density;
	}
}
