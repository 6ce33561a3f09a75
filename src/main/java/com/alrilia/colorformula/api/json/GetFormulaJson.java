/*
 * Serialises a Formula for upload. get writes the plain fields, then goes down through
 * getFormulaItem, getMatserbatch and getDensity to nest each item's masterbatch and its densities.
 * The user id comes from the account stored in LocalDataBuffer, so one must be loaded before get
 * is called. Every method is static and passes JSONException up to the caller.
 */
package com.alrilia.colorformula.api.json;

import com.alrilia.colorformula.api.datamodel.Density;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.datamodel.Masterbatch;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFormulaJson {
	
	public GetFormulaJson() {
		
	}
	
	public static JSONObject get(Formula formula) throws JSONException {
		JSONObject json = new JSONObject();
		LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
		//用户ID
		json.put("userId", localDataBuffer.getAccount().getId());
		// gainType maps Type.NORMAL to "normal" and any other value, null included, to "private".
		json.put("type", gainType(formula.getType()));					         //配方类别
		json.put("carBrand", formula.getCarBrand());				             //汽车品牌
		json.put("carVendor", formula.getCarVendor());				             //车厂
		json.put("carModel", formula.getCarModel());				             //车型
		json.put("paintBrand", formula.getPaintBrand());			             //油漆品牌
		json.put("color", formula.getColorName());				                 //颜色
		json.put("carBrandEn", formula.getCarBrandEn());				         //汽车品牌英语
		json.put("carVendorEn", formula.getCarVendorEn());				         //车厂英语
		json.put("carModelEn", formula.getCarModelEn());		                 //车型英语
		json.put("paintBrandEn", formula.getPaintBrandEn());				     //油漆品牌英语
		// Only the English colour is defaulted: a null becomes "", so "englishColor" is always
		// present, while other null getters drop their keys.
		json.put("englishColor", formula.getEnglishColor() == null ? "" : formula.getEnglishColor());  //颜色英语
		json.put("colorNum", formula.getColorNumber());			                 //颜色代号
		// The year goes out as text through String.valueOf rather than as a JSON number.
		json.put("year", String.valueOf(formula.getYear()));     				 //年份/型号
		json.put("lightness", formula.getLightness());		                     //亮度
		json.put("saturation", formula.getSaturation());			             //饱和度
		json.put("hue", formula.getHue());				                         //色相
		json.put("lightnessEn", formula.getLightnessEn());		                 //亮度英语
		json.put("saturationEn", formula.getSaturationEn());	                 //饱和度英语
		json.put("hueEn", formula.getHueEn());			                         //色相英语
		json.put("remarks", formula.getRemark());			  			         //备注
		// The image and category keys are written only when set; the category is sent as its
		// toString() text.
		if(!AppUtils.isEmpty(formula.getImage())) {
			json.put("imageName", formula.getImage());                           //图片
		}
		
		if(formula.getCategory() != null) {  
			json.put("category", formula.getCategory().toString());              //种类
		}

		ArrayList<FormulaItem> formulaItems = formula.getItems();				 //配方项
		// The item list must be non-null; an empty list leaves "formulaItems" out entirely rather
		// than sending [].
		if(formulaItems.size() > 0) {
			
			JSONArray formulaItemsArray = new JSONArray();
			for(FormulaItem formulaItem : formulaItems) {
				formulaItemsArray.put(getFormulaItem(formulaItem));
			}
			
			json.put("formulaItems", formulaItemsArray);
		} 
		
		JSONObject customFiledsJson = new JSONObject();
		HashMap<String, String> customFileds = formula.getCustomFields();		 //自定义字段
		// Only the keys color, colorNum and year are copied from the custom fields, and any others
		// are dropped. "customFields" is always written, as {} when the map is null or empty.
		if (customFileds != null && !customFileds.isEmpty()) {
			if (customFileds.containsKey("color")) {
				customFiledsJson.put("color", customFileds.get("color"));        //颜色描述
			}

			if (customFileds.containsKey("colorNum")) {
				customFiledsJson.put("colorNum", customFileds.get("colorNum"));  //颜色代号
			}

			if (customFileds.containsKey("year")) {
				customFiledsJson.put("year", customFileds.get("year"));          //年份、型号
			}
			
			json.put("customFields", customFiledsJson);
		} else {
			json.put("customFields", customFiledsJson);
		}
		
		return json;
	}
	
	public static JSONObject getFormulaItem(FormulaItem formulaItem) throws JSONException {		
		JSONObject json = new JSONObject();
		json.put("masterbatch", getMatserbatch(formulaItem.getMasterbatch())); //色母信息	
		// A masterbatch with a null or empty density list gets dosage "-" instead of the stored
		// dosage; getMatserbatch then omits "densities" for the same masterbatch.
		if ((formulaItem.getMasterbatch().getDensities()==null)
		 || (formulaItem.getMasterbatch().getDensities().size()==0))  {
			json.put("dosage", "-");										   //色母用量
		} else {
			json.put("dosage", formulaItem.getDosage());					   //色母用量		
		}
		return json;
	}
	
	public static JSONObject getMatserbatch(Masterbatch masterbatch) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", masterbatch.getId());								   //色母ID
		json.put("number", masterbatch.getColorNumber());					   //色母代号
		json.put("name", masterbatch.getColorName());						   //色母名称
		// A paint brand id of 0 becomes an explicit JSON null for "parentId", while "paintBrandId"
		// always carries the raw number, 0 included.
		if (masterbatch.getPaintBrandId() == 0) {
			json.put("parentId", JSONObject.NULL);							   //品牌ID
		} else {
			json.put("parentId", masterbatch.getPaintBrandId());               //品牌ID
		}
		json.put("paintBrandId", masterbatch.getPaintBrandId());			   //品牌ID
		
		ArrayList<Density> densities = masterbatch.getDensities();
		if (densities != null && densities.size() > 0) {
			JSONArray  jsonArray = new JSONArray();
			for (Density density : densities) {
				jsonArray.put(getDensity(density));
			}
			json.put("densities", jsonArray);								   //密度集合						   
		}
		return json;
	}
	
	public static JSONObject getDensity(Density density) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", density.getId());									   //密度ID
		json.put("masterbatch", density.getMasterbatchId());				   //色母ID
		json.put("density", density.getDensity());							   //密度
		// An empty temperature becomes an explicit JSON null. Otherwise the text is parsed, so
		// "25" is sent as 25. A non-numeric string throws NumberFormatException, which is
		// unchecked and escapes past the JSONException throws clause.
		if(AppUtils.isEmpty(density.getTemperature())) {
			json.put("temperature", JSONObject.NULL);							   //温度
		} else {
			json.put("temperature", Integer.valueOf(density.getTemperature()));
		}
		return json;
	}	
	
	private static String gainType(Formula.Type type) {
		return (Formula.Type.NORMAL == type) ? "normal" : "private";
	}

}
