/*
 * Exercises the formula detail screen (FormulaFragment), reached by searching and tapping the
 * first result. The item table is read back as a flat list of cell texts, five cells per row, and
 * compared with exact strings. These strings cover weight totals, target recalculation and the
 * millilitre view with one or two temperatures. Praise, collect, comment paging, the picture
 * dialog and the release of a private formula are checked against the server's stored lists.
 * open() logs in lazily, so a test that set main itself keeps that user.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.FormulaFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The formula screen. */
public class FormulaTest extends AppTestBase {

	private MainActivity main;

	@Test
	public void formulaShowsRecalculatesPraisesCollectsLoadsCommentsAndShowsPicture() throws Exception {
		// The formula's owner is registered with a display name, so the detail header can show it.
		long owner = server.register(new JSONObject().put("account", "owner").put("password", "pw").put("name", "老王"))
				.getLong("id");
		JSONObject f = SearchTest.formula(server, owner, "上汽大众", "帕萨特", "糖果白", "B4");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 60×40 PNG is put on the server under the formula's imageName, so the picture can
		// be downloaded and cached.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.files.put("pic.png", png.toByteArray());
		server.formula(f.getLong("id")).put("imageName", "pic.png");
		// Seven comments are created, enough for one full page of five and a partial second page.
		for (int i = 0; i < 7; i++) {
			server.comments.add(new JSONObject().put("formulaId", f.getLong("id")).put("userId", owner)
					.put("content", "评论" + i).put("created", i));
		}
		// a phone with its storage mounted, where pictures are cached
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open("帕萨特");
		List<String> shown = texts(main.findViewById(R.id.fragment_content));
		assertTrue(shown.containsAll(Arrays.asList("老王", "普通", "大众", "上汽大众", "帕萨特", "金狮", "糖果白", "B4", "2013")));
		// Each row is index, number, name, dosage and running total. With dosages 600 and 400, the
		// totals are 600 and then 1000.
		assertEquals(Arrays.asList("1", "W01", "白", "600.00", "600.00", "2", "R01", "红", "400.00", "1000.00"), table());
		target("500");
		// A target of 500 halves the 1000 total, giving 300 and 200, with running totals 300 and
		// 500.
		assertEquals(Arrays.asList("1", "W01", "白", "300.00", "300.00", "2", "R01", "红", "200.00", "500.00"), table());
		// Switching to volume changes the unit and the button label, and shows a 1000.0 target.
		// Each cell then carries one value per temperature.
		click(R.id.formula_fragment_formula_change);
		assertEquals("毫升(ml)", text(main, R.id.formula_fragment_formula_unit));
		assertEquals("1000.0", text(main, R.id.formula_fragment_formula_target_total_dosage));
		assertEquals("切换为重量", text(main, R.id.formula_fragment_formula_change));
		assertEquals(Arrays.asList("1", "W01", "白", "872.14(20℃)\n867.67(30℃)", "872.14(20℃)\n867.67(30℃)", "2", "R01",
				"红", "581.43(20℃)\n578.45(30℃)", "1453.57(20℃)\n1446.12(30℃)"), table());

		// Praise toggles: the first click stores one praise, and the second removes it and
		// restores the label.
		click(R.id.formula_fragment_praise_button);
		assertEquals("已赞", text(main, R.id.formula_fragment_praise_button));
		assertEquals(1, server.praises.size());
		click(R.id.formula_fragment_praise_button);
		assertEquals("赞", text(main, R.id.formula_fragment_praise_button));
		assertEquals(0, server.praises.size());
		click(R.id.formula_fragment_collect_button);
		assertEquals("已收藏", text(main, R.id.formula_fragment_collect_button));
		assertEquals(f.getLong("id"), server.collections.get(0).getLong("formulaId"));
		click(R.id.formula_fragment_collect_button);
		assertEquals("收藏", text(main, R.id.formula_fragment_collect_button));
		assertEquals(0, server.collections.size());

		ViewGroup comments = (ViewGroup) main.findViewById(R.id.formula_fragment_comment_items);
		// Each pull-up loads one page of up to five comments. The third pull finds none left and
		// only toasts.
		pullUp(main);
		assertEquals(5, comments.getChildCount());
		assertTrue(texts(comments).containsAll(Arrays.asList("老王", "评论0", "评论4")));
		pullUp(main);
		assertEquals(7, comments.getChildCount());
		pullUp(main);
		assertEquals("无评论加载", ShadowToast.getTextOfLatestToast());

		// The big image opens a dialog holding the original picture view.
		click(R.id.formula_fragment_big_image);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.comment_original_pic));
	}

	/** Release re-uploads the owner's private formula as normal, unless a normal one is the same recipe. */
	@Test
	public void ownerReleasesPrivateFormulaAfterSimilarityCheck() throws Exception {
		// User 5 owns a normal copy of the same recipe, and the logged-in user owns two private
		// formulas. One of these matches the copy, and one has a different colour.
		main = startMainAs("owner", "pw");
		long me = server.user("owner").getLong("id");
		long copied = SearchTest.formula(server, 5, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
		long duplicate = SearchTest.formula(server, me, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
		long own = SearchTest.formula(server, me, "上汽大众", "帕萨特", "深黑珍珠", "2T").getLong("id");
		server.formula(duplicate).put("type", "private");
		server.formula(own).put("type", "private");
		click(R.id.footer_my_formular);
		ListView list = (ListView) main.findViewById(R.id.my_formula_fragment_result_listview);
		// The my-formulas list shows own before duplicate.
		assertEquals(Arrays.asList(own, duplicate), SearchTest.ids(main, R.id.my_formula_fragment_result_listview));

		// Row 1 is the duplicate. A private formula shows the private label and hides the collect
		// button.
		SearchTest.tap(this, list, 1);
		assertEquals("私密", text(main, R.id.formula_fragment_formula_type));
		assertFalse(main.findViewById(R.id.formula_fragment_collect_button).isShown());
		release();
		// The similarity check refuses the release and names the normal formula with the same
		// recipe, so the duplicate stays private.
		assertEquals("已存在相同的配方（编号：" + copied + "，相似度：100%），不能重复上传",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("private", server.formula(duplicate).getString("type"));

		// Back leaves the detail for the list. Row 0 is then the formula with no normal twin.
		main.onBackPressed();
		settle();
		SearchTest.tap(this, (ListView) main.findViewById(R.id.my_formula_fragment_result_listview), 0);
		release();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("normal", server.formula(own).getString("type"));
		// The release turns the existing record normal instead of adding one, so three formulas
		// remain.
		assertEquals(3, server.formulas.size());
	}

	/**
	 * ml: the temperatures come from the first item with the most densities, an item without that
	 * temperature uses its first density, one temperature gives plain numbers; each unit keeps its
	 * own target; an unreadable target changes nothing.
	 */
	@Test
	public void recalculationRules() throws Exception {
		// This masterbatch has densities only at 25 and 35 degrees, so under the rules above it
		// falls back to its first density at both listed temperatures.
		JSONObject odd = new JSONObject().put("id", 999).put("number", "X9").put("name", "紫").put("paintBrandId", 1)
				.put("densities", new JSONArray().put(density(25, 1.0)).put(density(35, 0.5)));
		SearchTest.formula(server, 5, "上汽大众", "朗逸", "反射银", "8E", new JSONArray()
				.put(SearchTest.item(101, "W01", "白", 600)).put(new JSONObject().put("masterbatch", odd).put("dosage", 400)));
		SearchTest.formula(server, 5, "一汽大众", "迈腾", "反射银", "LA7W", new JSONArray()
				.put(SearchTest.item(103, "R01", "红", 30)).put(SearchTest.item(105, "S01", "银粉", 70)));
		open("朗逸");
		click(R.id.formula_fragment_formula_change);
		// X9's volumes are two thirds of W01's, the same ratio as 400 to 600.
		assertEquals(Arrays.asList("1", "W01", "白", "828.36(20℃)\n824.32(30℃)", "828.36(20℃)\n824.32(30℃)", "2", "X9",
				"紫", "552.24(20℃)\n549.55(30℃)", "1380.60(20℃)\n1373.87(30℃)"), table());
		target("2000");
		// Doubling the target to 2000 doubles the 1380.60 total, within rounding.
		assertEquals("2761.19(20℃)\n2747.75(30℃)", table().get(9));
		click(R.id.formula_fragment_formula_change);
		// Back in weight the target is still 1000.0, not the 2000 set in volume.
		assertEquals("1000.0", text(main, R.id.formula_fragment_formula_target_total_dosage));
		target("abc");
		// An unparsable target leaves the weight table at its stored dosages.
		assertEquals(Arrays.asList("1", "W01", "白", "600.00", "600.00", "2", "X9", "紫", "400.00", "1000.00"), table());

		main.onBackPressed();
		settle();
		main.onBackPressed();
		settle();
		open("迈腾");
		click(R.id.formula_fragment_formula_change);
		// Both items here give one temperature, so the cells hold plain numbers. 745.16 to 319.35
		// keeps the 70 to 30 ratio.
		assertEquals(Arrays.asList("1", "R01", "红", "319.35", "319.35", "2", "S01", "银粉", "745.16", "1064.52"), table());
	}

	/**
	 * The density id reuses the temperature, and masterbatch 999 ties the density to the odd item
	 * above.
	 */
	private static JSONObject density(int temperature, double density) throws Exception {
		return new JSONObject().put("id", temperature).put("masterbatch", 999).put("density", density)
				.put("temperature", temperature);
	}

	/**
	 * The release click is followed by two seconds of looper time, so its request and dialog or
	 * toast have appeared.
	 */
	private void release() {
		click(R.id.formula_fragment_secret_formula_release);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
	}

	/**
	 * Logs in as tester only when no test has started main. The first search result is the one
	 * opened.
	 */
	private void open(String keyword) throws Exception {
		if (main == null) {
			main = startMainAs("tester", "secret");
		}
		SearchTest.search(this, main, keyword);
		SearchTest.tap(this, (ListView) main.findViewById(R.id.search_result_fragment_result_listview), 0);
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		settle();
	}

	/** The text the TextView with this id shows. */
	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * The target field is filled first, because the recalculate click reads it.
	 */
	private void target(String value) {
		((EditText) main.findViewById(R.id.formula_fragment_formula_target_total_dosage)).setText(value);
		click(R.id.formula_fragment_formula_recalculate);
	}

	/** The item table's cells, row by row. */
	private List<String> table() {
		List<String> out = new ArrayList<String>();
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.formula_fragment_formula_items);
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.addAll(texts(rows.getChildAt(i)));
		}
		return out;
	}
}
