/*
 * Checks the comments screen, whose ViewPager holds two lists: page 0 lists formulas the user
 * commented on, page 1 lists the user's formulas that others commented on. The tests add formulas
 * and comments to the StubServer, then open the screen from its footer and compare shown formula
 * ids and texts. They cover paging, switching tabs, opening a formula from a row, a recycled row
 * that must not keep an earlier comment, and the empty view's refresh on both pages.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.FormulaFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The comments screen. */
public class CommentListTest extends AppTestBase {

	@Test
	public void tabsListMyCommentsAndOthersCommentsPageAndOpenFormula() throws Exception {
		MainActivity main = startMainAs("tester", "secret");
		long me = server.user("tester").getLong("id");
		List<Long> commented = new ArrayList<Long>();
		for (int i = 0; i < 12; i++) {
			long id = SearchTest.formula(server, 5, "一汽大众", "迈腾", "深黑珍珠", "2T").getLong("id");
			// Inserted at the front so `commented` is newest first, the same order the list shows.
			commented.add(0, id);
			server.comments.add(new JSONObject().put("formulaId", id).put("userId", me).put("content", "我评" + i));
		}
		long mine = SearchTest.formula(server, me, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
		// One formula of the user's own that another user commented on, so it belongs on the
		// second tab only.
		server.comments.add(new JSONObject().put("formulaId", mine).put("userId", 5).put("content", "很准"));

		main.findViewById(R.id.footer_comment_formular).performClick();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.comment_fragment_comment_view_pager);
		// Pager child 0 is the user's own comments and child 1 is others' comments; both use the
		// same list id, so each lookup starts from its page.
		ListView mineList = (ListView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.comment_fragment_listview);
		ListView othersList = (ListView) ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.comment_fragment_listview);
		// The first page holds ten of the twelve rows; scrolling to the bottom loads the remaining
		// two.
		assertEquals(commented.subList(0, 10), SearchTest.ids(mineList));
		assertTrue(AppTestBase.texts(mineList.getChildAt(0)).contains("我的评论：我评11"));
		SearchTest.scrollToBottom(this, mineList);
		assertEquals(commented, SearchTest.ids(mineList));

		// This tab button moves the pager to page 1.
		main.findViewById(R.id.comment_fragment_others_comment_mine).performClick();
		settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(List.of(mine), SearchTest.ids(othersList));
		assertTrue(AppTestBase.texts(othersList.getChildAt(0)).contains("他人评论：很准"));
		// Tapping the row opens a FormulaFragment, whose id field must show the commented formula.
		SearchTest.tap(this, othersList, 0);
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
		assertEquals(String.valueOf(mine), ((TextView) main.findViewById(R.id.formula_fragment_formula_id)).getText());
	}

	@Test
	public void aRecycledRowShowsNoCommentOfTheFormulaBefore() throws Exception {
		MainActivity main = startMainAs("tester", "secret");
		long me = server.user("tester").getLong("id");
		for (int i = 0; i < 10; i++) {
			long id = SearchTest.formula(server, me, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
			// The oldest formula, shown last, has only a rating without text.
			server.comments.add(new JSONObject().put("formulaId", id).put("userId", 5).put("content", i == 0 ? "" : "评" + i));
		}
		main.findViewById(R.id.footer_comment_formular).performClick();
		settle();
		main.findViewById(R.id.comment_fragment_others_comment_mine).performClick();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.comment_fragment_comment_view_pager);
		ListView othersList = (ListView) ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.comment_fragment_listview);
		SearchTest.scrollToBottom(this, othersList);
		// Ten rows end at position 9, so the last child is that oldest formula's row, bound after
		// scrolling has recycled views.
		assertEquals(9, othersList.getLastVisiblePosition());
		List<String> last = AppTestBase.texts(othersList.getChildAt(othersList.getChildCount() - 1));
		// An others-comment line here would be text left over from the formula this view showed
		// before.
		assertTrue(last.toString(), last.stream().noneMatch(t -> t.startsWith("他人评论")));
	}

	@Test
	public void emptyTabsRefreshAskForTheFirstPageAgain() throws Exception {
		MainActivity main = startMainAs("tester", "secret");
		long me = server.user("tester").getLong("id");
		main.findViewById(R.id.footer_comment_formular).performClick();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.comment_fragment_comment_view_pager);
		// Both formulas and comments are added after the screen is already empty, so each page's
		// rows can only come from its own refresh.
		long other = SearchTest.formula(server, 5, "一汽大众", "迈腾", "深黑珍珠", "2T").getLong("id");
		long mine = SearchTest.formula(server, me, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
		server.comments.add(new JSONObject().put("formulaId", other).put("userId", me).put("content", "我评"));
		server.comments.add(new JSONObject().put("formulaId", mine).put("userId", 5).put("content", "很准"));
		for (int page = 0; page < 2; page++) {
			ViewGroup view = (ViewGroup) pager.getChildAt(page);
			view.findViewById(R.id.emptyview_refresh_btn).performClick();
			settle();
			// Page 0 lists the formula the user commented on; page 1 lists the user's own formula
			// that another user commented on.
			assertEquals(List.of(page == 0 ? other : mine), SearchTest.ids((ListView) view.findViewById(R.id.comment_fragment_listview)));
		}
	}
}
