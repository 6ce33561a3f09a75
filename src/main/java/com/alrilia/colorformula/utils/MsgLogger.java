package com.alrilia.colorformula.utils;

import android.util.Log;

/**
 * Error-level log with the caller's own tag. Logger keeps its fixed tag; this one does not.
 */
public class MsgLogger {
	private static final boolean OUTPUT = true;

	public static void e(String tag, String msg) {
		if (OUTPUT) {
			Log.e(tag, msg);
		}
	}
}
