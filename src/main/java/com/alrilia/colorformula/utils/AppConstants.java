/*
 * Holds constants shared across the app: preference key strings, a file name, a span in
 * milliseconds, a share link prefix, a date pattern, a phone string and an English tip text for
 * the image upload page.
 */
package com.alrilia.colorformula.utils;

public class AppConstants {
	
	public static final String PREFERENCE_AUTO_LOGIN = "auto login";
	public static final String PREFERENCE_USER_NAME = "user name";
	public static final String PREFERENCE_PASS = "pass";
	public static final String PREFERENCE_REMEMBER_ME = "remember me";
	public static final String PREFERENCE_AUTOLOGIN_TIME = "auto login time";
	public static final String PREFERENCE_FIRST_LAUNCHER= "first launcher";
	
	public static final String SUPER_USER_FILE_NAME = "super";
	
	public static final long TWO_WEEKS_MILLISECONDS = 7*24*60*60*1000L;
	
	public static final String SHARE_CONTENT_URL_FRONTPART = "http://share.example/formula/detail/";
	
	/**
	 * In SimpleDateFormat syntax: a four-digit year, then a two-digit month and a two-digit day,
	 * separated by dashes.
	 */
	public static final String USER_INTEGRAL_ITEM_DATE_FORMATE = "yyyy-MM-dd";

    public static final String SERVER_PHONE = "000-00000000-000";

    /**
     * 上传图片页面的英文提示
     */
    public static final String UPLOAD_IMAGE_FRAGMENT_REMARK_ENGLISH_TIPS = "Please read remarks in Chinese edition,Thank U";
}
