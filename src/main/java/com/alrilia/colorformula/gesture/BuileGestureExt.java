package com.alrilia.colorformula.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling into a direction: GESTURE_LEFT (1) hides the side menu, GESTURE_RIGHT
 * (2) shows it. Mostly vertical or short flings report nothing.
 */
public class BuileGestureExt {
	public static final int GESTURE_LEFT = 1;
	public static final int GESTURE_RIGHT = 2;

	/** Minimal horizontal travel of a fling, in dp. */
	private static final int MIN_DISTANCE = 80;

	public interface OnGestureResult {
		void onGestureResult(int direction);
	}

	private Context context;
	private OnGestureResult onGestureResult;

	public BuileGestureExt(Context context, OnGestureResult onGestureResult) {
		this.context = context;
		this.onGestureResult = onGestureResult;
	}

	public GestureDetector Buile() {
		final float minDistance = MIN_DISTANCE * context.getResources().getDisplayMetrics().density;
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy)) {
					return false;
				}
				onGestureResult.onGestureResult(dx < 0 ? GESTURE_LEFT : GESTURE_RIGHT);
				return true;
			}
		});
	}
}
