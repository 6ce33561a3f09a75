package com.alrilia.colorformula.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A share icon with a ring around it: a border width above 0 and a visible colour mark the chosen
 * share target. The caller redraws with invalidate().
 */
public class ShareIconView extends ImageView {

	private int borderWidth;
	private int colour = Color.TRANSPARENT;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ShareIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setColour(int colour) {
		this.colour = colour;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderWidth > 0) {
			paint.setStrokeWidth(borderWidth);
			paint.setColor(colour);
			float radius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		}
	}
}
