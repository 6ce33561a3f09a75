/*
 * Shows an image fetched from the network on a background AsyncTask, and falls back to a resource
 * id when the file name is empty or the fetch fails. setFileName builds the request URL from the
 * shared Environment and passes it to setUrl. The static collections mUrlArray and mListeners are
 * shared by every instance and merge requests for the same URL: the first view asking for it
 * starts the task, later views asking before it finishes only add their listener, and
 * onPostExecute notifies them all and then forgets the URL. An optional loading dialog is
 * dismissed on either outcome.
 */
package com.alrilia.colorformula.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alrilia.colorformula.dialog.MyLoadingDialog;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.Environment;
import com.alrilia.colorformula.utils.ImageCacheUtil;
import com.alrilia.colorformula.utils.ImageCacheUtil.ImageSize;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class InternetImageView extends ImageView {
	/**
	 * URLs with a download in progress; kept in step with the keys of mListeners.
	 */
	private static ArrayList<String> mUrlArray = new ArrayList<String>();
	private static HashMap<String, ArrayList<DownloadListener>> mListeners = new HashMap<String, ArrayList<DownloadListener>>();
	private MyLoadingDialog dialog;
	private boolean isSuccess=false;
	public InternetImageView(Context context) {
		super(context);
	}

	public InternetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InternetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFileName(String fileName, int defImageId, String serviceComponent) {
		setFileName(fileName, defImageId, ImageSize.AVATAR, serviceComponent,null);
	}

	public void setFileName(String fileName, int defImageId, ImageSize imageSize, String serviceComponent,MyLoadingDialog dialog) {
		this.dialog=dialog;
		// The literal text "null" counts as no file too, and goes straight to the default image.
		if (!AppUtils.isEmpty(fileName) && !fileName.equals("null")) {
			Uri.Builder builder = new Uri.Builder();
			Environment environment = LocalDataBuffer.getInstance().getEnvironment();
			// A port of 0 or more is written after the host; a negative port leaves it out.
			if (environment.getPort() >= 0) {
				builder.encodedPath("http://" + environment.getServiceHost() + ":"
						+ environment.getPort() + File.separator + environment.getServiceBasePath()
						+ serviceComponent);
			} else {
				builder.encodedPath("http://" + environment.getServiceHost() + File.separator
						+ environment.getServiceBasePath() + serviceComponent);
			}
			// The file name is passed as the fileName query parameter, which Uri.Builder encodes.
			builder.appendQueryParameter("fileName", fileName);
			setUrl(builder.toString(), defImageId, imageSize);
		} else {
			onFailed(defImageId);
		}
	}

	/**
	 * One listener per view, so every view waiting on a shared URL gets updated, and isSuccess
	 * holds its latest outcome.
	 */
	private DownloadListener listener = new DownloadListener() {

		@Override
		public void onLoadSuccess(Bitmap bitmap) {
			isSuccess=true;
			onSuccess(bitmap);
		}

		@Override
		public void onLoadFailed(int defImageId) {
			isSuccess=false;
			onFailed(defImageId);
		}
	};

	public void setUrl(String url, int defImageId, ImageSize imageSize) {
		Logger.logI(url);
		// Both collections are updated together, so a URL found in just one of them is treated as
		// a state that cannot occur and throws.
		if (mUrlArray.contains(url) && mListeners.containsKey(url)) {
			mListeners.get(url).add(listener);
		} else if (!mUrlArray.contains(url) && !mListeners.containsKey(url)) {
			mUrlArray.add(url);
			ArrayList<DownloadListener> listenerArray = new ArrayList<DownloadListener>();
			listenerArray.add(listener);
			mListeners.put(url, listenerArray);
			start(url, defImageId, imageSize);
		} else {
			throw new IllegalArgumentException("shouldn't come to here");
		}
	}

	private void start(final String url, final int defImageId, final ImageSize imageSize) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					bitmap = ImageCacheUtil.bitmapFromUrl(url, imageSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Runs on the UI thread; every waiting view gets the same bitmap, or on failure
				// the default image id passed by the view that started the task.
				ArrayList<DownloadListener> listeners = mListeners.get(url);
				for (DownloadListener listener : listeners) {
					if (result == null) {

						listener.onLoadFailed(defImageId);
					} else {
						listener.onLoadSuccess(result);
					}
				}
				// Dropping the URL afterwards lets a later request for it start a fresh download
				// instead of waiting.
				mUrlArray.remove(url);
				mListeners.remove(url);
			}
		}.execute();
	}

	protected void onSuccess(Bitmap bitmap) {
		setImageBitmap(bitmap);
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	protected void onFailed(int defImageId) {
		setImageResource(defImageId);
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	public boolean isDownloadSuccess(){
		return isSuccess;
	}
	
	protected interface DownloadListener {
		void onLoadSuccess(Bitmap bitmap);

		void onLoadFailed(int defImageId);
	}
}
