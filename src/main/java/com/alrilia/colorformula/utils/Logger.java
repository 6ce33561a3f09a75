/*
 * Writes messages to the Android log under one tag, each prefixed with the calling class and
 * method read from the stack trace. OUTPUT turns every logX method on or off at once.
 */
package com.alrilia.colorformula.utils;

import android.util.Log;

public class Logger {
	private static final String TAG="alrilia";
	private static final boolean OUTPUT=true;
	/**
	 * The fixed frame index only holds when this is called directly from a logX method. Calling it
	 * from any other depth names the wrong caller.
	 */
	private static StringBuilder getLogBase(){
		StringBuilder sb=new StringBuilder();
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		// On Android ste[0..3] are VMStack, Thread.getStackTrace, this method and logX; ste[4] is the caller.
		sb.append(ste[4].getClassName()).append('.').append(ste[4].getMethodName()).
		append("\t-\t");
		return sb;
	}
	public static void logV(String msg){
		if(OUTPUT){
			Log.v(TAG, getLogBase().append(msg).toString());
		}
	}
	public static void logD(String msg){
		if(OUTPUT){
			Log.d(TAG, getLogBase().append(msg).toString());
		}
	}
	public static void logI(String msg){
		if(OUTPUT){
			Log.i(TAG, getLogBase().append(msg).toString());
		}
	}
	public static void logW(String msg){
		if(OUTPUT){
			Log.w(TAG, getLogBase().append(msg).toString());
		}
	}
	public static void logE(String msg){
		if(OUTPUT){
			Log.e(TAG, getLogBase().append(msg).toString());
		}
	}
}
