/*
 * Shows an already cached comment picture in a dialog, scaled to fit the screen. The picture's
 * server URL is rebuilt from the Environment in LocalDataBuffer and the two stored names, then
 * turned into a cache file name. That file is decoded and scaled by one factor so its longer side
 * matches the matching screen side, then shown with a close control. Nothing is downloaded here;
 * when the file is not in the cache, no dialog is built.
 */
package com.alrilia.colorformula.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.utils.Environment;
import com.alrilia.colorformula.utils.FileUtils;
import com.alrilia.colorformula.utils.ImageCacheUtil;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@SuppressLint("InflateParams")
public class CommentPicFragment extends DialogFragment {

	// fixed symbols so the formatted scale can be parsed back with Float.parseFloat
	private DecimalFormat FORMAT = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));

	/**
	 * Read back from the arguments in onCreateDialog, not kept from the constructor.
	 */
	private String fileName;
	private String serviceComponent;

	public CommentPicFragment() {
	}

	// Both names are kept in the arguments, so a dialog the system re-creates still finds its picture.
	public CommentPicFragment(String fileName, String serviceComponent) {
		Bundle args = new Bundle();
		args.putString("fileName", fileName);
		args.putString("serviceComponent", serviceComponent);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		fileName = getArguments().getString("fileName");
		serviceComponent = getArguments().getString("serviceComponent");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_comment_pic, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.comment_original_pic);

		Uri.Builder uriBuilder = new Uri.Builder();
		Environment environment = LocalDataBuffer.getInstance().getEnvironment();
		// A negative port means the URL has no ":port" part. The cache file name is derived from
		// the full string, query included, so any change to how it is built changes which file is
		// looked up.
		if (environment.getPort() >= 0) {
			uriBuilder.encodedPath("http://" + environment.getServiceHost() + ":" + environment.getPort() + File.separator
				+ environment.getServiceBasePath() + serviceComponent);
		} else {
			uriBuilder.encodedPath("http://" + environment.getServiceHost() + File.separator + environment.getServiceBasePath()
				+ serviceComponent);
		}
		uriBuilder.appendQueryParameter("fileName", fileName);

		// decodeFile yields null for a missing or undecodable file, and that skips the whole
		// dialog build.
		Bitmap imageBitmap = BitmapFactory.decodeFile(ImageCacheUtil.CACHE_DIR + File.separator + FileUtils.getFileNameFromUrl(uriBuilder.toString()));

		AlertDialog dialog = null;
		if (imageBitmap != null) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Display width and height in pixels form the box the picture is fitted into.
			int bw = display.getWidth();
			int bh = display.getHeight();

			float scale;
			float rescale;

			Bitmap object_bitmap;

			int w = imageBitmap.getWidth();
			int h = imageBitmap.getHeight();

			Matrix matrix = null;

			// scale the image so its longer side fits the screen
			if (w > h) {
				scale = (float) bw / w;
				// Example: a 2000x1000 image on a 1080x1920 screen gives 1080/2000 = 0.54,
				// formatted as ".54" and parsed back to 0.54. A ratio like 0.5625 rounds to 0.56,
				// leaving the scaled side a few pixels short of the screen.
				rescale = Float.parseFloat(FORMAT.format(scale));
				matrix = new Matrix();
				matrix.postScale(rescale, rescale);
			} else if (w < h) {
				scale = (float) bh / h;
				rescale = Float.parseFloat(FORMAT.format(scale));
				matrix = new Matrix();
				matrix.postScale(rescale, rescale);
			} else if (w == h) {
				// A square image fits the shorter screen side: 800x800 on a 1080x1920 screen gives
				// 1080/800 = 1.35.
				if (bw >= bh) {
					scale = (float) bh / h;
				} else {
					scale = (float) bw / w;
				}
				rescale = Float.parseFloat(FORMAT.format(scale));
				matrix = new Matrix();
				matrix.postScale(rescale, rescale);
			}

			// Applies the matrix to the whole source with filtering, producing the resized copy
			// that is shown.
			object_bitmap = Bitmap.createBitmap(imageBitmap, 0, 0, w, h, matrix, true);

			imageView.setImageBitmap(object_bitmap);

			TextView miss = (TextView) view.findViewById(R.id.comment_pic_miss);
			miss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the dialog fragment when the close text is tapped.
					CommentPicFragment.this.dismiss();
				}
			});
			builder.setView(view);
			dialog = builder.create();
		}
		return dialog;
	}
}
