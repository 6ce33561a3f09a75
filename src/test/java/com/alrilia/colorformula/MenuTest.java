/*
 * Drives the main activity's side menu under Robolectric. The test opens and closes the menu with
 * the header button, the footer back button and horizontal swipes, and checks that each row of the
 * menu's list leads to its screen. Whether the menu is open is read from the content layout's x
 * position, which equals the menu's width when open and 0 when closed. The helpers row, tap,
 * firstList and contentLeft all read the activity in the main field, so each test must assign it
 * before calling them.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.AboutFragment;
import com.alrilia.colorformula.fragment.FeedbackFragment;
import com.alrilia.colorformula.fragment.HtmlFragment;
import com.alrilia.colorformula.fragment.user.EditUserInfoFragment;
import com.alrilia.colorformula.fragment.user.IntegralFragment;
import com.alrilia.colorformula.fragment.user.UserIntegralFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The side menu; the about page. */
public class MenuTest extends AppTestBase {

	/**
	 * Assigned at the start of each test; every helper below reads it.
	 */
	private MainActivity main;

	@Test
	public void menuOpensByButtonAndSwipeAndEachRowRoutes() throws Exception {
		main = startMainAs("menu", "pw1234");
		// The menu must already have a real width, because every open-state check compares the
		// content offset with this value.
		int menuWidth = main.findViewById(R.id.layout_menu).getWidth();
		assertTrue(menuWidth > 0);
		assertEquals(0, contentLeft());

		main.findViewById(R.id.header_menu).performClick();
		settle();
		// The header button opens the menu, which moves the content right by exactly the menu's
		// width.
		assertEquals(menuWidth, contentLeft());
		// A later layout pass (here the header's) leaves it open.
		main.findViewById(R.id.header_fragment_account_tv).requestLayout();
		settle();
		assertEquals(menuWidth, contentLeft());
		ListView rows = firstList();
		List<Object> labels = new ArrayList<Object>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			labels.add(rows.getAdapter().getItem(i));
		}
		// The items are compared as objects, so the adapter must hold these labels themselves, in
		// this order; the row indexes 0 to 8 used below follow this order.
		assertEquals(Arrays.<Object>asList("积分中心", "我的积分", "个人信息", "彩云追月", "版本更新", "关于我们", "注销登录",
				"退出程序", "用户反馈"), labels);
		main.findViewById(R.id.menu_footer_back).performClick();
		settle();
		assertEquals(0, contentLeft());

		// A swipe of 250 opens the menu and a swipe of -250 closes it; see swipe for the start and
		// end points.
		swipe(250);
		assertEquals(menuWidth, contentLeft());
		swipe(-250);
		assertEquals(0, contentLeft());

		assertTrue(row(0) instanceof IntegralFragment);
		// Back on the home screen the swipe still works.
		main.onBackPressed();
		settle();
		swipe(250);
		assertEquals(menuWidth, contentLeft());
		swipe(-250);
		assertTrue(row(1) instanceof UserIntegralFragment);
		assertTrue(row(2) instanceof EditUserInfoFragment);
		assertTrue(row(3) instanceof HtmlFragment);
		assertTrue(row(5) instanceof AboutFragment);
		assertTrue(row(8) instanceof FeedbackFragment);
		assertEquals(0, contentLeft());

		main.findViewById(R.id.header_menu).performClick();
		tap(4);
		// Row 4 leaves the content as it is and shows a progress dialog instead, which must be
		// gone once settled.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The logout and exit rows are checked in AccountTest.logoutReturnsHomeLoggedOutAndExitFinishes.
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		main = startMain();
		List<String> shown = texts(row(5).getView());
		assertTrue(shown.toString(), shown.contains("彩色配方"));
		assertTrue(shown.toString(), shown.contains("1.0"));
	}

	private int contentLeft() {
		return (int) main.findViewById(R.id.layout_content).getX();
	}

	private ListView firstList() {
		// The menu fragment's root view is cast to a ViewGroup whose first child is taken as the
		// row list, so a change to that layout breaks the cast.
		return (ListView) ((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.menu).getView()).getChildAt(0);
	}

	/** Opens the menu with the header button, taps row i and returns the content shown after. */
	private android.support.v4.app.Fragment row(int i) {
		main.findViewById(R.id.header_menu).performClick();
		tap(i);
		settle();
		return StartTest.current(main);
	}

	private void tap(int i) {
		ListView rows = firstList();
		// The row view is built fresh from the adapter, so the tap works even when the list has
		// not laid out that child; i is passed as both position and id.
		rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
	}

	/** A horizontal fling across the screen: right (dx > 0) or left. */
	private void swipe(float dx) {
		long t = SystemClock.uptimeMillis();
		// Right swipes start near the left edge and left swipes farther right, so a swipe of 250
		// runs from 30 to 280 and a swipe of -250 from 290 to 40.
		float x = dx > 0 ? 30 : 290;
		// The down, move and up events share one down time, are 20 ms apart and stay at y 200; the
		// move lands halfway along the swipe.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 200, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 200, 0));
		settle();
	}
}
