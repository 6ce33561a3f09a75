/*
 * Copies an Account's id and profile fields into one flat JSONObject, one key per getter, with no
 * nesting or defaulting.
 */
package com.alrilia.colorformula.api.json;

import com.alrilia.colorformula.api.datamodel.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAccountJson {

	public EditAccountJson() {
	}
	/**
	 * The cellphone getter goes under the key "mobilephone", while "phone" holds the landline. A
	 * getter that returns null leaves its key out, because org.json's put drops a key whose value
	 * is null.
	 */
	public static JSONObject build(Account account) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", account.getId());				//用户ID
		json.put("nickname", account.getNickname());	//昵称
		json.put("mobilephone", account.getCellphone());//手机
		json.put("birthday", account.getBirthday());	//生日
		json.put("phone", account.getPhone());			//座机
		json.put("qq", account.getQq());				//QQ
		json.put("email", account.getEmail());			//电邮
		json.put("microblog", account.getMicroblog());  //微博
		json.put("weixin", account.getWeixin());		//微信
		json.put("fromYear", account.getFromYear());	//从业年份
		json.put("interest", account.getInterest());	//兴趣爱好
		json.put("usedBrand", account.getUsedBrand());  //常用品牌
		return json;
	}
	
}
