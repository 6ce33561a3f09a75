package com.alrilia.colorformula.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files of the image cache on external storage.
 */
public class FileUtils {

	/**
	 * A flat file name made from the whole URL, query included: the MD5 of the URL in hex, plus
	 * the URL's extension when it ends in one (".../image?fileName=a.jpg" keeps ".jpg").
	 */
	public static String getFileNameFromUrl(String url) {
		String name;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md5.digest(url.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			name = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			name = Integer.toHexString(url.hashCode());
		} catch (IOException e) {
			name = Integer.toHexString(url.hashCode());
		}
		String ext = url.substring(url.lastIndexOf('.') + 1);
		if (ext.length() < url.length() && ext.matches("[A-Za-z0-9]{1,5}")) {
			name = name + "." + ext;
		}
		return name;
	}

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean getStorangeState() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState());
	}

	public static boolean isFileExists(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * Decodes the file downsampled to about size.width x size.height; null if it cannot be read.
	 */
	public static Bitmap getBitmapFromFile(String dir, String fileName, ImageCacheUtil.ImageSize size) {
		return AppUtils.resizeBitmapFromFile(dir + File.separator + fileName, size.width, size.height);
	}

	/**
	 * Copies the stream into dir/fileName, creating the folder first.
	 */
	public static void write2SDCard(String dir, String fileName, InputStream in) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Downloads and decodes the image without caching it, downsampled as getBitmapFromFile does.
	 */
	public static Bitmap getBitmapFromUrl(String url, ImageCacheUtil.ImageSize size) throws IOException {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = Math.max(options.outWidth / size.width, options.outHeight / size.height) + 1;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Copies the rest of the stream; neither stream is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
