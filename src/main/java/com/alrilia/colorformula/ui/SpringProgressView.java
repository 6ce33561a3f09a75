/*
 * Draws a pill-shaped bar: a light-grey track over the whole view, then a fill from the left edge
 * shaded green to red. Each setter stores its value and calls invalidate() so onDraw repaints.
 */
package com.alrilia.colorformula.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded horizontal bar filled in the share currentCount / maxCount.
 */
public class SpringProgressView extends View {

	private float maxCount = 100f;
	private float currentCount;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		// Clamped to 0..maxCount as it stands now, so set maxCount first; with maxCount 100, a
		// count of 150 becomes 100.
		this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;

		paint.setShader(null);
		paint.setColor(Color.LTGRAY);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);

		if (maxCount > 0 && currentCount > 0) {
			// E.g. width 200 and count 25 of 100 give right = 50; the gradient spans only
			// 0..right.
			float right = getWidth() * currentCount / maxCount;
			paint.setShader(new LinearGradient(0, 0, right, 0, Color.GREEN, Color.RED,
					Shader.TileMode.CLAMP));
			rect.set(0, 0, right, getHeight());
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
