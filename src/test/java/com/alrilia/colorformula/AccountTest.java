/*
 * Robolectric tests that run MainActivity and LoginActivity against the server object and helpers
 * of AppTestBase, then assert on fragments, dialogs, toasts, stored accounts and preferences. A
 * login through the screen is driven as open(), a tap that asks for login, loginScreen, tapLogin
 * and backToMain, because backToMain needs the controllers and the intent the earlier steps saved.
 * State outlives an activity in LocalDataBuffer, BackupAccount, the default SharedPreferences and
 * HeaderFragment's static views, so a new app run is mimicked by setting the buffered account to
 * null before starting MainActivity again.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alrilia.colorformula.activity.LoginActivity;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.LoginAccount;
import com.alrilia.colorformula.fragment.CollectionFragment;
import com.alrilia.colorformula.fragment.HeaderFragment;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.alrilia.colorformula.fragment.MyFormulaFragment;
import com.alrilia.colorformula.fragment.MyImageFragment;
import com.alrilia.colorformula.utils.BackupAccount;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The login gate, login, auto-login, logout and exit, and switching account. */
public class AccountTest extends AppTestBase {

	/**
	 * The MainActivity controller open() recorded; loginScreen pauses and stops it and backToMain
	 * restarts and resumes it.
	 */
	private ActivityController<MainActivity> controller;
	/**
	 * The LoginActivity built by loginScreen, later paused, stopped and destroyed by backToMain.
	 */
	private ActivityController<LoginActivity> loginController;
	/**
	 * The intent MainActivity asked to start for a result; backToMain passes it to receiveResult
	 * so the result reaches the matching request.
	 */
	private Intent asked;

	/** A device with its SD card mounted (Robolectric's default is "removed"). */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void loggedOutLoginOnlyItemsOpenLoginThenTheAskedScreen() throws Exception {
		register("alice1", "pass12");
		MainActivity main = open();
		menu(main, R.integer.menu_my_info);
		ShadowActivity.IntentForResult info = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.REQUEST_CODE_MY_INFO, info.requestCode);
		assertEquals(LoginActivity.class.getName(), info.intent.getComponent().getClassName());

		// The my-info request was taken off the queue above, so loginScreen picks up the one this
		// footer tap makes.
		main.findViewById(R.id.footer_my_formular).performClick();
		LoginActivity login = loginScreen(main);
		tapLogin(this, login, "alice1", "pass12");
		assertTrue(login.isFinishing());
		backToMain(main, login);
		// After the result arrives, main shows the fragment of the footer item that asked for
		// login.
		assertTrue(StartTest.current(main) instanceof MyFormulaFragment);
	}

	@Test
	public void loginChecksItsFieldsShowsTheAccountAndRemembersIt() throws Exception {
		server.files.put("alice.png", png());
		server.register(new JSONObject().put("account", "alice1").put("password", "pass12").put("icon", "alice.png"));
		MainActivity main = open();
		main.findViewById(R.id.footer_collection_formula).performClick();
		LoginActivity login = loginScreen(main);
		tapLogin(this, login, "", "pass12");
		assertEquals(text(R.string.toast_message_account_null), ShadowToast.getTextOfLatestToast());
		tapLogin(this, login, "alice1", "");
		assertEquals(text(R.string.toast_message_password_null), ShadowToast.getTextOfLatestToast());
		tapLogin(this, login, "alice1", "wrong1");
		// A wrong password shows the text ApiErrorHandler uses for the wrong-name-or-password
		// code, and the activity stays open.
		assertTrue(shows(ShadowDialog.getLatestDialog(),
				text(R.string.dialog_message_login_error_username_or_password_wrong)));
		assertFalse(login.isFinishing());

		// Toggles remember-password before the good login whose fields are expected back on the
		// next run below.
		login.findViewById(R.id.login_fragment_remember_pass_check_box).performClick();
		tapLogin(this, login, "alice1", "pass12");
		backToMain(main, login);
		assertTrue(StartTest.current(main) instanceof CollectionFragment);
		assertEquals("alice1", HeaderFragment.account.getText().toString());
		assertTrue(HeaderFragment.avatar.isDownloadSuccess());
		assertEquals(Arrays.asList("alice1"), names(BackupAccount.get()));
		// The password is kept where other apps can't read it, not on the shared storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "MyColor/account_store").exists());

		// The next run of the app opens the login screen filled in.
		LocalDataBuffer.getInstance().setAccount(null);
		main = open();
		main.findViewById(R.id.footer_praise_formula).performClick();
		login = loginScreen(main);
		assertEquals("alice1", ((EditText) login.findViewById(R.id.login_fragment_user_name_et)).getText().toString());
		assertEquals("pass12", ((EditText) login.findViewById(R.id.login_fragment_password_et)).getText().toString());
	}

	@Test
	public void savedAccountsAreSuggestedAndCanBeRemovedOneByOneOrCleared() throws Exception {
		BackupAccount.save("Amy001", "pass12");
		BackupAccount.save("andy01", "pass34");
		BackupAccount.save("bob001", "pass56");
		MainActivity main = open();
		main.findViewById(R.id.footer_my_formular).performClick();
		LoginActivity login = loginScreen(main);
		AutoCompleteTextView name = (AutoCompleteTextView) login.findViewById(R.id.login_fragment_user_name_et);
		// One letter typed; the suggestions come from the three accounts saved above.
		name.setText("a");
		ListAdapter hints = name.getAdapter();
		ViewGroup row = (ViewGroup) name.getParent();
		// Filtering runs off the main thread, so this polls up to 100 times, 10 ms apart, idling
		// the main looper each round to deliver the results, until three rows show.
		for (int i = 0; i < 100 && hints.getCount() != 3; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The two accounts starting with "a" in either case, then the row that clears them.
		assertEquals(Arrays.asList("Amy001", "andy01", text(R.string.login_fragment_clear_account)), rows(hints, row));

		// The button in Amy001's row removes that account from the suggestions and from
		// BackupAccount alike.
		hints.getView(0, null, row).findViewById(R.id.btnClick).performClick();
		assertEquals(Arrays.asList("andy01", text(R.string.login_fragment_clear_account)), rows(hints, row));
		assertEquals(Arrays.asList("andy01", "bob001"), names(BackupAccount.get()));

		// Row 1 is now the clear row; it removes only the accounts it listed, so bob001, which
		// never matched "a", stays saved.
		hints.getView(1, null, row).performClick();
		assertEquals(text(R.string.toast_message_account_edit_cleared), ShadowToast.getTextOfLatestToast());
		assertEquals(0, hints.getCount());
		assertEquals(Arrays.asList("bob001"), names(BackupAccount.get()));
	}

	@Test
	public void autoLoginWithinSevenDaysThenExpiredClearsTheLoginPrefs() throws Exception {
		register("carol1", "pass12");
		MainActivity main = open();
		main.findViewById(R.id.footer_my_formular).performClick();
		LoginActivity login = loginScreen(main);
		// Toggles auto-login before logging in, which lets the next run skip the login screen.
		login.findViewById(R.id.login_fragment_auto_login_check_box).performClick();
		tapLogin(this, login, "carol1", "pass12");
		backToMain(main, login);

		// The next run of the app logs in by itself.
		LocalDataBuffer.getInstance().setAccount(null);
		main = open();
		// No login screen is asked for on this run.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals("carol1", LocalDataBuffer.getInstance().getAccount().getAccount());
		assertEquals("carol1", HeaderFragment.account.getText().toString());
		// carol1 was registered without an icon, so the header keeps the default avatar.
		assertEquals(R.drawable.default_avatar, shadowOf(HeaderFragment.avatar.getDrawable()).getCreatedFromResId());

		// Eight days later the app is started again.
		LocalDataBuffer.getInstance().setAccount(null);
		// 8 * 24 * 3600 * 1000L is 691,200,000 ms, so the stored login time lies eight days back;
		// the L makes the last product a long.
		prefs().edit().putLong("auto login time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
		// startMain rather than open(): "first launcher" is already false from this test's earlier
		// open().
		startMain();
		assertFalse(LocalDataBuffer.getInstance().hasLogin());
		assertEquals("", HeaderFragment.account.getText().toString());
		// All five login keys are expected gone, not only the auto-login ones.
		for (String key : new String[] {"auto login", "auto login time", "user name", "pass", "remember me"}) {
			assertFalse(key, prefs().contains(key));
		}
	}

	@Test
	public void logoutReturnsHomeLoggedOutAndExitFinishes() throws Exception {
		startMainAs("dave01", "pass12");
		// The next start logs in an account with a picture.
		server.files.put("dave.png", png());
		server.user("dave01").put("icon", "dave.png");
		MainActivity main = startMain();
		assertTrue(HeaderFragment.avatar.isDownloadSuccess());
		main.findViewById(R.id.footer_image_formula).performClick();
		settle();
		assertTrue(StartTest.current(main) instanceof MyImageFragment);

		// Logging out from a non-home screen is expected to land on HomeFragment and reset the
		// header.
		menu(main, R.integer.menu_logout);
		assertTrue(StartTest.current(main) instanceof HomeFragment);
		assertEquals("", HeaderFragment.account.getText().toString());
		assertEquals(R.drawable.default_avatar, shadowOf(HeaderFragment.avatar.getDrawable()).getCreatedFromResId());
		assertFalse(LocalDataBuffer.getInstance().hasLogin());
		assertFalse(prefs().contains("auto login"));
		// Back does not return to the logged-out account's screen.
		main.onBackPressed();
		settle();
		assertTrue(StartTest.current(main) instanceof HomeFragment);

		menu(main, R.integer.menu_exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void superUserSwitchesAccountFromTheAvatarAndShieldsPush() throws Exception {
		// An empty MyColor/super file on the mounted card sets up the super-user case this test is
		// named for.
		File folder = new File(Environment.getExternalStorageDirectory(), "MyColor");
		folder.mkdirs();
		new File(folder, "super").createNewFile();
		server.files.put("erin.png", png());
		server.register(new JSONObject().put("account", "erin01").put("password", "pass12").put("icon", "erin.png"));
		BackupAccount.save("erin01", "pass12");
		BackupAccount.save("fred01", "pass34");
		MainActivity main = startMainAs("fred01", "pass34");
		main.findViewById(R.id.footer_my_formular).performClick();
		settle();

		HeaderFragment.avatar.performClick();
		settle();
		Dialog accounts = ShadowDialog.getLatestDialog();
		ListView list = (ListView) accounts.findViewById(R.id.account_list);
		// Rows follow save order; fred01, the account logged in now, is second and carries the
		// choose mark.
		assertEquals(Arrays.asList("erin01", "fred01"), rows(list.getAdapter(), list));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.choose_account_iv).getVisibility());
		// Picking erin01, whose saved password matches the one registered, switches to it and
		// closes the dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
		assertFalse(accounts.isShowing());
		assertEquals("erin01", LocalDataBuffer.getInstance().getAccount().getAccount());
		assertEquals("erin01", HeaderFragment.account.getText().toString());
		assertTrue(HeaderFragment.avatar.isDownloadSuccess());
		assertTrue(StartTest.current(main) instanceof HomeFragment);
		// Back does not return to the previous account's screen.
		main.onBackPressed();
		settle();
		assertTrue(StartTest.current(main) instanceof HomeFragment);

		// A second avatar tap opens a dialog whose push checkbox is found by its label text.
		HeaderFragment.avatar.performClick();
		settle();
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "屏蔽消息",
				View.FIND_VIEWS_WITH_TEXT);
		CheckBox shield = (CheckBox) found.get(0);
		// Each click toggles PushManager's service, checked after both the off and the on click.
		shield.performClick();
		assertFalse(PushManager.getInstance().isServiceOn());
		shield.performClick();
		assertTrue(PushManager.getInstance().isServiceOn());
	}

	private void register(String account, String password) throws Exception {
		server.register(new JSONObject().put("account", account).put("password", password)
				.put("role", new JSONObject().put("id", 3).put("name", "维修站")));
	}

	/** Starts MainActivity past the first-run page, as any later launch does. */
	private MainActivity open() {
		prefs().edit().putBoolean("first launcher", false).commit();
		MainActivity main = startMain();
		// started is the base class's list of controllers; the last one is taken as the one
		// startMain just made, and later steps drive it.
		controller = started.get(started.size() - 1);
		return main;
	}

	/** Starts the LoginActivity that main asked for, with main going to the background. */
	private LoginActivity loginScreen(MainActivity main) {
		// Fails with a NullPointerException when main asked for no activity for a result.
		asked = shadowOf(main).getNextStartedActivityForResult().intent;
		// Main is paused and stopped first, as when another activity covers it.
		controller.pause().stop();
		loginController = Robolectric.buildActivity(LoginActivity.class, asked).setup();
		settle();
		return loginController.get();
	}

	/** Types the account and password, taps login and waits out the 2 s the reply is held. */
	static void tapLogin(AppTestBase test, Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_fragment_user_name_et)).setText(account);
		((EditText) login.findViewById(R.id.login_fragment_password_et)).setText(password);
		login.findViewById(R.id.login_fragment_login_btn).performClick();
		test.settle();
		// Moves the main looper's clock on 2 s so the held reply is delivered; the settle after it
		// runs whatever that reply posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		test.settle();
	}

	/** The finished LoginActivity hands its result back to main, which comes to the front. */
	private void backToMain(MainActivity main, Activity login) {
		// Follows the platform's order for returning: the finishing activity pauses, the caller
		// restarts and receives the result before resuming, and only then is the finished one
		// stopped and destroyed.
		loginController.pause();
		controller.restart();
		// receiveResult matches asked against the intents started for a result to find the request
		// code.
		shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), null);
		controller.resume();
		loginController.stop().destroy();
		settle();
	}

	static void menu(MainActivity main, int row) {
		// The menu fragment's ListView, inside the frame that support-v4 wraps fragment views in.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(0)).getChildAt(0);
		// row is an integer resource holding the menu position, so tests follow the menu order
		// kept in resources.
		int position = main.getResources().getInteger(row);
		// The clicked view is a new one the adapter builds for that position, not the row on
		// screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static boolean shows(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// True only when the dialog is showing and some view in its window has that text.
		return dialog.isShowing() && !found.isEmpty();
	}

	static List<String> rows(ListAdapter adapter, ViewGroup parent) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row adds all entries texts() gives for it, so one row can add more than one.
			out.addAll(texts(adapter.getView(i, null, parent)));
		}
		return out;
	}

	private static List<String> names(List<LoginAccount> accounts) {
		List<String> out = new ArrayList<String>();
		for (LoginAccount a : accounts) {
			out.add(a.getUsername());
		}
		return out;
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 x 8 RGB PNG, all black since a new BufferedImage starts zeroed, for the server to
		// serve as an avatar.
		ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
