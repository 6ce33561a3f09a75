package com.alrilia.colorformula.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {
	private Context context;

	public SystemUtil(Context context) {
		this.context = context;
	}

	/**
	 * True when a package of that name is installed (WeChat is "com.tencent.mm").
	 */
	public boolean isInstallWx(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
