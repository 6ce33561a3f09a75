/*
 * Lets the user get an image from a gallery pick or a camera capture, optionally crop it, preview
 * a downscaled bitmap, and hand that bitmap back to the caller as the "data" extra. Each button
 * starts a child activity with its own request code, and onActivityResult routes each result by
 * that code. Results update currentFilePath and currentImage. Cropping relies on currentFilePath
 * having been set by an earlier pick or capture. The path is kept in the saved instance state so a
 * camera result can still find its file if this activity is recreated.
 */
package com.alrilia.colorformula.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.cropimage.CropImage;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.ColorfulTextView.Colorful;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.Logger;

import java.io.File;
import java.util.Calendar;

public class SelectPictureActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = SelectPictureActivity.class.getName();

	/**
	 * The three request codes tell onActivityResult which child activity a result belongs to.
	 */
	private static final int REQUEST_CODE_GET_IMAGE = 0x0141;
	private static final int REQUEST_CODE_TAKE_PICTURE = 0x0142;
	private static final int REQUEST_CODE_CUT_PICTURE = 0x0143;

	/**
	 * Both sizes are in pixels. IMAGE_SIZE is the width and height passed to resizeBitmapFromFile
	 * for previews, and CROP_IMAGE_SIZE becomes the crop intent's outputX and outputY.
	 */
	private static final int IMAGE_SIZE = 200;
	private static final int CROP_IMAGE_SIZE = 200;
	private static final String KEY_FILE_PATH = "currentFilePath";
	/**
	 * Built once, when the class loads, from the external storage root.
	 */
	private static final String CAPTURE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "DCIM"
			+ File.separator + "Camera";

	/**
	 * currentImage is the bitmap returned on finish. A crop replaces it but leaves currentFilePath
	 * pointing at the uncropped source.
	 */
	private Bitmap currentImage;
	private ImageView previewImage;
	private TextView previewImageHintText;

	private String currentFilePath;
	private ColorfulTextView finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_picture);
		// The camera may outlive this instance; its result comes back to the path saved below.
		if (savedInstanceState != null) {
			currentFilePath = savedInstanceState.getString(KEY_FILE_PATH);
		}

		ColorfulTextView choosePicture = (ColorfulTextView) findViewById(R.id.select_picture_activity_choose_image);
		choosePicture.setColorful(Colorful.GREEN);
		choosePicture.setOnClickListener(this);

		ColorfulTextView takePicture = (ColorfulTextView) findViewById(R.id.select_picture_activity_take_picture);
		takePicture.setColorful(Colorful.GREEN);
		takePicture.setOnClickListener(this);

		ColorfulTextView cutPicture = (ColorfulTextView) findViewById(R.id.select_picture_activity_cut_picture);
		cutPicture.setColorful(Colorful.GREEN);
		cutPicture.setOnClickListener(this);

		finish = (ColorfulTextView) findViewById(R.id.select_picture_activity_finish);
		finish.setColorful(Colorful.RED);
		finish.setOnClickListener(this);

		previewImage = (ImageView) findViewById(R.id.select_picture_activity_preview_image);
		previewImageHintText = (TextView) findViewById(R.id.select_picture_activity_preview_image_hint_text);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_FILE_PATH, currentFilePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logE("requestCode:" + requestCode + "--" + "resultCode:"
				+ resultCode);
		// Any result other than RESULT_OK is ignored, so the current preview stays as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GET_IMAGE:
				if (data != null) {
					Uri uri = data.getData();

					// The content URI is queried for its file path column. If the provider lacks
					// that column, index is -1 and a toast replaces the preview.
					Cursor cursor = this.getContentResolver().query(uri, null,
							null, null, null);
					if (cursor != null && cursor.getCount() != 0) {
						cursor.moveToFirst();
						int index = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (-1 == index)
							AppUtils.toastShort(this, "无法获取到该图片");
						else {
							// The path is saved so the crop button can later open this same file.
							currentFilePath = cursor.getString(index);
							currentImage = AppUtils.resizeBitmapFromFile(
									currentFilePath, IMAGE_SIZE, IMAGE_SIZE);
							previewImage.setImageBitmap(currentImage);

							previewImageHintText.setVisibility(View.GONE);
							finish.setVisibility(View.VISIBLE);
						}
					}
					// The cursor is closed whether or not it had any rows.
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				Logger.logI(currentFilePath);
				// The camera writes to the path chosen in onClick and returns no bitmap, so this
				// branch checks only that the file exists.
				File temp = new File(currentFilePath);
				if (temp.exists()) {
					currentImage = AppUtils.resizeBitmapFromFile(
							currentFilePath, IMAGE_SIZE, IMAGE_SIZE);
					previewImage.setImageBitmap(currentImage);

					previewImageHintText.setVisibility(View.GONE);
					finish.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_CODE_CUT_PICTURE:
				if (data != null) {
					// The crop intent set return-data, so the cropped bitmap arrives inline under
					// "data".
					currentImage = (Bitmap) data.getParcelableExtra("data");
					previewImage.setImageBitmap(currentImage);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_picture_activity_finish:
			Intent data = new Intent();
			Bundle extras = new Bundle();

			// The caller gets the bitmap itself under "data", not a file path.
			extras.putParcelable("data", currentImage);
			data.putExtras(extras);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.select_picture_activity_choose_image:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

			AppUtils.addComponent(this, intent);

			startActivityForResult(intent, REQUEST_CODE_GET_IMAGE);
			break;
		case R.id.select_picture_activity_take_picture:
			Intent mIntent = new Intent();
			mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// Millisecond timestamps give each capture a distinct file name unless two captures
			// happen in the same millisecond.
			long date = Calendar.getInstance().getTimeInMillis();
			// The path is set before launch so that onSaveInstanceState can persist it while the
			// camera runs.
			currentFilePath = CAPTURE_PATH + File.separator + date + ".jpg";
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(currentFilePath)));
			startActivityForResult(mIntent, REQUEST_CODE_TAKE_PICTURE);
			break;
		case R.id.select_picture_activity_cut_picture:
			// Cropping needs a source file, so with no earlier pick or capture a toast is shown
			// instead.
			if (AppUtils.isEmpty(currentFilePath)) {
				AppUtils.toastLong(SelectPictureActivity.this, R.string.toast_message_select_picture_null);
			} else {
				Intent intentCropIntent = getImageCropIntent(CROP_IMAGE_SIZE,
						CROP_IMAGE_SIZE);
				startActivityForResult(intentCropIntent, REQUEST_CODE_CUT_PICTURE);
			}
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Builds an explicit intent to the in-app CropImage activity for the file at currentFilePath.
	  * It asks for a 1:1 crop scaled to outputX by outputY, for example 200 by 200, and for the
	  * result as an inline bitmap. Because setClass makes the intent explicit, the action string
	  * does not choose the target. currentFilePath must be non-null, since new File(null) throws.
	  */
	 public Intent getImageCropIntent(int outputX, int outputY) {
         Intent intent = new Intent("com.alrilia.colorformula.action.CROP");
         intent.setClass(this,CropImage.class);
         intent.setType("image/*");
         intent.setData(Uri.fromFile(new File(currentFilePath)));
         intent.putExtra("crop", "true");
         intent.putExtra("aspectX", 1);
         intent.putExtra("aspectY", 1);
         intent.putExtra("outputX", outputX);
         intent.putExtra("outputY", outputY);
         intent.putExtra("return-data", true);
         return intent;
}
}
