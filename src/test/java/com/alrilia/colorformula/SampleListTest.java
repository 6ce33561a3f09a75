/*
 * Starts the sample activity whose list uses the swing-right-in adapter, then follows the first
 * row's animation by advancing the main looper in 10 ms steps. The row must move more than half
 * the list's width to the right at some point, and end at translation 0 with full alpha.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.haarman.listviewanimations.adapter.prepared.SwingRightInAnimationAdapter;
import com.haarman.listviewanimations.animationinexamples.SwingRightInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The sample list whose rows swing in from the right. */
public class SampleListTest extends AppTestBase {

	@Test
	public void rowsSwingInFromTheRight() {
		SwingRightInActivity activity = Robolectric.buildActivity(SwingRightInActivity.class).setup().get();
		// Idling the main looper lets the list lay out its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		assertTrue(list.getAdapter() instanceof SwingRightInAnimationAdapter);
		assertTrue(list.getChildCount() > 1);
		View first = list.getChildAt(0);
		assertEquals("Row 1", ((TextView) first).getText().toString());

		float furthest = 0;
		// The loop runs until the row rests at x 0 and alpha 1 after having moved, up to 300 steps
		// of 10 ms; the furthest == 0 test keeps it going before the animation starts.
		for (int i = 0; i < 300 && (first.getTranslationX() != 0 || first.getAlpha() < 1 || furthest == 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			furthest = Math.max(furthest, first.getTranslationX());
		}
		// It came in from the right edge of the list and came to rest in place.
		assertTrue(furthest > list.getWidth() / 2f);
		assertEquals(0f, first.getTranslationX(), 0f);
		assertEquals(1f, first.getAlpha(), 0f);
	}
}
