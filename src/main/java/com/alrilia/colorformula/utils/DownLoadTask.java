/*
 * Downloads a URL to one fixed apk path under ImageCacheUtil.CACHE_DIR on an AsyncTask and shows
 * bytes and progress on the given views. start sets the total text, then builds and runs the task.
 * The background loop adds to currentDownLoadSize, and onProgressUpdate reads it on the UI thread.
 * cancel sets a flag that the loop checks on each chunk and also cancels the task. The listener
 * hears only about a download that was not cancelled and whose file exists.
 */
package com.alrilia.colorformula.utils;

import android.os.AsyncTask;
import android.widget.TextView;

import com.alrilia.colorformula.api.datamodel.AppInfo;
import com.alrilia.colorformula.net.HttpRequest;
import com.alrilia.colorformula.ui.SpringProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class DownLoadTask {
	
	private static final String DOWNLOAD_PATH = ImageCacheUtil.CACHE_DIR + File.separator + "app";
	private static final String FILE_NAME = "colorformula.apk";
	
	private int currentDownLoadSize = 0;
	private AsyncTask<String, SpringProgressView, File> asyncTask;
	private OnDownloadListener downloadListener;
	private boolean cancel = false;
	
	public void setDownloadListener(OnDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
	
	public void start(final TextView current, TextView total, final AppInfo appInfo, String url, SpringProgressView progressBar) {
		// The bar is wrapped in an array so publishProgress can pass it as varargs, and it arrives
		// as values[0].
		final SpringProgressView[] progressBars = new SpringProgressView[] {progressBar};
		total.setText("/" + String.valueOf(appInfo.getSize()) + " byte");
		
		asyncTask = new AsyncTask<String, SpringProgressView, File>() {

			@Override
			protected File doInBackground(String... params) {
				InputStream inputStream = null;
				FileOutputStream fos = null;
				File file = null;
				try {
					HttpRequest httpReq = new HttpRequest(params[0]);
					inputStream = httpReq.getStream();
					file = new File(DOWNLOAD_PATH + File.separator
							+ FILE_NAME);
					// The folder is created if missing, and an older file is deleted so each
					// download starts from an empty file.
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					if (file.exists()) {
						file.delete();
					}
					byte[] buffer = new byte[1024];
					int bytesRead;
					fos = new FileOutputStream(file);
					// Copies in 1 KB chunks until the stream ends or cancel() sets the flag. Each
					// chunk pushes a progress update.
					while (!cancel) {
						bytesRead = inputStream.read(buffer);
						if (bytesRead == -1) {
							break;
						}
						fos.write(buffer, 0, bytesRead);
						currentDownLoadSize += bytesRead;
						publishProgress(progressBars);
						
						try {
							Thread.sleep(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					return file;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Only a failed download gets here; its partial file is no finished download.
				return null;
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			
			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);
				// The cancel check is repeated here, so a stopped loop's partial file never
				// reaches the listener.
				if (!cancel && result != null && result.exists() && downloadListener != null) {
					downloadListener.downloaded(result);
				}
			}
			
			@Override
			protected void onProgressUpdate(SpringProgressView... values) {
				super.onProgressUpdate(values);
				
				current.setText(String.valueOf(currentDownLoadSize));
				// Scales to thousandths of the size from AppInfo. Example: 512000 of 1024000 bytes
				// gives 500.
				int progress = (int) (currentDownLoadSize / (appInfo.getSize() * 1.0) * 1000);
				values[0].setCurrentCount(progress);
			}
		};
		
		asyncTask.execute(url);
	}
	
	/**
	 * cancel(true) interrupts the worker. The interrupted sleep is caught, and the flag ends the
	 * loop at the next check.
	 */
	public void cancel() {
		cancel = true;
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
	}
	
	public interface OnDownloadListener {
		public void downloaded(File file);
	}

}
