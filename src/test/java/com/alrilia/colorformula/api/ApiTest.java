/*
 * Checks the API layer without a server or the app's test base. Request classes build URLs from
 * their criteria, ParseFormula turns a reply into a Formula, and GetFormulaJson turns a Formula
 * back into an upload body. The upload body also reads the logged-in account from the
 * LocalDataBuffer singleton.
 */
package com.alrilia.colorformula.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.datamodel.DetailSearch;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaCategory;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.json.GetFormulaJson;
import com.alrilia.colorformula.api.parser.ParseFormula;
import com.alrilia.colorformula.api.request.DetailSearchRequest;
import com.alrilia.colorformula.api.request.FuzzySearchRequest;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The API layer without a server: URLs, the formula parser and the formula body. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	/**
	 * The keys are unquoted and the strings single-quoted, which org.json's parser accepts. One
	 * dosage is the string '150', one density temperature is null and deleted is null, so the
	 * parser's coercions are all exercised. The dosages add up to 600 + 150 + 50 = 800.
	 */
	private static final String REPLY = "{id:5,userId:7,userName:'王师傅',type:'normal',userIcon:'',carBrand:'大众',"
			+ "carVendor:'上汽大众',carModel:'帕萨特',paintBrand:'金狮',color:'糖果白',colorNum:'B4',year:'2012',"
			+ "lightness:'',saturation:'',hue:'',remarks:'',imageName:'',deleted:null,commentCount:1,"
			+ "formulaItems:[{id:1,dosage:600,masterbatch:{id:101,name:'白',number:'W01',paintBrandId:1,densities:["
			+ "{id:1011,masterbatch:101,density:1.85,temperature:20},{id:1012,masterbatch:101,density:1.83,temperature:30}]}},"
			+ "{id:2,dosage:'150',masterbatch:{id:103,name:'红',number:'R01',paintBrandId:1,densities:["
			+ "{id:1031,masterbatch:103,density:1.1,temperature:20}]}},"
			+ "{id:3,dosage:50,masterbatch:{id:102,name:'黑',number:'B01',paintBrandId:1,densities:["
			+ "{id:1021,masterbatch:102,density:1.02,temperature:null}]}}],"
			+ "comments:[{content:'很准',userIcon:'',userName:'李',usedPart:'前杠',carBrand:'大众',carModel:'帕萨特',"
			+ "colorDescription:'',siteContact:'',imageName:'c1.jpg',userId:9,starCount:5,commentOption:"
			+ "{id:1,name:'完全一致',englishName:'Exact match',starCount:5,uploaderScore:5,commentatorScore:2}}]}";

	@Test
	public void urlEscapesParametersLeavesOutEmptyCriteriaAndUnsetPort() {
		DetailSearch search = new DetailSearch();
		search.setCarBrand("大众");
		// An empty vendor is left out of the query, as are the criteria never set.
		search.setCarVendor("");
		search.setYear("2012");
		search.setColorName("糖果 白&");
		search.setColorNumber("B4");
		// The parameters are percent-encoded in UTF-8, with a space as %20 and "&" as %26. The
		// page number given to the request is followed by a fixed page size of 10.
		assertEquals("http://api.service.example/ownapi/formula/detailsearch?carbrand=%E5%A4%A7%E4%BC%97&year=2012"
				+ "&color=%E7%B3%96%E6%9E%9C%20%E7%99%BD%26&colornum=B4&pagenum=3&pagesize=10",
				new DetailSearchRequest(search, 3).getUrl());
		// A null sort adds no sort parameter.
		assertEquals("http://api.service.example/ownapi/formula/fuzzysearch?key=a%20b&pagenum=1&pagesize=10",
				new FuzzySearchRequest("a b", null, 1).getUrl());
	}

	@Test
	public void parsesItemsDensitiesAndCommentsAndGivesUnitDosage() throws Exception {
		Formula f = ParseFormula.parser(new JSONObject(REPLY));
		assertEquals(Formula.Type.NORMAL, f.getType());
		assertEquals(2012, f.getYear());
		assertFalse(f.isDeleted());
		assertEquals(3, f.getItems().size());
		FormulaItem white = f.getItems().get(0);
		assertEquals("W01", white.getMasterbatch().getColorNumber());
		// The temperature is read from a JSON number but returned as the string "30".
		assertEquals("30", white.getMasterbatch().getDensities().get(1).getTemperature());
		assertEquals(1.83f, white.getMasterbatch().getDensities().get(1).getDensity(), 1e-6);
		assertEquals(1, f.getItems().get(1).getMasterbatch().getDensities().size());
		assertEquals(150f, f.getItems().get(1).getDosage(), 1e-6);
		// A null temperature stays null instead of becoming "null" or 0.
		assertNull(f.getItems().get(2).getMasterbatch().getDensities().get(0).getTemperature());
		Comment c = f.getComments().get(0);
		assertEquals("很准", c.getContent());
		assertEquals(9, c.getUserId());
		assertEquals("完全一致", c.getCommentOption().getName());
		// 600 of 800 in all is 750 per 1000.
		assertEquals(750f, f.getUnitDosage(600), 1e-3);
		// 50 of 800 in all is 62.5 per 1000.
		assertEquals(62.5f, f.getUnitDosage(50), 1e-3);
		// A "1" string for deleted parses as true.
		assertTrue(ParseFormula.parser(new JSONObject(REPLY).put("deleted", "1")).isDeleted());
	}

	@Test
	public void formulaBodyCarriesTheFilledModel() throws Exception {
		Account me = new Account();
		me.setId(7);
		// GetFormulaJson takes the user id from the account in LocalDataBuffer. The account is
		// cleared before the assertions run, so the singleton carries nothing into later tests
		// even if one fails.
		LocalDataBuffer.getInstance().setAccount(me);
		Formula f = ParseFormula.parser(new JSONObject(REPLY));
		f.setCategory(FormulaCategory.CUSTOM_FORMULA);
		HashMap<String, String> custom = new HashMap<String, String>();
		// Only the year key survives into customFields and "other" is dropped. The top-level year
		// still comes from the formula's own value 2012.
		custom.put("year", "2012款");
		custom.put("other", "x");
		f.setCustomFields(custom);
		JSONObject json = GetFormulaJson.get(f);
		LocalDataBuffer.getInstance().setAccount(null);
		assertEquals(7, json.getLong("userId"));
		assertEquals("normal", json.getString("type"));
		// The year is sent as the string "2012", not a number.
		assertEquals("2012", json.get("year"));
		assertEquals("", json.getString("englishColor"));
		// An empty image name is left out of the body altogether.
		assertFalse(json.has("imageName"));
		assertEquals("CUSTOM_FORMULA", json.getString("category"));
		assertEquals("{\"year\":\"2012款\"}", json.getJSONObject("customFields").toString());
		JSONArray items = json.getJSONArray("formulaItems");
		assertEquals(3, items.length());
		assertEquals(600, items.getJSONObject(0).getDouble("dosage"), 1e-6);
		JSONObject white = items.getJSONObject(0).getJSONObject("masterbatch");
		// parentId carries the masterbatch's paintBrandId from the reply, which is 1.
		assertEquals(1, white.getLong("parentId"));
		// The temperature, held as the string "30", goes out as the number 30. A null temperature
		// goes out as JSON null.
		assertEquals(30, white.getJSONArray("densities").getJSONObject(1).get("temperature"));
		assertTrue(items.getJSONObject(2).getJSONObject("masterbatch").getJSONArray("densities").getJSONObject(0)
				.isNull("temperature"));
	}
}
