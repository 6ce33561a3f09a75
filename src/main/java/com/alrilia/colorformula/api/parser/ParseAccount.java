/*
 * Turns one account JSON object into an Account. Each field is copied with the lenient opt
 * getters, so a missing key gives empty text or zero instead of an exception. The nested role
 * object goes through parseRole, and the gender text is mapped onto the Account.Gender enum.
 */
package com.alrilia.colorformula.api.parser;

import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.Role;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseAccount {

    public static Account parser(JSONObject jsonObject) throws JSONException {
        Account account = new Account();
        account.setId(jsonObject.optLong("id"));
        account.setAccount(jsonObject.optString("account"));
        // A missing role, or one that is not a JSON object, leaves the role null rather than an
        // empty Role.
        account.setRole(parseRole(jsonObject.optJSONObject("role")));
        account.setName(jsonObject.optString("name"));
        account.setNickname(jsonObject.optString("nickname"));
        String gender = jsonObject.optString("gender");
        // Matching is exact and case-sensitive against the enum names, so "male", empty text or
        // any other value leaves gender unset.
        if (gender.equals(Account.Gender.MALE.name())) {
            account.setGender(Account.Gender.MALE);
        } else if (gender.equals(Account.Gender.FEMALE.name())) {
            account.setGender(Account.Gender.FEMALE);
        }
        account.setPhone(jsonObject.optString("phone"));
        // The server key is mobilephone, and it is stored in the cellphone field.
        account.setCellphone(jsonObject.optString("mobilephone"));
        account.setTeam(jsonObject.optString("team"));
        account.setBirthday(jsonObject.optString("birthday"));
        account.setInterest(jsonObject.optString("interest"));
        account.setQq(jsonObject.optString("qq"));
        account.setEmail(jsonObject.optString("email"));
        account.setMicroblog(jsonObject.optString("microblog"));
        account.setWeixin(jsonObject.optString("weixin"));
        account.setFromYear(jsonObject.optString("fromYear"));
        account.setUsedBrand(jsonObject.optString("usedBrand"));
        account.setIcon(jsonObject.optString("icon"));
        return account;
    }

    private static Role parseRole(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        } else {
            Role role = new Role();
            role.setId(jsonObject.optLong("id"));
            role.setName(jsonObject.optString("name"));
            return role;
        }
    }
}
