/*
 * Checks for a newer app version. checkUpdate can show a progress dialog, then sends a
 * CheckUpdateRequest and passes the server's AppInfo to checkVersion. checkVersion compares that
 * version code with the installed package's and shows a DownloadAppDialog when the server's code
 * is higher. When hasProgress is false the check runs silently, with no dialog and no up-to-date
 * toast. The context must be a FragmentActivity, because checkVersion casts it to reach the
 * fragment manager.
 */
package com.alrilia.colorformula.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.AppInfo;
import com.alrilia.colorformula.api.request.CheckUpdateRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.CheckUpdateResponse;
import com.alrilia.colorformula.fragment.DownloadAppDialog;

public class UpdateManage {

	public static void checkUpdate(final Context context, final boolean hasProgress){
		final ProgressDialog dialog = new ProgressDialog(context);
		if(hasProgress) {
			dialog.setMessage(context.getString(R.string.progress_dialog_message_check_update));
			dialog.show();
		}
		CheckUpdateRequest requset = new CheckUpdateRequest();
		requset.start(new APIResponseHandler<CheckUpdateResponse>() {

			@Override
			public void handleResponse(CheckUpdateResponse response) {
				// The dialog was shown only when hasProgress is true, so it is dismissed under the
				// same condition.
				if(hasProgress) dialog.dismiss();
				AppInfo appInfo = response.getAppInfo();
				checkVersion(context, appInfo, hasProgress);
			}

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				// Apart from closing the dialog, errors are dropped and the user is told nothing.
				if(hasProgress) dialog.dismiss();
			}

		});
	}

	private static void checkVersion(Context context, AppInfo serverAppInfo, boolean hasProgress){
		AppInfo installedAppInfo = getVersionOfApp(context, context.getPackageName());
		// For example, installed code 5 and server code 7 open the download dialog. Equal codes
		// fall to the toast, which appears only for a check the user can see.
		if(installedAppInfo.getVersionCode() < serverAppInfo.getVersionCode()){
			DownloadAppDialog dialog = new DownloadAppDialog(serverAppInfo);
			dialog.show(((FragmentActivity)context).getSupportFragmentManager(), null);
		}else if(hasProgress){
			AppUtils.toastLong(context, R.string.toast_message_already_new_version);
		}
	}
	/**
	 * Copies the installed version code and name into a new AppInfo, and returns null when the
	 * package name is not found.
	 */
	private static AppInfo getVersionOfApp(Context context, String pkgName){
		PackageManager pkgManager = context.getPackageManager();
		AppInfo appInfo = null;
		try {
			PackageInfo packInfo = pkgManager.getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);
			appInfo = new AppInfo();
			appInfo.setVersionCode(packInfo.versionCode);
			appInfo.setVersionName(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appInfo = null;
		}
		return appInfo;
	}
}
