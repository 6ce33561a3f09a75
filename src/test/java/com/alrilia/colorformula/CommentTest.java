/*
 * Tests commenting on a formula from start to finish. The path runs from a home search to the
 * formula, through the comment form's checks in order, and on to a picture picked in
 * SelectPictureActivity and cropped by CropImage. After that come the upload, the stored fields,
 * the new comment appearing under the formula, and the refusal of a second comment. Robolectric
 * starts no activity for a result by itself. So each started intent is built into its activity by
 * hand, and the activity's result is fed back with `receiveResult` in the order the app expects.
 * Other tests cover a failed history lookup, the owner reaching their own formula through the
 * login gate, and SelectPictureActivity on its own.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrilia.colorformula.activity.LoginActivity;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.activity.SelectPictureActivity;
import com.alrilia.colorformula.cropimage.CropImage;
import com.alrilia.colorformula.fragment.FormulaFragment;
import com.alrilia.colorformula.fragment.SubmitCommentFragment;
import com.alrilia.colorformula.ui.InternetImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Commenting on a formula, with a picture chosen and cropped through SelectPictureActivity. */
public class CommentTest extends AppTestBase {

	@Test
	public void commentWithCroppedPictureShowsUnderFormula() throws Exception {
		// The formula belongs to another account, because commenting on one's own formula is
		// refused.
		long formulaId = formulaOf(server, "owner");
		MainActivity main = startMainAs("tester", "pw");
		openFormula(this, main);
		main.findViewById(R.id.formula_fragment_want_comment).performClick();
		settle();
		assertTrue(StartTest.current(main) instanceof SubmitCommentFragment);

		// The form's checks, in order: option, colour description, picture.
		View submit = main.findViewById(R.id.submit_comment_fragment_comment_btn);
		submit.performClick();
		// The option is checked before anything else, so an empty form yields this toast first.
		assertEquals("请选择评价选项", ShadowToast.getTextOfLatestToast());
		List<String> options = chooseOption(main, 3);
		// Choosing row 3 keeps the used-part row hidden, while row 1 shows it.
		assertEquals("[完全一致, 基本一致, 需要微调, 无法使用]", options.toString());
		assertFalse(main.findViewById(R.id.submit_comment_fragment_row_used_part).isShown());
		chooseOption(main, 1);
		assertTrue(main.findViewById(R.id.submit_comment_fragment_row_used_part).isShown());
		submit.performClick();
		assertEquals("请填写颜色描述", ShadowToast.getTextOfLatestToast());
		// Both boxes are ticked; the stored usedPart joins them with a comma, as asserted below.
		main.findViewById(R.id.submit_comment_fragment_checkbox_car_bumper).performClick();
		main.findViewById(R.id.submit_comment_fragment_checkbox_door).performClick();
		type(main, R.id.submit_comment_fragment_color_description, "略偏黄");
		type(main, R.id.submit_comment_fragment_site_contact, "张三 13800000000");
		type(main, R.id.submit_comment_fragment_car_brand, "大众");
		type(main, R.id.submit_comment_fragment_car_model, "帕萨特");
		submit.performClick();
		// With option and text filled in, the picture is the one check left.
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		// Upload picture: SelectPictureActivity chooses a gallery image, CropImage crops it.
		main.findViewById(R.id.submit_comment_fragment_upload_picture_btn).performClick();
		// The fragment starts SelectPictureActivity for a result; the test builds it from that
		// same intent so the result can be matched later.
		Intent selectIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class, selectIntent).setup().get();
		select.findViewById(R.id.select_picture_activity_choose_image).performClick();
		Intent get = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// A 400×300 gallery image is returned as the pick, and the finish button appears once a
		// picture is held.
		shadowOf(select).receiveResult(get, Activity.RESULT_OK, new Intent().setData(galleryImage(400, 300)));
		assertTrue(select.findViewById(R.id.select_picture_activity_finish).isShown());
		select.findViewById(R.id.select_picture_activity_cut_picture).performClick();
		Intent cropIntent = shadowOf(select).getNextStartedActivityForResult().intent;
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(R.id.crop_image_save).performClick();
		// CropImage's result goes back to SelectPictureActivity, whose own result then goes back
		// to main; this order mirrors how the app receives the results.
		shadowOf(select).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		select.findViewById(R.id.select_picture_activity_finish).performClick();
		shadowOf(main).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		settle();

		submit.performClick();
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
		JSONObject stored = server.comments.get(0);
		assertEquals(formulaId, stored.getLong("formulaId"));
		// Row 1 of the options is sent as option id 2.
		assertEquals("略偏黄|保险杠,车门|张三 13800000000|大众|帕萨特|2", stored.getString("colorDescription") + "|"
				+ stored.getString("usedPart") + "|" + stored.getString("siteContact") + "|" + stored.getString("carBrand")
				+ "|" + stored.getString("carModel") + "|" + stored.getJSONObject("commentOption").getLong("id"));
		Bitmap sent = BitmapFactory.decodeByteArray(server.files.get(stored.getString("imageName")), 0,
				server.files.get(stored.getString("imageName")).length);
		// The uploaded bytes, looked up by the stored imageName, decode to 200×200, so the crop
		// output is what gets uploaded rather than the 400×300 original.
		assertEquals(200, sent.getWidth());
		assertEquals(200, sent.getHeight());

		// Pulling up under the formula shows the new comment with its picture.
		pullUp(main);
		View row = main.findViewById(R.id.formula_fragment_comment_items);
		assertTrue(texts(row).containsAll(List.of("tester", "略偏黄", "基本一致", "保险杠,车门", "张三 13800000000")));
		assertTrue(((InternetImageView) row.findViewById(R.id.formula_fragment_comment_image)).isDownloadSuccess());

		// A second comment on the same formula is refused.
		main.findViewById(R.id.formula_fragment_want_comment).performClick();
		settle();
		// The second attempt is refused with a toast, and the server still holds exactly one
		// comment.
		assertEquals("您已经评论过该配方", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.comments.size());
	}

	/** A failed history lookup still offers the options, as for no history. */
	@Test
	public void failedHistoryLookupStillOffersOptions() throws Exception {
		formulaOf(server, "owner");
		MainActivity main = startMainAs("tester", "pw");
		openFormula(this, main);
		main.findViewById(R.id.formula_fragment_want_comment).performClick();
		// The comment check answers and opens the form, whose history lookup then finds no server.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StartTest.current(main) instanceof SubmitCommentFragment);
		String port = System.getProperty("http.proxyPort");
		// With the proxy port switched to 1, the lookup cannot reach the StubServer. The port is
		// restored before `settle` so later requests still work.
		System.setProperty("http.proxyPort", "1");
		background.runAll();
		System.setProperty("http.proxyPort", port);
		settle();
		assertEquals("[完全一致, 基本一致, 需要微调, 无法使用]", chooseOption(main, 1).toString());
	}

	@Test
	public void ownFormulaAfterLoginGateShowsToast() throws Exception {
		formulaOf(server, "owner");
		// Logged out, the button is shown; it asks for a login, and the owner then cannot comment.
		AccountTest.prefs().edit().putBoolean("first launcher", false).commit();
		MainActivity main = startMain();
		openFormula(this, main);
		main.findViewById(R.id.formula_fragment_want_comment).performClick();
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// Logging in as the formula's owner makes the comment check fail with the own-formula
		// toast, and the screen stays on FormulaFragment.
		AccountTest.tapLogin(this, activity, "owner", "pw");
		shadowOf(main).receiveResult(login, shadowOf(activity).getResultCode(), null);
		settle();
		assertEquals("不能评论自己的配方", ShadowToast.getTextOfLatestToast());
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
	}

	@Test
	public void selectPictureRefusesMissingPicturesAndTakesPhotos() throws Exception {
		ActivityController<SelectPictureActivity> controller = Robolectric.buildActivity(SelectPictureActivity.class).setup();
		SelectPictureActivity select = controller.get();
		// Cropping before any picture is chosen shows a toast instead of starting CropImage.
		select.findViewById(R.id.select_picture_activity_cut_picture).performClick();
		assertEquals("请先选择或拍摄一张图片", ShadowToast.getTextOfLatestToast());

		// A gallery entry without a file path gives no picture.
		select.findViewById(R.id.select_picture_activity_choose_image).performClick();
		Intent get = shadowOf(select).getNextStartedActivityForResult().intent;
		ContentValues noPath = new ContentValues();
		noPath.put(MediaStore.Images.Media.DISPLAY_NAME, "cloud.jpg");
		// A MediaStore row with only a display name has no file path, so the pick gives the
		// no-picture toast and keeps the finish button hidden.
		Uri uri = select.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath);
		shadowOf(select).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("无法获取到该图片", ShadowToast.getTextOfLatestToast());
		assertFalse(select.findViewById(R.id.select_picture_activity_finish).isShown());

		// The camera writes the photo where the app asked, even when the app was recreated meanwhile.
		select.findViewById(R.id.select_picture_activity_take_picture).performClick();
		Intent take = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// The camera intent carries the output file; the test writes a 300×600 photo there itself.
		File photo = new File(((Uri) take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeImage(photo, 300, 600);
		// The activity is recreated before the result arrives, so the output path must survive
		// recreation for the photo to be found.
		select = controller.recreate().get();
		shadowOf(select).receiveResult(take, Activity.RESULT_OK, null);
		assertTrue(select.findViewById(R.id.select_picture_activity_finish).isShown());
		select.findViewById(R.id.select_picture_activity_finish).performClick();
		Bitmap picked = shadowOf(select).getResultIntent().getParcelableExtra("data");
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The returned bitmap is a quarter of the photo's width: 300 / 4 = 75.
		assertEquals(300 / 4, picked.getWidth());
	}

	/** Registers an owner with one public formula on the server; returns its id. */
	static long formulaOf(StubServer server, String account) throws Exception {
		// The owner's password is "pw", which ownFormulaAfterLoginGateShowsToast uses to log in as
		// them.
		long owner = server.register(new JSONObject().put("account", account).put("password", "pw")
				.put("name", account)).getLong("id");
		return SearchTest.formula(server, owner, "上汽大众", "帕萨特", "糖果白", "B4").getLong("id");
	}

	/** Home search for the colour number, then the first result. */
	static void openFormula(AppTestBase test, MainActivity main) {
		// "B4" is the colour number that formulaOf gives the formula, so the search lists it as
		// the first result.
		SearchTest.search(test, main, "B4");
		ListView list = (ListView) main.findViewById(R.id.search_result_fragment_result_listview);
		shadowOf(list).performItemClick(0);
		test.settle();
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
	}

	/** Opens the option drop-down, picks row i and returns the rows offered. */
	private List<String> chooseOption(MainActivity main, int i) {
		// The drop-down is expected to show at once, so the dialog is read right after the click
		// without settling.
		main.findViewById(R.id.submit_comment_fragment_comment_option).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.dropdown_list);
		// Populating the items lays out the rows so `getChildAt` can reach each one.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int j = 0; j < list.getAdapter().getCount(); j++) {
			// A row's first text is the option label.
			rows.add(texts(list.getChildAt(j)).get(0));
		}
		shadowOf(list).performItemClick(i);
		return rows;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A real image file in the gallery: a content Uri whose MediaStore DATA column names it. */
	private Uri galleryImage(int width, int height) throws Exception {
		// The file lives in the app's cache dir; `Gallery.picture` returns a content Uri whose
		// DATA column names it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
		writeImage(file, width, height);
		return Gallery.picture(file);
	}

	private static void writeImage(File file, int width, int height) throws Exception {
		// The parent folder is created first, since a camera output path may point into a folder
		// that does not exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(240, 230, 200));
		FileOutputStream out = new FileOutputStream(file);
		// The bitmap is written as a JPEG at quality 90, so the app decodes a real image file
		// rather than raw pixels.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
