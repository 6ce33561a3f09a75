/*
 * Checks the "my formulas" screen against the stub server. Twelve formulas uploaded by the
 * logged-in user and one by user 5 are seeded, and the list must show only the user's twelve,
 * newest first, ten to a page. The hot sort must put the praised formula first, and tapping the
 * second row opens that formula.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.FormulaFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** My formulas. */
public class MyFormulaTest extends AppTestBase {

	@Test
	public void listsOwnUploadsSortsPagesAndOpensFormula() throws Exception {
		MainActivity main = startMainAs("tester", "secret");
		long me = server.user("tester").getLong("id");
		List<Long> newest = new ArrayList<Long>();
		for (int i = 0; i < 12; i++) {
			// Inserting at index 0 keeps the list newest first, matching the default upload-time
			// order.
			newest.add(0, SearchTest.formula(server, me, "一汽大众", "迈腾", "深黑珍珠", "2T").getLong("id"));
		}
		// This formula belongs to user 5, so it must not appear in the list.
		SearchTest.formula(server, 5, "一汽大众", "迈腾", "深黑珍珠", "2T");
		// The newest formula is made private, so the first row must carry the "私" mark.
		server.formula(newest.get(0)).put("type", "private");
		// A single praise on the oldest formula is enough to rank it first under the hot sort.
		server.praises.add(new JSONObject().put("userId", 5).put("formulaId", newest.get(11)));

		main.findViewById(R.id.footer_my_formular).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.my_formula_fragment_result_listview);
		// The first page holds ten rows; scrolling to the bottom loads the remaining two.
		assertEquals(newest.subList(0, 10), SearchTest.ids(list));
		assertTrue(AppTestBase.texts(list.getChildAt(0)).contains("私"));
		SearchTest.scrollToBottom(this, list);
		assertEquals(newest, SearchTest.ids(list));

		main.findViewById(R.id.my_formula_fragment_order_by_hot).performClick();
		settle();
		assertEquals(newest.get(11), SearchTest.ids(list).get(0));
		main.findViewById(R.id.my_formula_fragment_order_by_upload_time).performClick();
		settle();
		assertEquals(newest.subList(0, 10), SearchTest.ids(list));
		SearchTest.tap(this, list, 1);
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
		assertEquals(String.valueOf(newest.get(1)), ((TextView) main.findViewById(R.id.formula_fragment_formula_id)).getText());
	}
}
