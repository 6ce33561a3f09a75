/*
 * Covers image formulas: uploading a picture with car details, listing, opening the detail and
 * deleting. upload() walks the form, feeds the gallery result through Gallery.picture and waits
 * for the upload. It ends on MyImageFragment, which the tests then use. The tests also check that
 * back pressed during a running delete or a pending detail load changes nothing. The picture
 * viewer must survive activity recreation, and the form must report missing fields in a fixed
 * order.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.ImageDetailFragment;
import com.alrilia.colorformula.fragment.MyImageFragment;
import com.alrilia.colorformula.ui.InternetImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Image formulas: upload with a picture, list, open, delete; the image detail. */
public class ImageFormulaTest extends AppTestBase {

	/** A real picture (48x48 PNG), handed over the way a gallery does: a content Uri with a _data path. */
	static final File PICTURE = new File("src/main/res/drawable/ic_launcher.png");

	@Test
	public void uploadListsOpensAndDeletes() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		// The stored record keeps the brand in English, and the vendor, model and remark as
		// chosen.
		upload(main, "左前门");
		JSONObject stored = server.imageFormulas.get(0);
		assertEquals(server.user("alice").getLong("id"), stored.getLong("userId"));
		assertEquals("Volkswagen", stored.getString("carBrandEn"));
		assertEquals("上汽大众", stored.getString("carVendor"));
		assertEquals("帕萨特", stored.getString("carModel"));
		assertEquals("左前门", stored.getString("remarks"));
		// The uploaded bytes match the picked file exactly.
		assertArrayEquals(Files.readAllBytes(PICTURE.toPath()), server.files.get(stored.getString("imageName")));

		assertTrue(StartTest.current(main) instanceof MyImageFragment);
		ListView list = (ListView) main.findViewById(R.id.my_image_fragment_result_listview);
		assertEquals(1, list.getCount());
		assertTrue(texts(list).contains(String.valueOf(stored.getLong("id"))));
		assertTrue(texts(list).contains("大众-帕萨特"));

		// Swiping row 0 reveals its actions. Child 0 opens the detail, and child 1 (used below)
		// deletes.
		CollectionTest.swipe(list, 0).getChildAt(0).performClick();
		settle();
		assertTrue(StartTest.current(main) instanceof ImageDetailFragment);
		assertTrue(texts(StartTest.current(main).getView()).contains("左前门"));

		// Back while the delete button runs: its end finds the screen gone and deletes nothing.
		StartTest.current(main).getView().findViewById(R.id.imageformula_delete).performClick();
		// Back during the delete button's animation: after 1.6 s the record is still stored.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
		assertEquals(1, server.imageFormulas.size());
		list = (ListView) main.findViewById(R.id.my_image_fragment_result_listview);
		// The list is found again after back, and deleting through the swipe action empties both
		// the list and the server.
		CollectionTest.swipe(list, 0).getChildAt(1).performClick();
		settle();
		assertEquals(0, list.getCount());
		assertEquals(0, server.imageFormulas.size());
	}

	@Test
	public void detailShowsServerPictureAndDeletes() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		upload(main, "后保险杠");
		ListView list = (ListView) main.findViewById(R.id.my_image_fragment_result_listview);
		// Back before the detail arrives: its answer opens nothing and closes the loading dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Back goes before the detail reply is handled. The loading dialog closes, and no detail
		// screen opens.
		main.onBackPressed();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(StartTest.current(main) instanceof ImageDetailFragment);
		main.findViewById(R.id.footer_image_formula).performClick();
		settle();
		list = (ListView) main.findViewById(R.id.my_image_fragment_result_listview);
		// The list is reopened from the footer so the detail can load normally.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		ImageDetailFragment detail = (ImageDetailFragment) StartTest.current(main);
		JSONObject stored = server.imageFormulas.get(0);
		assertTrue(texts(detail.getView()).containsAll(Arrays.asList(String.valueOf(stored.getLong("id")),
				"大众", "上汽大众", "帕萨特", "后保险杠")));
		InternetImageView picture = (InternetImageView) detail.getView().findViewById(R.id.imageformula_fragment_big_image);
		// The 48-pixel width shows the downloaded picture is the uploaded icon.
		assertTrue(picture.isDownloadSuccess());
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// A second tap while the button runs cancels the deletion.
		View delete = detail.getView().findViewById(R.id.imageformula_delete);
		// The second tap lands while the button still runs and cancels the delete, so the record
		// remains.
		delete.performClick();
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
		assertEquals(1, server.imageFormulas.size());
		// A single tap left to finish deletes the record and returns to an empty list.
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
		assertEquals(0, server.imageFormulas.size());
		assertTrue(StartTest.current(main) instanceof MyImageFragment);
		assertEquals(0, ((ListView) main.findViewById(R.id.my_image_fragment_result_listview)).getCount());
	}

	@Test
	public void pictureViewerIsMadeAnewWhenTheActivityIs() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		upload(main, "后保险杠");
		ListView list = (ListView) main.findViewById(R.id.my_image_fragment_result_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		StartTest.current(main).getView().findViewById(R.id.imageformula_fragment_big_image).performClick();
		// The first started activity is recreated while the viewer dialog is open. A new dialog
		// with a drawable must be showing afterwards.
		started.get(0).recreate();
		settle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.comment_original_pic)).getDrawable());
	}

	@Test
	public void uploadFormChecksInOrder() throws Exception {
		MainActivity main = startMainAs("alice", "pw");
		openUpload(main);
		// The expected messages in check order: brand, vendor, model, remark, image.
		int[] messages = {R.string.upload_formula_fragment_formula_error_message_brand_null,
				R.string.upload_formula_fragment_formula_error_message_vendor_null,
				R.string.upload_formula_fragment_formula_error_message_model_null,
				R.string.upload_imageformula_fragment_error_remark_null,
				R.string.upload_imageformula_fragment_error_image_null};
		int[] boxes = {R.id.upload_imageformula_fragment_car_brand_dropdown,
				R.id.upload_imageformula_fragment_car_vendor_dropdown, R.id.upload_imageformula_fragment_car_model_dropdown};
		String[] values = {"大众", "上汽大众", "帕萨特"};
		// Each pass clicks upload, expects the next message, then supplies that field. Passes 0 to
		// 2 pick the boxes and passes 3 and 4 set the remark. The image is never supplied, so
		// nothing is stored.
		for (int i = 0; i < messages.length; i++) {
			main.findViewById(R.id.imageformula_upload).performClick();
			assertEquals(main.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			if (i < boxes.length) {
				pick(main, boxes[i], values[i]);
			} else {
				((EditText) main.findViewById(R.id.upload_imageformula_fragment_remark)).setText("门");
			}
		}
		assertEquals(0, server.imageFormulas.size());
	}

	/**
	 * 1.1 s of looper time lets the upload button's transition to the upload screen finish.
	 */
	private void openUpload(MainActivity main) {
		main.findViewById(R.id.footer_image_formula).performClick();
		settle();
		main.findViewById(R.id.upload_image_formula_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		settle();
	}

	/** From the footer: the upload screen, brand/vendor/model, remark and the picture, upload; back on the list. */
	private void upload(MainActivity main, String remark) {
		openUpload(main);
		pick(main, R.id.upload_imageformula_fragment_car_brand_dropdown, "大众");
		pick(main, R.id.upload_imageformula_fragment_car_vendor_dropdown, "上汽大众");
		pick(main, R.id.upload_imageformula_fragment_car_model_dropdown, "帕萨特");
		((EditText) main.findViewById(R.id.upload_imageformula_fragment_remark)).setText(remark);

		// The picker starts ACTION_GET_CONTENT. Its result returns a gallery content Uri whose
		// data column points at PICTURE.
		main.findViewById(R.id.upload_imageformula_fragment_select_repaired_image).performClick();
		Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
		shadowOf(main).receiveResult(pickIntent, Activity.RESULT_OK,
				new Intent().setData(Gallery.picture(PICTURE)));

		// 1.6 s lets the upload button animation and request finish before settling back on the
		// list.
		main.findViewById(R.id.imageformula_upload).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
	}
}
