/*
 * Tests the menu's update check and the APK download dialog. checkUpdate opens the header menu,
 * picks the update entry and settles, so the request and its dialogs finish before any assertions
 * run. server.setVersion changes the version the server reports: an equal version gives only a
 * toast, a higher one opens the download dialog. That dialog must survive recreation, count bytes
 * up to the APK length, and leave no file behind whether the download completes or is cancelled. A
 * server that cannot be reached makes the check close its progress dialog and nothing else.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.utils.ImageCacheUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The update check from the menu and the APK download. */
public class UpdateTest extends AppTestBase {

	/**
	 * Reassigned after recreate(), because the earlier instance is destroyed and its views are
	 * gone.
	 */
	private MainActivity main;

	@Test
	public void sameVersionToastsNewerOneDownloadsWithProgressAndCancelStops() throws Exception {
		main = startMain();
		checkUpdate();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// At this point the latest dialog is the check's own progress dialog, and it must already
		// be dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.setVersion(2, "2.0", "修复了若干问题");
		checkUpdate();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("2.0", text(dialog, R.id.download_fragment_version_name));
		assertEquals("修复了若干问题", text(dialog, R.id.download_fragment_description));
		// Turned or restored, the activity makes the dialog anew, with the same version.
		started.get(0).recreate();
		// The controller from the first start recreates the activity, so both main and the dialog
		// are looked up again afterwards.
		settle();
		main = started.get(0).get();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("2.0", text(dialog, R.id.download_fragment_version_name));
		View download = dialog.findViewById(R.id.download_fragment_btn_download);
		download.performClick();
		// The button is disabled by the click itself, before settle lets the download run.
		assertFalse(download.isEnabled());
		View bar = dialog.findViewById(R.id.spring_progress_view);
		settle();
		// After settle the whole file has arrived, so the current count equals the APK's length.
		// The total label has the form "/<length> byte".
		assertEquals(String.valueOf(server.apk.length), text(dialog, R.id.download_current));
		assertEquals("/" + server.apk.length + " byte", text(dialog, R.id.download_total));
		// The bar's private currentCount field is read through reflection and must hold 1000 once
		// all bytes are in.
		assertEquals(1000f, (Float) ReflectionHelpers.getField(bar, "currentCount"), 0f);
		// The stand-in's file is no APK signed like this app, so it is deleted, not installed.
		assertFalse(dialog.isShowing());
		assertFalse(apk().exists());
		// No activity is started, so no install intent was sent.
		assertNull(shadowOf(main).getNextStartedActivity());

		server.setVersion(3, "3.0", "再次更新");
		checkUpdate();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.download_fragment_btn_download).performClick();
		// Cancel is tapped before settle, so it is handled before the download can finish. The
		// counter returns to "0" and no file is left.
		dialog.findViewById(R.id.download_fragment_btn_download_cancel).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertEquals("0", text(dialog, R.id.download_current));
		assertFalse(apk().exists());
	}

	@Test
	public void failedCheckOnlyClosesItsProgressDialog() throws Exception {
		main = startMain();
		// With the server stopped the check request fails. The only visible effect is that its
		// progress dialog closes.
		server.stop();
		checkUpdate();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getLatestToast());
	}

	private void checkUpdate() {
		main.findViewById(R.id.header_menu).performClick();
		// AccountTest.menu selects the menu entry whose id is menu_update. The settle call after
		// it runs the request.
		AccountTest.menu(main, R.integer.menu_update);
		settle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static File apk() {
		// The location the download writes to, under the image cache directory. The tests use it
		// to confirm the file is removed.
		return new File(ImageCacheUtil.CACHE_DIR + "/app/colorformula.apk");
	}
}
