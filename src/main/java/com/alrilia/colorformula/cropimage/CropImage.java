package com.alrilia.colorformula.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.utils.AppUtils;

/**
 * The crop screen. It shows the image of the intent's file Uri with a frame of aspectX:aspectY,
 * as large as fits and centred; the user drags the frame. Save returns RESULT_OK with the framed
 * part, scaled to outputX x outputY, as the Bitmap extra "data". Cancel, Back or an unreadable
 * image give RESULT_CANCELED.
 */
public class CropImage extends Activity {

	/** Longest side the image is decoded at. */
	private static final int MAX_IMAGE_SIZE = 1024;

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		Bitmap bitmap = uri == null ? null : AppUtils.resizeBitmapFromFile(uri.getPath(),
				MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(R.layout.activity_crop_image);

		cropView = new CropView(this, bitmap, intent.getIntExtra("aspectX", 0),
				intent.getIntExtra("aspectY", 0));
		((FrameLayout) findViewById(R.id.crop_image_content)).addView(cropView);

		findViewById(R.id.crop_image_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.crop_image_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void save() {
		Bitmap cropped = cropView.getCroppedBitmap();
		int outputX = getIntent().getIntExtra("outputX", 0);
		int outputY = getIntent().getIntExtra("outputY", 0);
		if (outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		Intent data = new Intent();
		data.putExtra("data", cropped);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The image fitted into the view, and the frame over it. The frame is kept in image
	 * coordinates, so the view's size never changes what is cropped.
	 */
	private static class CropView extends View {
		private Bitmap bitmap;
		private RectF frame = new RectF();
		private RectF shown = new RectF();
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
			super(context);
			this.bitmap = bitmap;
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			// Without an aspect the whole image is the frame.
			if (aspectX > 0 && aspectY > 0) {
				if (w * aspectY > h * aspectX) {
					w = h * aspectX / aspectY;
				} else {
					h = w * aspectY / aspectX;
				}
			}
			float left = (bitmap.getWidth() - w) / 2;
			float top = (bitmap.getHeight() - h) / 2;
			frame.set(left, top, left + w, top + h);
		}

		private float scale() {
			return Math.min(getWidth() / (float) bitmap.getWidth(),
					getHeight() / (float) bitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float scale = scale();
			float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
			float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
			shown.set(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
			canvas.drawBitmap(bitmap, null, shown, null);

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
			canvas.drawRect(dx + frame.left * scale, dy + frame.top * scale,
					dx + frame.right * scale, dy + frame.bottom * scale, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				float scale = scale();
				float moveX = (event.getX() - lastX) / scale;
				float moveY = (event.getY() - lastY) / scale;
				// The frame stays inside the image.
				moveX = Math.max(-frame.left, Math.min(moveX, bitmap.getWidth() - frame.right));
				moveY = Math.max(-frame.top, Math.min(moveY, bitmap.getHeight() - frame.bottom));
				frame.offset(moveX, moveY);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		Bitmap getCroppedBitmap() {
			int left = Math.round(frame.left);
			int top = Math.round(frame.top);
			int width = Math.max(1, Math.min(Math.round(frame.width()), bitmap.getWidth() - left));
			int height = Math.max(1, Math.min(Math.round(frame.height()), bitmap.getHeight() - top));
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		}
	}
}
