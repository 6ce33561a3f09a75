/*
 * Checks the points screens against the stub server, where each formula sent through
 * server.uploadFormula earns points for its uploader. The integral centre ranks all users by
 * score, thirty to a page, and "my points" shows the totals and a history paged twenty at a time.
 * open taps a side-menu row and returns the list the new screen shows, and row reads the texts of
 * one row view built from that list's adapter.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alrilia.colorformula.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The integral centre; my points. */
public class PointsTest extends AppTestBase {

	private MainActivity main;

	@Test
	public void integralCentreRanksUsersByScoreThirtyToAPage() throws Exception {
		// Users u1 to u32 upload 1 to 32 formulas each, so u32 leads them, and "top", with 40
		// uploads, outranks everyone.
		for (int i = 1; i <= 32; i++) {
			server.register(new JSONObject().put("account", "u" + i).put("name", "用户" + i).put("team", "一队"));
			uploads("u" + i, i);
		}
		main = startMainAs("top", "pw1234");
		uploads("top", 40);
		ListView list = open(R.integer.menu_integral, R.id.integral_list_view);
		// The first page stops at 30 rows, out of the 33 users.
		assertEquals(30, list.getAdapter().getCount());
		// rank, name, rank title, team, gold, silver, praise received
		assertEquals(Arrays.asList("1", "top", "中尉", "4", "0", "0"), row(list, 0));
		assertEquals(Arrays.asList("2", "用户32", "中尉", "一队", "3", "20", "0"), row(list, 1));

		SearchTest.scrollToBottom(this, list);
		// The scroll loads the second page: 32 registered users plus "top" make 33 rows.
		assertEquals(33, list.getAdapter().getCount());
		// Ranks follow the upload counts, so u3 is 31st and u1, with one upload, is last.
		assertEquals(Arrays.asList("31", "用户3", "下士", "一队", "0", "30", "0"), row(list, 30));
		assertEquals(Arrays.asList("33", "用户1", "列兵", "一队", "0", "10", "0"), row(list, 32));
	}

	@Test
	public void myPointsShowTotalsAndPagedHistory() throws Exception {
		main = startMainAs("me", "pw1234");
		// 21 uploads at 10 points each give the total of 210; the history shows 20 rows until the
		// scroll loads the 21st.
		uploads("me", 21);
		ListView list = open(R.integer.menu_my_point, R.id.user_integral_list_view);
		assertEquals("210", FormulaTest.text(main, R.id.user_integral_score));
		assertEquals("2", FormulaTest.text(main, R.id.user_integral_gold));
		assertEquals("10", FormulaTest.text(main, R.id.user_integral_silver));
		assertEquals("中尉", FormulaTest.text(main, R.id.user_integral_grade));
		assertEquals(20, list.getAdapter().getCount());
		// The expected date is formatted from the first stored point record's creation time, so
		// the check holds whatever day the test runs.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(server.points.get(0).getLong("created")));
		assertEquals(Arrays.asList("10", "0", "10", "上传配方", day), row(list, 0));

		SearchTest.scrollToBottom(this, list);
		assertEquals(21, list.getAdapter().getCount());
	}

	/** The user uploads n formulas on the server, each worth its upload points. */
	private void uploads(String account, int n) throws Exception {
		long id = server.user(account).getLong("id");
		for (int i = 0; i < n; i++) {
			// Each formula gets its own colour, "白" followed by the loop index.
			server.uploadFormula(new JSONObject().put("userId", id).put("type", "normal").put("color", "白" + i));
		}
	}

	/** Taps the side-menu row (an R.integer.menu_* id) and returns the list the opened screen shows. */
	private ListView open(int row, int listId) {
		main.findViewById(R.id.header_menu).performClick();
		AccountTest.menu(main, row);
		settle();
		return (ListView) main.findViewById(listId);
	}

	private List<String> row(ListView list, int i) {
		return texts(list.getAdapter().getView(i, null, list));
	}
}
