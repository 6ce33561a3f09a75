/*
 * Packs an ImageFormula's car, remark and image-name fields into one JSONObject, tagged with the
 * id of the account held in LocalDataBuffer; JSONException goes to the caller.
 */
package com.alrilia.colorformula.api.json;

import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageFormulaJson {
	
	public GetImageFormulaJson() {
		
	}

    public static JSONObject get(ImageFormula imageFormula) throws JSONException {
        JSONObject json = new JSONObject();
        LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
        // An account must be stored in the buffer before this call.
        json.put("userId", localDataBuffer.getAccount().getId());            //用户ID
        json.put("carBrand", imageFormula.getCarBrand());                    //汽车品牌
        json.put("carBrandEn", imageFormula.getCarBrandEn());                //汽车品牌英文
        json.put("carVendor", imageFormula.getCarVendor());                  //车厂
        json.put("carVendorEn", imageFormula.getCarVendorEn());              //车厂英文
        json.put("carModel", imageFormula.getCarModel());                    //车型
        json.put("carModelEn", imageFormula.getCarModelEn());                //车型英文
        json.put("remarks", imageFormula.getRemarks());                      //备注
        json.put("remarksEn", imageFormula.getRemarksEn());                  //备注英文
        json.put("imageName", imageFormula.getImageName());                  //色母配方图片
        // "created" is put with null, which removes the key, so the output has no "created" entry;
        // other getters that return null likewise drop their keys.
        json.put("created", null);                                           //创建时间


        return json;
    }
}
