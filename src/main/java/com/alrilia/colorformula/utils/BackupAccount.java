/*
 * Keeps saved login name and password pairs as one JSON array string held by MyStoreUtil. Each
 * method reads that whole string, rebuilds a list of entries and writes the whole array back. save
 * adds or replaces the entry for a name, get turns entries into LoginAccount objects, and delete
 * and deleteList drop entries by name. A JSONException is printed and ends the call before
 * anything is written.
 */
package com.alrilia.colorformula.utils;

import android.text.TextUtils;

import com.alrilia.colorformula.api.datamodel.LoginAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupAccount {
	
	public static final String ACCOUNT_NAME = "name";
	public static final String ACCOUNT_PASS = "password";
	
	/**
	 * Returns early on an empty name. Returns without writing when an entry already has the same
	 * name and password. Otherwise it drops the entry with the same name and appends the new pair
	 * last. Example: stored [{a,1},{b,2}] with save(a,3) gives [{b,2},{a,3}]; save(a,1) writes
	 * nothing.
	 */
	public static void save(String name, String pass) {
		JSONArray ja;
		try {
			if (AppUtils.isEmpty(name)) {
				return;
			}
			
			String arrayStr = MyStoreUtil.read();
			// An empty store starts a fresh array, so the first save writes a one-entry array.
			if (AppUtils.isEmpty(arrayStr)) {
				ja = new JSONArray();
			} else {
				ja = new JSONArray(arrayStr);
			}
			
			List<JSONObject> tmpList = new ArrayList<JSONObject>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				tmpList.add(jo);
			}
			
			for (int i = 0; i < tmpList.size(); i++) {
				String ePhone = tmpList.get(i).optString(ACCOUNT_NAME);
				if (name.equals(ePhone)) {
					String ePass = tmpList.get(i).optString(ACCOUNT_PASS);
					if (pass.equals(ePass)) {
						return;
					}
					tmpList.remove(i);
				}
			}
			
			JSONObject o = new JSONObject();
			o.put(ACCOUNT_NAME, name);
			o.put(ACCOUNT_PASS, pass);
			tmpList.add(o);
			
			JSONArray rootja = new JSONArray(tmpList);
			String s = rootja.toString();
			MyStoreUtil.write(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the store is empty, holds an empty array, or fails to parse. An entry
	 * lacking either key makes getString throw, which also gives null. Entries with no keys at all
	 * are skipped.
	 */
	public static List<LoginAccount> get() {
		String arrayStr = MyStoreUtil.read();
		if (TextUtils.isEmpty(arrayStr)) {
			return null;
		}
		
		List<LoginAccount> l = null;
		try {
			JSONArray ja = new JSONArray(arrayStr);
			if (ja != null && ja.length() > 0) {
				l = new ArrayList<LoginAccount>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					if (jo != null && jo.length() > 0) {
						LoginAccount blean = new LoginAccount();
						blean.setUsername(jo.getString(ACCOUNT_NAME));
						blean.setPassword(jo.getString(ACCOUNT_PASS));
						l.add(blean);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return l;
	}
	
	/**
	 * Removes every entry whose name equals the account's username. The array is written back even
	 * when nothing matched.
	 */
	public static void delete(LoginAccount laAccount) {
		if (null == laAccount) {
			return;
		}
		try {
			String name = laAccount.getUsername();
			if (TextUtils.isEmpty(name)) {
				return;
			}
			String arrayStr = MyStoreUtil.read();
			if (TextUtils.isEmpty(arrayStr)) {
				return;
			}
			JSONArray ja = new JSONArray(arrayStr);
			
			List<JSONObject> tmpList = new ArrayList<JSONObject>();
			
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				// getString throws on an entry without a name, and that drops the whole delete.
				if (!name.equals(jo.getString(ACCOUNT_NAME))) {
					tmpList.add(jo);
				}
			}
			
			JSONArray rootja = new JSONArray(tmpList);
			String s = rootja.toString();
			MyStoreUtil.write(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Keeps an entry only when its name matches none of the non-empty usernames in the list. It
	 * compares every stored entry with every list item.
	 */
	public static void deleteList(List<LoginAccount> list) {
		try {
			if (null == list || list.size() <= 0) {
				return;
			}
			String arrayStr = MyStoreUtil.read();
			if (TextUtils.isEmpty(arrayStr)) {
				return;
			}
			JSONArray ja = new JSONArray(arrayStr);
			
			List<JSONObject> tmpList = new ArrayList<JSONObject>();
			
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				String name = jo.getString(ACCOUNT_NAME);
				boolean isReservation = true;
				for (int j = 0; j < list.size(); j++) {
					LoginAccount delbean = list.get(j);
					String targetname = delbean.getUsername();
					// Empty usernames are skipped, so they never remove anything.
					if (!TextUtils.isEmpty(targetname)) {
						if (name.equals(targetname)) {
							isReservation = false;
						}
					}
				}
				if (isReservation) {
					tmpList.add(jo);
				}
			}
			
			JSONArray rootja = new JSONArray(tmpList);
			String s = rootja.toString();
			MyStoreUtil.write(s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
