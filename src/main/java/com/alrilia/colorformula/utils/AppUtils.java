/*
 * Gathers static helpers that share no state: string checks and conversions, toasts that skip a
 * null context, bitmap downscaling, fetching a URL with retries, typed reads and writes to the
 * default SharedPreferences, hiding the keyboard, recursive file deletion, and pinning a gallery
 * app for an intent.
 */
package com.alrilia.colorformula.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

public class AppUtils {
	
	/**
	 * 判断字符串是否为空
	 * @param string
	 * @return
	 */
	public static boolean isEmpty(String string) {
		// True for null or zero length. Whitespace-only text counts as non-empty, so callers trim
		// first.
		return string == null || string.length() == 0 || "".equals(string);
	}

	/**
	 * 时间戳转日期格式
	 * @param formatString		需要转成的日期格式
	 * @param time				时间戳
	 * @return
	 */
	public static String timeFormat(String formatString, long time) {
		// A new formatter is made on each call and uses the default locale and time zone; time is
		// read as epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		return sdf.format(time);
	}
	
	/**
	 * 弹出Toast长时间
	 * @param context		上下文
	 * @param msg			消息
	 */
	public static void toastLong(Context context, String msg) {
		if(context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 弹出Toast短时间
	 * @param context		上下文
	 * @param msg			消息
	 */
	public static void toastShort(Context context, String msg) {
		if(context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 弹出Toast长时间
	 * @param context		上下文
	 * @param msg			消息
	 */
	public static void toastLong(Context context, int msg) {
		// This overload takes a string resource id rather than text.
		if(context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 弹出Toast短时间
	 * @param context		上下文
	 * @param msg			消息
	 */
	public static void toastShort(Context context, int msg) {
		if(context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Resize Bitmap
     * @param photoPath		照片路径
     * @return
     */
    public static Bitmap resizeBitmapFromFile(String photoPath, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
    	
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		
		int width = options.outWidth;
		int height = options.outHeight;
		// The sample size is the larger whole-number ratio plus one. Example: 4000x3000 with
		// limits of 1024x1024 gives 3 and 2, so s = 4, and the decode is about 1000x750. An image
		// that already fits gets s = 1. The decoder may round values that are not powers of two
		// down.
		int s = (width/maxWidth > height/maxHeight) ? width/maxWidth + 1 : height/maxHeight + 1;
		
		options.inJustDecodeBounds = false;
		options.inSampleSize = s;
		bitmap = BitmapFactory.decodeFile(photoPath, options);

		Logger.logI("original size" + width + "-----" + height);
		Logger.logI("output size" + options.outWidth + "-----" + options.outHeight);

    	return bitmap;
    }
    
    /**
     * 重新调整Bitmap大小
     * @param bitmap
     * @return
     */
    public static Bitmap resizeBitmapFromBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
    	Logger.logI("original size" + bitmap.getWidth() + "----" + bitmap.getHeight());
    	// If either side is over its limit, the bitmap is scaled to exactly maxWidth by maxHeight,
    	// without keeping its aspect ratio; otherwise the same bitmap is returned.
    	if(bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
    		Bitmap temp = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
    		if(temp != null) {
    			bitmap = temp;
    		}
    	}
    	Logger.logI("output size" + bitmap.getWidth() + "----" + bitmap.getHeight());
    	return bitmap;
    }

	/**
	 * Null or empty input returns two double-quote characters, not an empty string.
	 */
	public static String convertToUTF8(String str) {
		String result;
		if (str == null || str.length() == 0) {
			result = "\"\"";
			return result;
		}
		int l = str.length();
		int i;
		StringBuffer sb = new StringBuffer(l + 4);
		for (i = 0; i < l; i++) {

			char c = str.charAt(i);

			if (c >= ' ' && c < 128) { // 可打印的ASCII字符，直接拼接

				sb.append(c);
			} else { // 否则转换为 \\uXXXX 形式的16进制字符串
				String tmp = "000" + Integer.toHexString(c);
				sb.append("\\u" + tmp.substring(tmp.length() - 4));
			}

		}
		result = sb.toString();

		return result;
	}

	/**
	 * 获取格式化后的浮点数
	 * @param n
	 * @return
	 */
	public static String getFloatString(float n) {
		// Rounds to two decimals in the default locale, so 0.4 becomes "0.40"; some locales use a
		// comma as the decimal separator.
		return String.format("%.02f", n);
	}
	
	/**
	 * 字符串转float，出现异常返回0
	 * @param f
	 * @return
	 */
	public static float getFloat(String f) {
		// Empty or malformed text returns 0. A null argument throws NullPointerException, which
		// this catch does not handle.
		float result = 0;
		try {
			result = Float.valueOf(f);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据URL获取InputStream，最多尝试3次
	 * @param urls
	 * @return
	 */
	public static InputStream getInputStreamFromUrl(String urls) {
		InputStream inputStream = null;
		// Makes up to three attempts and stops at the first non-null stream; if all three fail, it
		// returns null.
		for (int i = 0; inputStream == null && i < 3; i++) {
			try {
				URL url = new URL(urls);
				inputStream = (InputStream) url.getContent();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return inputStream;
	}
	
	/**
	 * 写入本地用户配置
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void storeUserSession(Context context, String key, Object value) {
		if(context != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			// Only String, Integer, Boolean, Float and Long values are written. For any other
			// type, or null, the commit still runs but stores nothing. commit writes
			// synchronously.
			if(value instanceof String) {
				editor.putString(key, (String)value);
			} else if(value instanceof Integer) {
				editor.putInt(key, (Integer)value);
			} else if(value instanceof Boolean) {
				editor.putBoolean(key, (Boolean)value);
			} else if(value instanceof Float) {
				editor.putFloat(key, (Float)value);
			} else if(value instanceof Long) {
				editor.putLong(key, (Long)value);
			}
			editor.commit();
		}
	}
	
	/**
	 * 读取本地用户配置
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static Object getUserSession(Context context, String key, Object defValue) {
		if(context != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			Object value = defValue;
			// The getter is chosen by the runtime type of defValue, so a null or unsupported
			// default is returned without reading. If the stored value has a different type,
			// SharedPreferences throws ClassCastException.
			if(defValue instanceof String) {
				value = pref.getString(key, (String)defValue);
			} else if(defValue instanceof Integer) {
				value = pref.getInt(key, (Integer)defValue);
			} else if(defValue instanceof Boolean) {
				value = pref.getBoolean(key, (Boolean)defValue);
			} else if(defValue instanceof Float) {
				value = pref.getFloat(key, (Float)defValue);
			} else if(defValue instanceof Long) {
				value = pref.getLong(key, (Long)defValue);
			}
			return value;
		}
		return defValue;
	}
	
	/**
	 * 清除本地用户配置
	 * @param context
	 * @param key
	 */
	public static void clearUserSession(Context context, String key) {
		if(context != null && key != null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * 隐藏软键盘
	 * @param activity 
	 */
	public static void hideSoftKey(FragmentActivity activity) {
		if(activity != null) {
			InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view there is no window token, so the keyboard is left alone.
			if(activity.getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			} 
		}
	}
	
	/**
	 * 递归删除文件夹内的文件
	 * @param file
	 */
	public static void deleteFile(File file) {
		// Only plain files are deleted; every directory, including the one passed in, is left in
		// place, emptied of files.
		if(file.isDirectory()) {
			File[] fileNames = file.listFiles();
			if(fileNames != null) {
				for(File f : fileNames) {
					deleteFile(f);
				}
			}
		} else {
			file.delete();
		}
	}

    /**
     * 若有图库应用可处理该intent，则指定由其打开
     * @param context
     * @param intent
     */
    public static void addComponent(Context context, Intent intent) {
        // Lists the activities that can handle the intent and logs their packages. It then pins
        // the first one whose package name contains "gallery", matched case-sensitively; if none
        // matches, the intent is left unchanged.
        List<ResolveInfo> mApps;
        PackageManager packageManager = context.getPackageManager();
        mApps = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        StringBuilder sb=new StringBuilder();
        sb.append("可选择的应用： ");
        for(ResolveInfo resolveInfo : mApps){
            sb.append(resolveInfo.activityInfo.packageName+"   ");

        }
       MsgLogger.e("AppUtils",sb.toString());

        for(ResolveInfo resolveInfo : mApps){
            String packageName = resolveInfo.activityInfo.packageName;
            if( !packageName.contains("gallery")){
                continue;
            }
            String className = resolveInfo.activityInfo.name;
            Log.e("","packageName= "+packageName
                    +"   className= "+className);
            ComponentName cpn=new ComponentName(packageName,className);
            intent.setComponent(cpn);
            break;

        }
    }
}
