/*
 * Drives the feedback screen of MainActivity end to end against the test server. Each test logs
 * in, opens the screen through the header menu and works on three views: the content box, the
 * remaining-length hint and the circular progress submit button. The first test follows a stored
 * submission back to the home screen. The second covers the empty check, the 200-character cut, a
 * failed request, and going back while the cancel animation runs. The private helpers re-find the
 * views on each call, so they read whatever screen is current.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.FeedbackFragment;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.valrolor.library.CircularProgressButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Feedback. */
public class FeedbackTest extends AppTestBase {

	private MainActivity main;

	@Test
	public void feedbackIsStoredThenDialogReturnsHome() throws Exception {
		main = startMainAs("fb", "pw1234");
		openFeedback();
		text().setText("颜色偏差大");
		// Five characters typed out of a 200 limit leaves 195.
		assertEquals("您还可以输入195字", hint());
		commit().performClick();
		// Two seconds of main-looper time let the button animation and the request finish before
		// settle() drains what is left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();

		JSONObject stored = server.feedback.get(0);
		assertEquals(server.user("fb").getLong("id"), stored.getLong("userId"));
		assertEquals("颜色偏差大", stored.getString("content"));
		// Progress 100 is the button's success state, as opposed to -1 after a failure below.
		assertEquals(100, commit().getProgress());
		assertEquals("反馈提交成功，谢谢您的意见", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("反馈提交成功，谢谢您的意见", shadowOf(dialog).getMessage().toString());
		// The positive button is what leads back to HomeFragment.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(StartTest.current(main) instanceof HomeFragment);
	}

	@Test
	public void emptyTextToastsLongTextIsCutAndServerErrorShowsOnButton() throws Exception {
		main = startMainAs("fb2", "pw1234");
		openFeedback();
		// Nothing typed yet, so the whole 200 is left.
		assertEquals("您还可以输入200字", hint());
		commit().performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// The empty check stops the submit before the button animates, so progress stays 0.
		assertEquals(0, commit().getProgress());

		StringBuilder longText = new StringBuilder();
		// 41 × 5 characters is 205, five over the limit, so the box keeps the first 200 and the
		// hint drops to 0.
		for (int i = 0; i < 41; i++) {
			longText.append("色差太大了");
		}
		text().setText(longText);
		assertEquals(longText.substring(0, 200), text().getText().toString());
		assertEquals("最多只能输入200字", ShadowToast.getTextOfLatestToast());
		assertEquals("您还可以输入0字", hint());

		// With the server gone the button shows the error and the network error dialog opens.
		server.stop();
		commit().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
		// With no server the request fails, and the button shows its error state, -1.
		assertEquals(-1, commit().getProgress());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("网络错误，请检查网络连接"));
		assertTrue(server.feedback.isEmpty());

		// Back during the cancel animation: its end finds the screen gone and pops nothing more.
		main.findViewById(R.id.feedback_formula_fragment_cancel).performClick();
		// Back is pressed before the cancel animation ends. After two seconds only one screen has
		// been popped, which leaves HomeFragment.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(StartTest.current(main) instanceof HomeFragment);
	}

	/**
	 * The feedback item is picked from the header's side menu, and the fragment check guards every
	 * later view lookup.
	 */
	private void openFeedback() {
		main.findViewById(R.id.header_menu).performClick();
		AccountTest.menu(main, R.integer.menu_feedback);
		settle();
		assertTrue(StartTest.current(main) instanceof FeedbackFragment);
	}

	private EditText text() {
		return (EditText) main.findViewById(R.id.feedback_formula_content_edit);
	}

	private String hint() {
		return ((TextView) main.findViewById(R.id.length_hint_tv)).getText().toString();
	}

	private CircularProgressButton commit() {
		return (CircularProgressButton) main.findViewById(R.id.feedback_formula_fragment_commit);
	}
}
