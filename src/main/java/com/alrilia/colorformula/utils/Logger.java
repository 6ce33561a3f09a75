package com.alrilia.colorformula.utils;

import android.util.Log;

public class Logger {
	private static final String TAG="alrilia";
	private static final boolean OUTPUT=true;
	private static StringBuilder getLogBase(){
		StringBuilder sb=new StringBuilder();
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		sb.append(ste[6].getClassName()).append('.').append(ste[6].getMethodName()).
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
