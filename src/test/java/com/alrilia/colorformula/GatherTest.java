/*
 * Tests the colour-number gathering form opened from the footer. Brand, vendor and model are
 * chosen through dropdown dialogs, then rows of number and name are filled and submitted.
 * Submission validates every row before sending. The server stores only numbers it does not
 * already know for the model, and the form is reset afterwards. The helpers take the form's root
 * view, so all lookups stay inside the current fragment.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Gather colour numbers. */
public class GatherTest extends AppTestBase {

	@Test
	public void newNumbersAreStoredOnceAndKnownOnesPrompted() throws Exception {
		MainActivity main = startMainAs("collector", "secret1");
		View form = openForm(main);
		// Brand, vendor and model must be picked in this order, since each list depends on the one
		// before.
		pickModel(form);
		// Q9 is new; 2T is already known for this model.
		row(form, 0, "Q9", "紫红");
		click(form.findViewById(R.id.color_collect_add));
		row(form, 1, "2T", "深黑");
		// One submit reports the duplicate 2T and still stores the new Q9.
		click(form.findViewById(R.id.color_collect_submit));
		assertTrue(ShadowToast.showedToast("出现重复色号：2T"));
		assertTrue(ShadowToast.showedToast("色号提交成功"));
		assertTrue(dialogShows("Number: Q9.提交成功"));
		// Only Q9 reaches the server, tied to model 111 and the logged-in user.
		assertEquals(1, server.gathered.size());
		JSONObject g = server.gathered.get(0);
		assertEquals("Q9 紫红 111 " + server.user("collector").getLong("id"), g.getString("number") + " "
				+ g.getString("name") + " " + g.getJSONObject("carModel").getLong("id") + " " + g.getLong("userId"));
		// The form is emptied to one row.
		assertEquals(1, rows(form).getChildCount());
		// After the reset the model box is empty, so pickModel must run again before a new submit.
		assertEquals("", ((TextView) form.findViewById(R.id.color_collect_car_model_dropdown)).getText().toString());

		// Now the server knows Q9 for this model too.
		pickModel(form);
		// Q9 is now known for this model, so resubmitting it only toasts a duplicate and stores
		// nothing.
		row(form, 0, "Q9", "紫红");
		click(form.findViewById(R.id.color_collect_submit));
		assertEquals("出现重复色号：Q9", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.gathered.size());
	}

	@Test
	public void eachRowCheckShowsItsToastAndRowsAreLimitedToFive() throws Exception {
		MainActivity main = startMainAs("collector", "secret1");
		View form = openForm(main);
		View submit = form.findViewById(R.id.color_collect_submit);
		click(form.findViewById(R.id.color_collect_car_vendor_dropdown));
		assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());
		click(submit);
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
		pickModel(form);
		// Each case fills row 0 and expects one message. Numbers must be uppercase letters and
		// digits with no spaces, and names must be Chinese characters.
		String[][] cases = {{"", "红", "请填写色号"}, {"A1", "", "请填写颜色名称"}, {"a1", "红", "色号只能由大写字母和数字组成"},
				{"A 1", "红", "色号只能由大写字母和数字组成"}, {"A1", "red", "颜色名称只能是汉字"}};
		for (String[] c : cases) {
			row(form, 0, c[0], c[1]);
			click(submit);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// A later row's failure stops the submit, so nothing is sent.
		row(form, 0, "Q8", "红");
		// The added second row is left empty, so its check fails even though row 0 is valid.
		click(form.findViewById(R.id.color_collect_add));
		click(submit);
		assertEquals("请填写色号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.gathered.size());
		// At most five rows; a deleted row's followers are relabelled.
		for (int i = 0; i < 4; i++) {
			// Two rows plus four adds would make six. The form stops at five and shows the limit
			// dialog.
			click(form.findViewById(R.id.color_collect_add));
		}
		assertEquals(5, rows(form).getChildCount());
		assertTrue(dialogShows("每次最多只能采集5个色号"));
		// Deleting row 1 of five leaves four, and the later rows are renumbered to 1 through 4.
		click(rows(form).getChildAt(1).findViewById(R.id.color_collect_delete));
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < rows(form).getChildCount(); i++) {
			labels.add(((TextView) rows(form).getChildAt(i).findViewById(R.id.color_collect_addrow_item_num)).getText()
					.toString());
		}
		assertEquals("[1, 2, 3, 4]", labels.toString());
	}

	@Test
	public void aSearchMatchingNoVendorLeavesTheVendorListReachable() throws Exception {
		MainActivity main = startMainAs("collector", "secret1");
		View form = openForm(main);
		View vendors = form.findViewById(R.id.color_collect_car_vendor_dropdown);
		pick(form, R.id.color_collect_car_brand_dropdown, "大众");
		click(vendors);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dropdown_list_edit)).setText("无此厂商");
		// The filter text is typed and the dialog is cancelled.
		dialog.findViewById(R.id.btn_cancel).performClick();
		click(vendors);
		// Reopening shows the same dialog object, so the vendor list stays reachable after a
		// filter that matched nothing.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dropdown_list_edit)).setText("");
		// Clearing the filter restores the full list, so the vendor can be picked.
		pick(form, R.id.color_collect_car_vendor_dropdown, "上汽大众");
		assertEquals("上汽大众", ((TextView) vendors).getText().toString());
	}

	private View openForm(MainActivity main) {
		click(main.findViewById(R.id.footer_gather_formula));
		return StartTest.current(main).getView();
	}

	/**
	 * Picks brand, vendor and model in order. Tests expect model id 111 for this choice.
	 */
	private void pickModel(View form) {
		pick(form, R.id.color_collect_car_brand_dropdown, "大众");
		pick(form, R.id.color_collect_car_vendor_dropdown, "上汽大众");
		pick(form, R.id.color_collect_car_model_dropdown, "帕萨特");
	}

	private static ViewGroup rows(View form) {
		return (ViewGroup) form.findViewById(R.id.color_collect_row);
	}

	/**
	 * Row i must exist already, since getChildAt returns null past the last row.
	 */
	private static void row(View form, int i, String number, String name) {
		View r = rows(form).getChildAt(i);
		((EditText) r.findViewById(R.id.color_collect_color_num_extra)).setText(number);
		((EditText) r.findViewById(R.id.color_collect_color_name_extra)).setText(name);
	}

	/**
	 * Searches the latest dialog's whole view tree for a view showing this exact text.
	 */
	private static boolean dialogShows(String text) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}
}
