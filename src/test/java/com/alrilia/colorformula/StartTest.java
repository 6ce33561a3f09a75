/*
 * Checks that a first launch shows HtmlFragment with an eight-entry menu, a visible header and no
 * update dialog or toast. A second launch in the same test lands on HomeFragment with its search
 * controls shown. current() returns whatever fragment sits in the content container, and the other
 * tests reuse it.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.alrilia.colorformula.fragment.HtmlFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start screen. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsHtmlPageOnceOverHomeWithFooter() {
		MainActivity first = startMain();
		assertTrue(current(first) instanceof HtmlFragment);
		assertEquals(8, ((ViewGroup) first.findViewById(R.id.menus_group)).getChildCount());
		assertTrue(first.findViewById(R.id.header_menu).isShown());
		// The silent update check against the same version shows neither the dialog nor a toast.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());

		// The second launch runs in the same test and sees the state stored by the first, which is
		// why it skips the HTML page.
		MainActivity second = startMain();
		assertTrue(current(second) instanceof HomeFragment);
		assertTrue(second.findViewById(R.id.fuzzy_search_keyword).isShown());
		assertTrue(second.findViewById(R.id.btn_detail_search).isShown());
	}

	/**
	 * Returns null when no fragment is attached to the content container.
	 */
	static Fragment current(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}
}
