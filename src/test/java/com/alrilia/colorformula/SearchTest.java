/*
 * Covers the formula searches against the stub server: the home keyword search and hot list, the
 * detail search, and the paged results list with its sorts and header search. The detail search
 * has seven criteria, in this order: brand, vendor, model, year, colour, colour number and paint
 * brand. Picking one clears some of the others, and the picks are remembered. Formulas are seeded
 * with the static formula and item builders. Other test classes also call these builders and the
 * static tap, scrollToBottom and ids helpers. The params and values fields must be refreshed with
 * findLists whenever the detail-search fragment rebuilds its views.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.fragment.FormulaFragment;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Home search, detail search and the results list. */
public class SearchTest extends AppTestBase {

	private MainActivity main;
	/**
	 * params lists the seven criteria, and values shows the choices for the criterion tapped last.
	 */
	private ListView params, values;

	@Test
	public void homeSearchListsMatchesHotByStarsAndEmptyKeywordToasts() throws Exception {
		long a = formula(server, 1, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
		long b = formula(server, 1, "一汽大众", "迈腾", "深黑珍珠", "2T").getLong("id");
		// One praise puts a first in the hot list, while b, the newer formula, comes first in the
		// keyword search.
		server.praises.add(new JSONObject().put("userId", 9).put("formulaId", a));
		main = startMain();
		main.onBackPressed();
		settle();
		search(main, "糖果");
		assertEquals(Arrays.asList(a), ids(main, R.id.search_result_fragment_result_listview));
		// A result row shows brand, vendor and model joined by hyphens.
		assertTrue(texts(main.findViewById(R.id.fragment_content)).contains("大众-上汽大众-帕萨特"));

		main.onBackPressed();
		settle();
		search(main, "大众");
		// "大众" matches both formulas, newest first.
		assertEquals(Arrays.asList(b, a), ids(main, R.id.search_result_fragment_result_listview));
		main.onBackPressed();
		settle();
		main.findViewById(R.id.btn_hot_formular).performClick();
		settle();
		assertEquals(Arrays.asList(a, b), ids(main, R.id.search_result_fragment_result_listview));

		main.onBackPressed();
		settle();
		search(main, "");
		// An empty keyword shows a toast and stays on the home screen.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(StartTest.current(main) instanceof HomeFragment);
	}

	@Test
	public void detailSearchCascadesSearchesAndRemembersCriteria() throws Exception {
		long a = formula(server, 1, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
		formula(server, 1, "上汽大众", "帕萨特", "深黑珍珠", "2T");
		formula(server, 1, "一汽大众", "迈腾", "糖果白", "B4");
		main = openDetailSearch();
		tap(params, 1);
		// Tapping vendor before any brand is picked shows this empty-view text.
		assertEquals("请先选择品牌", ((TextView) main.findViewById(R.id.detail_search_fragment_listview_emptyview)).getText());
		tap(params, 0);
		assertEquals(Arrays.asList("大众", "丰田", "本田"), shownValues());
		pick("大众");
		tap(params, 1);
		pick("上汽大众");
		tap(params, 2);
		pick("帕萨特");
		tap(params, 3);
		assertEquals(Arrays.asList("2012", "2013", "2014"), shownValues());
		tap(params, 4);
		pick("糖果白");
		tap(params, 6);
		assertEquals(Arrays.asList("金狮", "蓝星"), shownValues());
		pick("金狮");
		// Year stays empty because none was picked, while picking the colour also filled in colour
		// number "B4".
		assertEquals(Arrays.asList("大众", "上汽大众", "帕萨特", "", "糖果白", "B4", "金狮"), slots());

		tap(params, 0);
		pick("丰田");
		// A different brand clears vendor through colour number but keeps the paint brand.
		assertEquals(Arrays.asList("丰田", "", "", "", "", "", "金狮"), slots());
		tap(params, 0);
		pick("大众");
		tap(params, 1);
		pick("上汽大众");
		tap(params, 2);
		pick("帕萨特");
		tap(params, 5);
		pick("B4");
		// Picking colour number B4 also filled in the colour 糖果白, and the paint brand was cleared
		// by the vendor pick.
		assertEquals(Arrays.asList("大众", "上汽大众", "帕萨特", "", "糖果白", "B4", ""), slots());
		main.findViewById(R.id.detail_search_fragment_btn_search).performClick();
		settle();
		// With 帕萨特, 糖果白 and B4, only formula a matches.
		assertEquals(Arrays.asList(a), ids(main, R.id.search_result_fragment_result_listview));

		main.findViewById(R.id.footer_search_formular).performClick();
		settle();
		findLists(main);
		// Coming back through the footer restores the criteria of the last search.
		assertEquals(Arrays.asList("大众", "上汽大众", "帕萨特", "", "糖果白", "B4", ""), slots());
		main.findViewById(R.id.detail_search_fragment_btn_search).performClick();
		settle();
		main.onBackPressed();
		settle();
		findLists(main);
		main.findViewById(R.id.detail_search_fragment_btn_reset).performClick();
		settle();
		findLists(main);
		assertEquals(Arrays.asList("", "", "", "", "", "", ""), slots());
		// Reset clears every slot and leaves no "7" entry in the default preferences.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("7"));
		// A search after reset sends none of the earlier criteria.
		main.findViewById(R.id.detail_search_fragment_btn_search).performClick();
		settle();
		// With no criteria, all three seeded formulas are found.
		assertEquals(3, ids(main, R.id.search_result_fragment_result_listview).size());
	}

	/**
	 * Without a vendor all paint brands are offered; the same brand again clears nothing; a vendor change
	 * clears model, year, colours and paint brand; a model change only year and colours.
	 */
	@Test
	public void detailSearchClearingRules() throws Exception {
		// No lists kept from earlier tests, so 本田's vendors below are asked of the server.
		LocalDataBuffer.setDropDownDataBuffer(LocalDataBuffer.getInstance().new DropDownDataBuffer());
		main = openDetailSearch();
		tap(params, 6);
		// With no vendor chosen, three paint brands are offered.
		assertEquals(Arrays.asList("金狮", "蓝星", "彩虹"), shownValues());
		pick("彩虹");
		tap(params, 0);
		pick("大众");
		tap(params, 1);
		pick("一汽大众");
		tap(params, 2);
		pick("迈腾");
		tap(params, 3);
		pick("2012");
		tap(params, 6);
		pick("金狮");
		tap(params, 0);
		pick("大众");
		// Picking 大众 again keeps vendor, model, year and paint brand.
		assertEquals(Arrays.asList("大众", "一汽大众", "迈腾", "2012", "", "", "金狮"), slots());
		tap(params, 1);
		pick("上汽大众");
		// A new vendor clears every criterion after it, the paint brand included.
		assertEquals(Arrays.asList("大众", "上汽大众", "", "", "", "", ""), slots());
		tap(params, 2);
		pick("帕萨特");
		tap(params, 4);
		pick("深黑珍珠");
		tap(params, 2);
		pick("朗逸");
		// A new model clears the year and both colour criteria.
		assertEquals(Arrays.asList("大众", "上汽大众", "朗逸", "", "", "", ""), slots());
		tap(params, 5);
		pick("8E");
		// back to a model whose colours were loaded before
		tap(params, 2);
		pick("帕萨特");
		tap(params, 4);
		pick("深黑珍珠");
		// Picking 深黑珍珠 for 帕萨特 fills in colour number 2T.
		assertEquals(Arrays.asList("大众", "上汽大众", "帕萨特", "", "深黑珍珠", "2T", ""), slots());

		// A failed vendor request leaves no brand in the list to be picked as the vendor.
		tap(params, 0);
		pick("本田");
		// With the server stopped, the vendor request for 本田 fails and the values list stays
		// empty.
		server.stop();
		tap(params, 1);
		assertEquals(Arrays.asList(), shownValues());
	}

	@Test
	public void resultsPageSortRunHeaderSearchAndOpenFormula() throws Exception {
		List<Long> newest = new ArrayList<Long>();
		for (int i = 0; i < 12; i++) {
			// Inserting at index 0 keeps the list newest first.
			newest.add(0, formula(server, 1, "一汽大众", "迈腾", "深黑珍珠", "2T").getLong("id"));
		}
		long other = formula(server, 1, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
		// One praise on the oldest formula ranks it first under the hot sort.
		server.praises.add(new JSONObject().put("userId", 9).put("formulaId", newest.get(11)));
		main = startMainAs("tester", "secret");
		search(main, "迈腾");
		ListView list = (ListView) main.findViewById(R.id.search_result_fragment_result_listview);
		assertEquals(newest.subList(0, 10), ids(main, R.id.search_result_fragment_result_listview));
		scrollToBottom(this, list);
		assertEquals(newest, ids(main, R.id.search_result_fragment_result_listview));

		main.findViewById(R.id.search_result_fragment_order_by_hot).performClick();
		settle();
		assertEquals(newest.get(11), ids(main, R.id.search_result_fragment_result_listview).get(0));
		main.findViewById(R.id.search_result_fragment_order_by_upload_time).performClick();
		settle();
		assertEquals(newest.subList(0, 10), ids(main, R.id.search_result_fragment_result_listview));

		assertTrue(main.findViewById(R.id.header_fragment_search_box).isShown());
		((EditText) main.findViewById(R.id.header_fragment_fuzzy_search_et)).setText(" 帕萨特 ");
		main.findViewById(R.id.header_fragment_search_btn).performClick();
		settle();
		assertEquals(Arrays.asList(other), ids(main, R.id.search_result_fragment_result_listview));
		tap(list, 0);
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
		assertEquals(String.valueOf(other),
				((TextView) main.findViewById(R.id.formula_fragment_formula_id)).getText().toString());
	}

	private MainActivity openDetailSearch() {
		main = startMain();
		main.findViewById(R.id.footer_search_formular).performClick();
		settle();
		findLists(main);
		return main;
	}

	private void findLists(MainActivity main) {
		params = (ListView) main.findViewById(R.id.detail_search_fragment_listview_search_parameter);
		values = (ListView) main.findViewById(R.id.detail_search_fragment_listview_option_search_parameter_value);
	}

	private List<String> shownValues() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < values.getCount(); i++) {
			out.add(((DropDownListContent) values.getItemAtPosition(i)).getValue());
		}
		return out;
	}

	private void pick(String value) {
		tap(values, shownValues().indexOf(value));
	}

	/** The values of the seven criteria. */
	private List<String> slots() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			DropDownListContent slot = (DropDownListContent) params.getItemAtPosition(i);
			out.add(slot == null || slot.getValue() == null ? "" : slot.getValue());
		}
		return out;
	}

	private void search(MainActivity main, String keyword) {
		search(this, main, keyword);
	}

	private void tap(ListView list, int position) {
		tap(this, list, position);
	}

	static void search(AppTestBase t, MainActivity main, String keyword) {
		((EditText) main.findViewById(R.id.fuzzy_search_keyword)).setText(keyword);
		main.findViewById(R.id.fuzzy_search_btn).performClick();
		t.settle();
	}

	static void tap(AppTestBase t, ListView list, int position) {
		// A row that is off screen has no child view, so the list first scrolls to it; the child
		// index is the position minus the first visible position.
		if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
			list.setSelection(position);
			t.settle();
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The id passed is the adapter's id for that position.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		t.settle();
	}

	/** Scrolls the list as a fling to its last row, then lets the page it asks for arrive. */
	static void scrollToBottom(AppTestBase t, ListView list) {
		list.smoothScrollToPosition(list.getCount() - 1);
		// Two seconds of looper time let the smooth scroll reach the end before settle runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		t.settle();
	}

	/** The formula ids the list holds, in order. */
	static List<Long> ids(MainActivity main, int listId) {
		return ids((ListView) main.findViewById(listId));
	}

	static List<Long> ids(ListView list) {
		List<Long> out = new ArrayList<Long>();
		for (int i = 0; i < list.getCount(); i++) {
			// Every item is cast to Formula, so an item of any other type fails here.
			out.add(((Formula) list.getItemAtPosition(i)).getId());
		}
		return out;
	}

	/**
	 * Stores a normal formula of brand 大众 and paint brand 金狮: W01 (densities at 20 and 30 ℃) 600,
	 * R01 (at 20 ℃ only) 400.
	 */
	static JSONObject formula(StubServer server, long userId, String vendor, String model, String color,
			String colorNum) throws Exception {
		return formula(server, userId, vendor, model, color, colorNum,
				new JSONArray().put(item(101, "W01", "白", 600)).put(item(103, "R01", "红", 400)));
	}

	static JSONObject formula(StubServer server, long userId, String vendor, String model, String color,
			String colorNum, JSONArray items) throws Exception {
		// Every seeded formula is of type normal, with brand 大众, paint brand 金狮 and year 2013;
		// only vendor, model, colour, colour number and items vary.
		return server.uploadFormula(new JSONObject().put("userId", userId).put("type", "normal").put("carBrand", "大众")
				.put("carVendor", vendor).put("carModel", model).put("paintBrand", "金狮").put("color", color)
				.put("colorNum", colorNum).put("year", "2013").put("formulaItems", items));
	}

	static JSONObject item(long masterbatchId, String number, String name, double dosage) throws Exception {
		// Each item's masterbatch has paint brand id 1, and its dosage sits next to the
		// masterbatch object.
		return new JSONObject().put("masterbatch", new JSONObject().put("id", masterbatchId).put("number", number)
				.put("name", name).put("paintBrandId", 1)).put("dosage", dosage);
	}
}
