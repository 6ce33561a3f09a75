/*
 * Application subclass that stores the running instance statically in onCreate so getInstance can
 * return it.
 */
package com.alrilia.colorformula;

import com.baidu.frontia.FrontiaApplication;

public class ColorFormulaApp extends FrontiaApplication {

	private static ColorFormulaApp instance;

	public static ColorFormulaApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
