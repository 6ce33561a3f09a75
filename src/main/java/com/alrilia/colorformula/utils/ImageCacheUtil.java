/*
 * Loads bitmaps for URLs. While storage is available, downloaded images are cached as files in
 * CACHE_DIR. Otherwise the bitmap is decoded straight from the URL.
 */
package com.alrilia.colorformula.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

public class ImageCacheUtil {
	
	private static final String TAG = ImageCacheUtil.class.getName();
	
	public static final String CACHE_DIR = android.os.Environment
			.getExternalStorageDirectory() + File.separator + "ColorFormula";
	
	/**
	 * On a cache miss, the stream is written to the file and closed in finally, then the bitmap is
	 * read back from that file. A null stream still leads to the file read. Any exception is
	 * rethrown to the caller.
	 */
	public static Bitmap bitmapFromUrl(String url, ImageSize imageSize) throws Exception {
		Bitmap bitmap = null;
		String fileName = FileUtils.getFileNameFromUrl(url);
		
		try {
			if (FileUtils.getStorangeState()) { 
				if (FileUtils.isFileExists(CACHE_DIR, fileName)) {
					bitmap = FileUtils.getBitmapFromFile(CACHE_DIR, fileName, imageSize);
				} else {
					InputStream is = AppUtils.getInputStreamFromUrl(url);
					if (is != null) {
						try {
							FileUtils.write2SDCard(CACHE_DIR, fileName, is);
						} finally {
							is.close();
						}
					}
					bitmap = FileUtils.getBitmapFromFile(CACHE_DIR, fileName, imageSize);
				}
			} else {
				bitmap = FileUtils.getBitmapFromUrl(url, imageSize);
			}
		} catch (Exception e) {
			throw e;
		}
		
		return bitmap;
	}

	/**
	 * PIC and AVATAR are shared mutable instances, so calling setImageSize on one changes it for
	 * every caller.
	 */
	public static class ImageSize {
		int width;
		int height;

		public static final ImageSize PIC = new ImageSize(300, 300);
		public static final ImageSize AVATAR = new ImageSize(100, 100);

		public ImageSize() {
		}

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
		
		public void setImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
