/*
 * Fills the upload form through helpers and submits it. pick chooses dropdown entries, type writes
 * masterbatch rows, choose picks lightness, saturation or hue options, and choosePicture answers
 * the gallery request. "Next" validates the form and opens CheckFormulaFragment, where OK uploads
 * a normal formula and secret uploads a private one. server.formulas collects the uploaded JSON
 * bodies in order and server.files the uploaded bytes by name. The form view from openForm stays
 * usable after returning from the check screen. The first test covers picture upload, duplicate
 * blocking and private upload. The second covers the order of validation toasts and the
 * custom-field path.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaCategory;
import com.alrilia.colorformula.fragment.CheckFormulaFragment;
import com.alrilia.colorformula.fragment.MyFormulaFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

/** Upload a formula. */
public class UploadFormulaTest extends AppTestBase {

	@Test
	public void uploadWithPictureThenDuplicateBlockedThenSecret() throws Exception {
		// Logs in, because uploads are tied to the logged-in account.
		MainActivity main = startMainAs("painter", "secret1");
		View form = openForm(main);
		// Changing the brand and choosing it again still lists its vendors.
		pick(form, R.id.upload_formula_fragment_car_brand_dropdown, "大众");
		// The brand is picked, changed and picked again. fill then picks a vendor, which only
		// works if the vendor list was reloaded for the final brand.
		pick(form, R.id.upload_formula_fragment_car_brand_dropdown, "丰田");
		fill(form, "375", "125");
		// Only a colour number is picked in fill, yet the colour name is filled in from it.
		assertEquals("糖果白", text(form, R.id.upload_formula_fragment_color_dropdown));
		choose(form, R.id.upload_formula_fragment_lightness, "偏亮");
		choose(form, R.id.upload_formula_fragment_hue, "偏红");
		// The hue choice applies only after the alert's confirm button. Lightness, chosen in the
		// line above, takes effect from the option tap alone, as the uploaded lightness shows.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_sure));
		assertEquals("偏红", text(form, R.id.upload_formula_fragment_hue));
		// Each row's l column shows one line per density temperature of its masterbatch. The
		// second row's masterbatch has a single value.
		assertEquals("0.30(20℃)\n0.30(30℃)", row(form, 0, R.id.upload_item_l));
		assertEquals("0.11", row(form, 1, R.id.upload_item_l));
		// The total is the sum of the dosages, 375 + 125 = 500, shown with two decimals.
		assertEquals("500.00", text(form, R.id.upload_formula_fragment_formula_total_dosage));
		// An unknown colour number shows its dialog; the row is then deleted.
		click(form.findViewById(R.id.upload_formula_fragment_add_formula));
		// The unknown number is typed in lower case and shown upper case in the error dialog, so
		// the lookup upper-cases what was typed.
		type(form, 2, "zz9", null);
		assertEquals("色母编号 ZZ9 不存在，请检查后重新输入",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.upload_formula_fragment_formula_items);
		click(rows.getChildAt(2).findViewById(R.id.upload_item_delete));
		// Deleting the third row removes its view and leaves the two filled rows.
		assertEquals(2, rows.getChildCount());
		// A missing remark shows its toast; the picture comes from the gallery.
		click(form.findViewById(R.id.upload_formula_fragment_next));
		// Without a remark, validation stops here, before any picture is needed.
		assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
		// The picture bytes are arbitrary. They are compared byte for byte against what the server
		// stored under the formula's imageName.
		byte[] picture = "picture bytes".getBytes("UTF-8");
		choosePicture(main, form, picture);
		((EditText) form.findViewById(R.id.upload_formula_fragment_remark)).setText("原厂漆");
		click(form.findViewById(R.id.upload_formula_fragment_next));

		View check = StartTest.current(main).getView();
		// The unit dosage is each dosage scaled to a total of 1000: 375/500 × 1000 = 750 and
		// 125/500 × 1000 = 250. The running sums are therefore 750 and 1000.
		assertEquals(Arrays.asList("Y01", "750.00", "750.00", "R01", "250.00", "1000.00"), table(check));
		click(check.findViewById(R.id.check_formula_fragment_ok));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StartTest.current(main) instanceof MyFormulaFragment);
		// The new formula appears in MyFormulaFragment as brand, vendor and model joined with
		// hyphens.
		assertTrue(texts(StartTest.current(main).getView()).contains("大众-上汽大众-帕萨特"));
		assertEquals(1, server.formulas.size());
		JSONObject up = server.formulas.get(0);
		// The stored body holds the picked values, with "normal" as type because OK was used.
		assertEquals("normal|大众|上汽大众|帕萨特|金狮|B4|糖果白|2013|偏亮|偏红|原厂漆", String.join("|", up.getString("type"),
				up.getString("carBrand"), up.getString("carVendor"), up.getString("carModel"), up.getString("paintBrand"),
				up.getString("colorNum"), up.getString("color"), up.getString("year"), up.getString("lightness"),
				up.getString("hue"), up.getString("remarks")));
		// The English colour name is not typed anywhere. It comes from the colour info picked with
		// the colour number.
		assertEquals("Candy White", up.getString("englishColor"));
		assertTrue(Arrays.equals(picture, server.files.get(up.getString("imageName"))));

		// The same formula again is blocked as an exact duplicate, also when sent as secret.
		form = openForm(main);
		// Same vehicle, colour and dosages 375:125, so the items match the first upload exactly
		// even though the remark differs.
		fill(form, "375", "125");
		((EditText) form.findViewById(R.id.upload_formula_fragment_remark)).setText("再传");
		click(form.findViewById(R.id.upload_formula_fragment_next));
		// The secret button runs the duplicate check too. The alert names the earlier formula's id
		// with 100% similarity, and nothing new is stored.
		click(StartTest.current(main).getView().findViewById(R.id.check_formula_fragment_secret));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("编号：" + up.getLong("id") + "，相似度：100%"));
		assertEquals(1, server.formulas.size());
		// Back to the form, another dosage, then OK uploads it as normal.
		click(StartTest.current(main).getView().findViewById(R.id.check_formula_fragment_back));
		// Row 1 now holds 225, making the items 375:225. This no longer matches and uploads as a
		// second formula.
		type(form, 1, null, "225");
		click(form.findViewById(R.id.upload_formula_fragment_next));
		click(StartTest.current(main).getView().findViewById(R.id.check_formula_fragment_ok));
		// Index 1 is the formula just uploaded with OK.
		assertEquals("normal", server.formulas.get(1).getString("type"));

		// A new vendor empties the model, so the year box asks for one; a hue unchecked again is
		// not sent; "secret" uploads as private.
		form = openForm(main);
		pick(form, R.id.upload_formula_fragment_car_brand_dropdown, "大众");
		pick(form, R.id.upload_formula_fragment_car_vendor_dropdown, "上汽大众");
		pick(form, R.id.upload_formula_fragment_car_model_dropdown, "帕萨特");
		// Changing the vendor after a model was picked clears the model. The year dropdown then
		// refuses with a toast.
		pick(form, R.id.upload_formula_fragment_car_vendor_dropdown, "一汽大众");
		click(form.findViewById(R.id.upload_formula_fragment_year_dropdown));
		assertEquals("请先选择车型", ShadowToast.getTextOfLatestToast());
		fill(form, "300", "200");
		// Choosing and confirming the same hue twice turns it off again, so the body carries no
		// hue key.
		for (int i = 0; i < 2; i++) {
			choose(form, R.id.upload_formula_fragment_hue, "偏红");
			click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_sure));
		}
		((EditText) form.findViewById(R.id.upload_formula_fragment_remark)).setText("保密");
		click(form.findViewById(R.id.upload_formula_fragment_next));
		click(StartTest.current(main).getView().findViewById(R.id.check_formula_fragment_secret));
		// The private upload is marked in the list shown after it.
		assertTrue(texts(StartTest.current(main).getView()).contains("私"));
		assertEquals("private", server.formulas.get(2).getString("type"));
		// has() is used because an unset hue leaves the key out of the body rather than sending it
		// empty.
		assertTrue(!server.formulas.get(2).has("hue"));
	}

	@Test
	public void eachMissingFieldShowsItsToastAndCustomFieldsMakeACustomFormula() throws Exception {
		MainActivity main = startMainAs("painter", "secret1");
		View form = openForm(main);
		// A masterbatch number needs a paint brand first.
		type(form, 0, "s01", null);
		// With no paint brand the lookup cannot run. The number field is cleared along with the
		// toast.
		assertEquals("请先选择油漆品牌", ShadowToast.getTextOfLatestToast());
		assertEquals("", row(form, 0, R.id.upload_item_color_number));
		View next = form.findViewById(R.id.upload_formula_fragment_next);
		String[] toasts = {"请选择品牌", "请选择厂商", "请选择车型", "请选择油漆品牌"};
		int[] boxes = {R.id.upload_formula_fragment_car_brand_dropdown, R.id.upload_formula_fragment_car_vendor_dropdown,
				R.id.upload_formula_fragment_car_model_dropdown, R.id.upload_formula_fragment_paint_brand_dropdown};
		String[] picks = {"本田", "东风本田", "思域", "金狮"};
		// Each tap on next reports the first missing field, which is then picked. This checks
		// brand, vendor, model and paint brand in that order, each list depending on the one
		// before.
		for (int i = 0; i < toasts.length; i++) {
			click(next);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			pick(form, boxes[i], picks[i]);
		}
		click(next);
		assertEquals("请填写色号", ShadowToast.getTextOfLatestToast());
		// Switches the colour to free text. The colour number and the colour name are each then
		// required.
		click(form.findViewById(R.id.upload_formula_fragment_custom_color));
		((EditText) form.findViewById(R.id.upload_formula_fragment_custom_color_number_edit_text)).setText("NH1");
		click(next);
		assertEquals("请填写颜色名称", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.upload_formula_fragment_custom_color_edit_text)).setText("珍珠白");
		// Switches the year to free text, which the check screen shows as typed.
		click(form.findViewById(R.id.upload_formula_fragment_custom_year));
		((EditText) form.findViewById(R.id.upload_formula_fragment_custom_year_edit_text)).setText("2011");
		((EditText) form.findViewById(R.id.upload_formula_fragment_remark)).setText("自调");
		// A row counts only with a known masterbatch and a dosage above 0.
		type(form, 0, "s01", null);
		// Row 0 has a known masterbatch but no dosage yet, so it does not count and no masterbatch
		// is reported.
		click(next);
		assertEquals("请添加色母", ShadowToast.getTextOfLatestToast());
		type(form, 0, null, "210");
		assertEquals("0.20", row(form, 0, R.id.upload_item_l));
		// With one row the whole 210 becomes 1000 per 1000, so its unit dosage and its sum are
		// both 1000.00.
		click(next);

		Fragment check = StartTest.current(main);
		assertEquals("2011", text(check.getView(), R.id.check_formula_fragment_year));
		assertEquals(Arrays.asList("S01", "1000.00", "1000.00"), table(check.getView()));
		Formula formula = check.getArguments().getParcelable(CheckFormulaFragment.PARAMETER_FORMULA);
		assertEquals(FormulaCategory.CUSTOM_FORMULA, formula.getCategory());
		// The map is copied into a TreeMap so the keys print in sorted order. The custom colour,
		// number and year end up as custom fields.
		assertEquals("{color=珍珠白, colorNum=NH1, year=2011}", new TreeMap<String, String>(formula.getCustomFields()).toString());
		// Back on the form, a year emptied again is not kept from the first attempt.
		click(check.getView().findViewById(R.id.check_formula_fragment_back));
		((EditText) form.findViewById(R.id.upload_formula_fragment_custom_year_edit_text)).setText("");
		click(next);
		// The second attempt rebuilds the formula from the form, so the emptied year shows as "0"
		// instead of the earlier 2011.
		assertEquals("0", text(StartTest.current(main).getView(), R.id.check_formula_fragment_year));
	}

	private View openForm(MainActivity main) {
		click(main.findViewById(R.id.footer_upload_formula));
		// Returns the upload fragment's root view. Later steps find widgets through it, including
		// after coming back from the check screen.
		return StartTest.current(main).getView();
	}

	/** Vendor, model, paint brand, colour number, year and two masterbatch rows. */
	private void fill(View form, String dosage1, String dosage2) {
		// The picks go in dependency order: brand, vendor, model, paint brand, then the colour
		// number and year that depend on them.
		pick(form, R.id.upload_formula_fragment_car_brand_dropdown, "大众");
		pick(form, R.id.upload_formula_fragment_car_vendor_dropdown, "上汽大众");
		pick(form, R.id.upload_formula_fragment_car_model_dropdown, "帕萨特");
		pick(form, R.id.upload_formula_fragment_paint_brand_dropdown, "金狮");
		pick(form, R.id.upload_formula_fragment_color_number_dropdown, "B4");
		pick(form, R.id.upload_formula_fragment_year_dropdown, "2013");
		type(form, 0, "y01", dosage1);
		click(form.findViewById(R.id.upload_formula_fragment_add_formula));
		type(form, 1, "r01", dosage2);
	}

	/** Types into a masterbatch row; the number is looked up when its field loses focus. */
	private void type(View form, int row, String number, String dosage) {
		// Rows are found by their index among the item views, so row must exist; openForm shows
		// row 0 and each add click appends one.
		View r = ((ViewGroup) form.findViewById(R.id.upload_formula_fragment_formula_items)).getChildAt(row);
		EditText num = (EditText) r.findViewById(R.id.upload_item_color_number);
		EditText dos = (EditText) r.findViewById(R.id.upload_item_dosage);
		if (number != null) {
			// Moving focus from the number field to the dosage field triggers the lookup. settle
			// then lets the request finish before the dosage is written.
			num.requestFocus();
			num.setText(number);
			dos.requestFocus();
			settle();
		}
		if (dosage != null) {
			dos.setText(dosage);
		}
	}

	private String row(View form, int row, int id) {
		View r = ((ViewGroup) form.findViewById(R.id.upload_formula_fragment_formula_items)).getChildAt(row);
		return ((TextView) r.findViewById(id)).getText().toString();
	}

	/** Taps a lightness/saturation/hue button and the option named. */
	private void choose(View form, int id, String option) {
		// Opens the option dialog and clicks the first view in it whose text contains the option.
		// With no match, get(0) throws.
		click(form.findViewById(id));
		ArrayList<View> found = new ArrayList<View>();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
				.findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
		click(found.get(0));
	}

	private void choosePicture(MainActivity main, View form, byte[] bytes) throws Exception {
		// A temp file holds the bytes, and Gallery.picture turns it into a content Uri the app can
		// read back.
		File file = File.createTempFile("repair", ".jpg");
		Files.write(file.toPath(), bytes);
		Uri uri = Gallery.picture(file);
		click(form.findViewById(R.id.upload_formula_fragment_select_repaired_image));
		// The tap must start an activity for result with ACTION_GET_CONTENT. The Uri is then
		// handed back as a RESULT_OK reply, and settle lets the app load it.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
	}

	/** The check screen's table: number, unit dosage and running sum of each row. */
	private static ArrayList<String> table(View check) {
		// Flattens the table into triples of number, dosage and sum per row, in row order.
		ArrayList<String> out = new ArrayList<String>();
		ViewGroup items = (ViewGroup) check.findViewById(R.id.check_formula_fragment_formula_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			View r = items.getChildAt(i);
			for (int id : new int[] {R.id.check_formula_fragment_formula_color_number,
					R.id.check_formula_fragment_formula_dosage, R.id.check_formula_fragment_formula_sum}) {
				out.add(((TextView) r.findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
