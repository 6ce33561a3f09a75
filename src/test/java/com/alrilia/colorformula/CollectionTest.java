/*
 * Drives the collections, praised and image-formula lists of MainActivity against the StubServer.
 * Each test seeds server state, either through direct HTTP calls or by editing the server's
 * fields, then taps a footer to open a list. It then checks the shown texts, paging, swipe-menu
 * actions and what the server holds afterwards. `call` sends requests through the proxy that
 * AppTestBase sets up, so they reach the StubServer the same way the app's requests do. `swipe`
 * and `drag` fake a left swipe to reveal a row's menu strip. Steps that start requests are mostly
 * followed by `settle`, so AsyncTasks and the main looper finish before any assertion.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrilia.colorformula.activity.LoginActivity;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.Formula;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** Collections, praised, and a second user's own rows in the lists. */
public class CollectionTest extends AppTestBase {

	@Test
	public void collectionsPageOpenAndDelete() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		long alice = server.user("alice").getLong("id");
		// Eleven formulas is one more than the first page shows, so loading the second page can be
		// checked.
		long[] ids = new long[11];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = formula("C" + i);
			// Collected directly on the server under alice's id, bypassing the UI.
			call("formula/addToMyCollection?userid=" + alice + "&formulaid=" + ids[i], null);
		}
		main.findViewById(R.id.footer_collection_formula).performClick();
		settle();
		ListView list = list(main);
		// Eleven are collected but ten are shown, newest first: C10 is on the first page and C0 is
		// not.
		assertEquals(10, list.getCount());
		assertTrue(texts(list).contains("C10-白"));
		assertTrue(texts(list).contains("大众-帕萨特"));
		assertFalse(texts(list).contains("C0-白"));

		// Child 0 of the menu strip opens the formula, and the opened fragment's "formula"
		// argument must carry the id of row 0.
		swipe(list, 0).getChildAt(0).performClick();
		settle();
		assertEquals(ids[10], ((Formula) StartTest.current(main).getArguments().getParcelable("formula")).getId());

		main.onBackPressed();
		settle();
		// The list is looked up again after going back, since the earlier reference may no longer
		// be the shown view.
		list = list(main);
		SearchTest.scrollToBottom(this, list);
		assertEquals(11, list.getCount());
		// A second scroll puts the last row among the laid-out children, because `getChildAt` only
		// reaches visible rows.
		SearchTest.scrollToBottom(this, list);
		int last = list.getCount() - 1;
		// The second text in a row is the formula id. The child index is the position minus the
		// first visible position: with 11 rows and row 4 at the top, row 10 is child 6.
		assertEquals(String.valueOf(ids[0]), texts(list.getChildAt(last - list.getFirstVisiblePosition())).get(1));
		// Child 1 of the strip cancels the collection, so both the list and the server must drop
		// to ten.
		swipe(list, last).getChildAt(1).performClick();
		settle();
		assertEquals(10, list.getCount());
		assertEquals(10, server.collections.size());
		assertFalse(texts(list).contains("C0-白"));
	}

	@Test
	public void praisedListOpensAndCancels() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		long alice = server.user("alice").getLong("id");
		// Liked in the order first, then second, so row 0 is expected to be the later like.
		long first = formula("P1"), second = formula("P2");
		call("formula/likeFormula?userid=" + alice + "&formulaid=" + first, null);
		call("formula/likeFormula?userid=" + alice + "&formulaid=" + second, null);
		main.findViewById(R.id.footer_praise_formula).performClick();
		settle();
		ListView list = list(main);
		assertEquals(2, list.getCount());
		assertEquals(String.valueOf(second), texts(list.getChildAt(0)).get(1));

		swipe(list, 0).getChildAt(0).performClick();
		settle();
		assertEquals(second, ((Formula) StartTest.current(main).getArguments().getParcelable("formula")).getId());

		main.onBackPressed();
		settle();
		list = list(main);
		// Cancelling row 1 (the first formula) must leave the server with only the second
		// formula's praise.
		swipe(list, 1).getChildAt(1).performClick();
		settle();
		assertEquals(1, list.getCount());
		assertEquals(1, server.praises.size());
		assertEquals(second, server.praises.get(0).getLong("formulaId"));
	}

	@Test
	public void secondUserSeesOnlyOwnRows() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		long alice = server.user("alice").getLong("id");
		long bob = server.register(new JSONObject().put("account", "bob").put("password", "pw2")).getLong("id");
		long a = formula("A1"), b = formula("B1");
		// Each user collects, likes and uploads an image formula of their own. Only the car model
		// differs between the two uploads, so image rows can tell whose they are.
		for (long[] link : new long[][] {{alice, a}, {bob, b}}) {
			call("formula/addToMyCollection?userid=" + link[0] + "&formulaid=" + link[1], null);
			call("formula/likeFormula?userid=" + link[0] + "&formulaid=" + link[1], null);
			call("imageformula/upload", new JSONObject().put("userId", link[0]).put("carBrand", "大众")
					.put("carModel", link[1] == a ? "帕萨特" : "迈腾").toString());
		}
		int[] footers = {R.id.footer_collection_formula, R.id.footer_praise_formula, R.id.footer_image_formula};
		// Expected texts line up with `footers` by index; the image list shows brand and model
		// instead of the colour number.
		String[] alices = {"A1-白", "A1-白", "大众-帕萨特"}, bobs = {"B1-白", "B1-白", "大众-迈腾"};
		for (int i = 0; i < footers.length; i++) {
			main.findViewById(footers[i]).performClick();
			settle();
			assertTrue(texts(lists(main, footers[i])).contains(alices[i]));
		}

		// logout from the side menu, then the collections footer asks bob to log in
		AccountTest.menu(main, R.integer.menu_logout);
		settle();
		main.findViewById(R.id.footer_collection_formula).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		AccountTest.tapLogin(this, login, "bob", "pw2");
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
		settle();

		for (int i = 0; i < footers.length; i++) {
			// Index 0 is checked without a tap, because the finished login is expected to open the
			// collection list itself.
			if (i > 0) {
				main.findViewById(footers[i]).performClick();
				settle();
			}
			List<String> shown = texts(lists(main, footers[i]));
			assertTrue(shown.contains(bobs[i]));
			assertFalse(shown.contains(alices[i]));
		}
	}

	@Test
	public void emptyPageAndFailedCancel() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		long alice = server.user("alice").getLong("id");
		main.findViewById(R.id.footer_collection_formula).performClick();
		settle();
		// An empty first page shows the no-more-data toast and the empty view instead of rows.
		assertEquals(main.getString(R.string.toast_message_no_more_data), ShadowToast.getTextOfLatestToast());
		assertTrue(main.findViewById(R.id.my_formula_fragment_empty_view).isShown());
		// the empty view's refresh asks for the first page again, in both lists
		call("formula/addToMyCollection?userid=" + alice + "&formulaid=" + formula("E1"), null);
		main.findViewById(R.id.emptyview_refresh_btn).performClick();
		settle();
		assertEquals(1, list(main).getCount());

		main.findViewById(R.id.footer_praise_formula).performClick();
		settle();
		call("formula/likeFormula?userid=" + alice + "&formulaid=" + formula("E2"), null);
		main.findViewById(R.id.emptyview_refresh_btn).performClick();
		settle();
		assertEquals(1, list(main).getCount());

		main.findViewById(R.id.footer_image_formula).performClick();
		settle();
		call("imageformula/upload", new JSONObject().put("userId", alice).put("carBrand", "大众").put("carModel", "帕萨特").toString());
		main.findViewById(R.id.emptyview_refresh_btn).performClick();
		settle();
		assertEquals(1, lists(main, R.id.footer_image_formula).getCount());
		main.findViewById(R.id.footer_collection_formula).performClick();
		settle();
		ListView list = list(main);
		assertEquals(1, list.getCount());
		// the collection is gone on the server meanwhile: the row stays and a toast tells
		server.collections.clear();
		swipe(list, 0).getChildAt(1).performClick();
		settle();
		assertEquals(1, list.getCount());
		assertEquals(main.getString(R.string.toast_message_cancel_collect_failed), ShadowToast.getTextOfLatestToast());
	}

	private long formula(String colorNum) throws Exception {
		// Every formula differs only in colorNum, which makes row texts such as "C3-白" unique per
		// call.
		return server.uploadFormula(new JSONObject().put("userId", 999).put("type", "normal").put("carBrand", "大众")
				.put("carModel", "帕萨特").put("color", "白").put("colorNum", colorNum)).getLong("id");
	}

	/** A request to the server as the app would send it: GET, or POST with a JSON body. */
	static String call(String path, String body) throws Exception {
		// The request goes through the proxy set in AppTestBase, so it reaches the StubServer
		// whatever host the URL names.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/ownapi/" + path).openConnection();
		if (body != null) {
			// Setting doOutput makes HttpURLConnection send a POST; without a body the request
			// stays a GET.
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// Reading the input stream sends the request; HttpURLConnection throws here when the reply
		// has an error status.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.my_formula_fragment_result_listview);
	}

	private static ListView lists(MainActivity main, int footer) {
		// Image formulas sit in a different list view from collected and praised formulas.
		return (ListView) main.findViewById(footer == R.id.footer_image_formula ? R.id.my_image_fragment_result_listview
				: R.id.my_formula_fragment_result_listview);
	}

	/** Swipes the row at position to the left and returns its menu strip. */
	static ViewGroup swipe(ListView list, int position) {
		// The child index is the adapter position minus the first visible position.
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag runs across the row's vertical middle, from 10 px inside the right edge to x =
		// 10.
		drag(list, list.getWidth() - 10, y, 10, y);
		// A positive scrollX means the row slid left and uncovered its menu strip.
		assertTrue(row.getScrollX() > 0);
		return (ViewGroup) row.getChildAt(1);
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// The move is split into ten equal steps 20 ms apart. For a 480 px wide list, going
			// from 470 to 10, each step covers 46 px.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x1, y1, 0));
		// Idling 400 ms lets the row's slide animation finish before the caller reads its state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
