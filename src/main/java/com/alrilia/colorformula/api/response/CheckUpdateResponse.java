/*
 * Hands the raw reply text to ParseAppInfo.paeseAppInfo and keeps the AppInfo it returns for
 * getAppInfo.
 */
package com.alrilia.colorformula.api.response;

import com.alrilia.colorformula.api.datamodel.AppInfo;
import com.alrilia.colorformula.api.parser.ParseAppInfo;

import org.json.JSONException;

public class CheckUpdateResponse extends APIResponse {
	
	private AppInfo appInfo;
	
	public CheckUpdateResponse(String response) throws JSONException {
		appInfo = ParseAppInfo.paeseAppInfo(response);
	}
	
	public AppInfo getAppInfo(){
		return appInfo;
	}
}
