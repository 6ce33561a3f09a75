/*
 * Parses version-check JSON text into an AppInfo with version code, name, description and size,
 * and absent fields default to zero or empty text.
 */
package com.alrilia.colorformula.api.parser;

import com.alrilia.colorformula.api.datamodel.AppInfo;
import com.alrilia.colorformula.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseAppInfo {

    public static AppInfo paeseAppInfo(String jsonString) throws JSONException {
        // Empty input is rejected up front, with the input as the message. Malformed text fails in
        // the JSONObject constructor instead.
        if (AppUtils.isEmpty(jsonString)) {
            throw new JSONException(jsonString);
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        AppInfo appInfo = new AppInfo();
        appInfo.setVersionCode(jsonObject.optInt("versionCode"));
        appInfo.setVersionName(jsonObject.optString("versionName"));
        appInfo.setDescription(jsonObject.optString("description"));
        appInfo.setSize(jsonObject.optLong("size"));
        return appInfo;
    }
}
