/*
 * Builds the JSON form of an Account in one static call. It turns the role, gender, contact number
 * and nested service sites, each with its car brands, into nested objects and arrays. A
 * JSONException is caught and printed, and the object is returned anyway, possibly only partly
 * filled.
 */
package com.alrilia.colorformula.api.json;

import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.ServiceCarInfo;
import com.alrilia.colorformula.api.datamodel.ServiceInfo;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountJson {
    public static JSONObject get(Account account) {
        JSONObject json = new JSONObject();
        // A failure part way leaves every key written before it in place; the catch below only
        // logs, and the partial object is returned.
        try {
            //用户账号
            json.put("account", account.getAccount());
            //登录密码
            json.put("password", account.getPassword());
            // The role becomes a nested object of id and name, written only when a role is set;
            // otherwise the key is absent.
            if (account.getRole() != null) {
                JSONObject jsonRole = new JSONObject();
                jsonRole.put("id", account.getRole().getId());
                jsonRole.put("name", account.getRole().getName());
                json.put("role", jsonRole);
            }
            //用户姓名
            json.put("name", account.getName());
            //昵称
            json.put("nickname", account.getNickname());
            //性别
            Account.Gender gender = account.getGender();
            // MALE maps to "MALE" and every other non-null value to "FEMALE"; a null gender goes
            // through put with null, which leaves the "gender" key out.
            if (gender != null) {
                if (gender == Account.Gender.MALE) {
                    json.put("gender", "MALE");
                } else {
                    json.put("gender", "FEMALE");
                }
            } else {
                json.put("gender", null);
            }
            //座机
            String phone = account.getPhone();
            // Only one number is sent, under "mobilephone": the landline when it is non-empty,
            // otherwise the cellphone. So an empty landline sends the cellphone, and a set
            // landline is sent even when a cellphone also exists.
            if (AppUtils.isEmpty(phone)) {
                //手机
                json.put("mobilephone", account.getCellphone());
            } else {
                //座机
                json.put("mobilephone", phone);
            }
            //团队
            json.put("team", account.getTeam());
            //身份
            json.put("identity", account.getIdentity());
            json.put("secQuestion", account.getSecQuestion());
            json.put("secAnswer", account.getSecAnswer());
            // The array is put even when the account has no service sites, so "serviceInfos" is
            // always present, possibly as [].
            JSONArray jsonServiceInfos = new JSONArray();
            ArrayList<ServiceInfo> serviceInfos = account.getServiceInfos();
            if (null != serviceInfos) {
                for (ServiceInfo serviceinfo : serviceInfos) {
                    JSONObject jsonServiceInfo = new JSONObject();
                    //门店名称
                    jsonServiceInfo.put("siteName", serviceinfo.getSiteName());
                    //省
                    jsonServiceInfo.put("companyProvince", serviceinfo.getCompanyProvince());
                    //市
                    jsonServiceInfo.put("companyCity", serviceinfo.getCompanyCity());
                    //区
                    jsonServiceInfo.put("companyDistrict", serviceinfo.getCompanyDistrict());
                    //详细地址
                    jsonServiceInfo.put("companyAddress", serviceinfo.getCompanyAddress());

                    JSONArray jsonServiceCarInfos = new JSONArray();
                    ArrayList<ServiceCarInfo> serviceCarInfos = serviceinfo.getServiceCarInfos();
                    // Each site's car list is iterated with no null check, so every ServiceInfo
                    // must carry a list, even an empty one.
                    for (ServiceCarInfo servicecarinfo : serviceCarInfos) {
                        JSONObject jsonServiceCarInfo = new JSONObject();
                        //汽车品牌
                        jsonServiceCarInfo.put("brandName", servicecarinfo.getBrandName());
                        //车厂
                        jsonServiceCarInfo.put("vendorName", servicecarinfo.getVendorName());
                        jsonServiceCarInfos.put(jsonServiceCarInfo);
                    }
                    jsonServiceInfo.put("serviceCarInfos", jsonServiceCarInfos);
                    jsonServiceInfos.put(jsonServiceInfo);

                }
            }
            json.put("serviceInfos", jsonServiceInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
