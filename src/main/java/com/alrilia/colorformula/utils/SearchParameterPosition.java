/*
 * Integer constants 0 to 6, one for each search parameter, from brand through paint brand.
 */
package com.alrilia.colorformula.utils;

public class SearchParameterPosition {

	public static final int BRAND = 0;
	
	public static final int VENDOR = 1;
	
	public static final int MODEL = 2;
	
	public static final int YEAR = 3;
	
	public static final int COLOR_NAME = 4;
	
	public static final int COLOR_NUMBER = 5;
	
	public static final int PAINT_BRAND = 6;
}
