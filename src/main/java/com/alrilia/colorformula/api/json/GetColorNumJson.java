/*
 * Turns colour-code data into JSON arrays of two shapes: getCheck wraps one vendor/model/number
 * triple in a one-element array, while getSub expands a ColorNumber into one object per
 * ColorNumberItem. Both pass JSONException up to the caller rather than catching it.
 */
package com.alrilia.colorformula.api.json;

import com.alrilia.colorformula.api.datamodel.ColorNumber;
import com.alrilia.colorformula.api.datamodel.ColorNumberItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetColorNumJson {

	public GetColorNumJson(){}
	
	/**
	 * The result always holds exactly one object; only the number is read from cnItem.
	 */
	public static JSONArray getCheck(long carVendorId, long carModelId, ColorNumberItem cnItem) throws JSONException {
		JSONArray arrayColorNums = new JSONArray();
		JSONObject subJson = new JSONObject();
		subJson.put("carVendorId", carVendorId);
		subJson.put("carModelId", carModelId);
		subJson.put("number",     cnItem.getNumber());
		arrayColorNums.put(subJson);
		return arrayColorNums;
	}
	
	public static JSONArray getSub(ColorNumber colorNumber) throws JSONException {
		JSONArray arrayColorNums = new JSONArray();
		ArrayList<ColorNumberItem> cnis = colorNumber.getColorNumberItems();
		
		// Per entry, only the id, names and number come from the item. Percent, vendor, model,
		// isVerified and userId are copied from the parent ColorNumber, so every element repeats
		// them. An empty item list yields [].
		for(ColorNumberItem cni : cnis) {
			JSONObject subJson = new JSONObject();
			subJson.put("id",             cni.getId());			   //id
			subJson.put("name",           cni.getColorname());	   //中文名称
			subJson.put("englishName",    cni.getEnglishName());   //英文名称
			subJson.put("number", cni.getNumber());	//颜色代号
			//重量百分比
			subJson.put("percent", colorNumber.getPercent());
			JSONObject jsonCaVendor = new JSONObject();
			//车厂id
			jsonCaVendor.put("id", colorNumber.getCarVendorId());
			//车厂中文名称
			jsonCaVendor.put("name", colorNumber.getCarVendor());
			//车厂英文名称
			jsonCaVendor.put("englishName", colorNumber.getCarVendorEnglish());
			subJson.put("carVendor", jsonCaVendor);
			JSONObject jsonCarModel = new JSONObject();
			//车型id
			jsonCarModel.put("id", colorNumber.getCarModelId());
			//车型中文名称
			jsonCarModel.put("name", colorNumber.getCarModel());
			//车型英文名称
			jsonCarModel.put("englishName", colorNumber.getCarModelEnglish());
			subJson.put("carModel", jsonCarModel);
			//是否已验证
			subJson.put("isVerified", colorNumber.getIsVerified());
			//用户ID
			subJson.put("userId", colorNumber.getUserId());
			
			arrayColorNums.put(subJson);
		}
		return arrayColorNums;
	}

}
