/*
 * Walks through the registration form reached from the login screen of an app that is not logged
 * in. The tests cover a full registration of a "维修站" user with one service station and car, a
 * quick registration by cellphone that must name a dealer the server accepts, and the field checks
 * with their messages. registerScreen builds the LoginActivity from the intent MainActivity
 * started for a result, so the login's result code can be read afterwards. passwords fills both
 * password fields and register presses the register button. Outcomes are read from the stub
 * server's stored user JSON and from the latest dialog or toast.
 */
package com.alrilia.colorformula;

import static com.alrilia.colorformula.AccountTest.shows;
import static com.alrilia.colorformula.AccountTest.text;
import static com.alrilia.colorformula.CommentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alrilia.colorformula.activity.LoginActivity;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.LoginFragment;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen. */
public class RegisterTest extends AppTestBase {

	@Test
	public void commonRegistrationOfARepairShopIsStoredAndTheAccountLogsIn() throws Exception {
		Activity login = registerScreen();
		type(login, R.id.register_fragment_account_et, "dave01");
		passwords(login, "pass12", "pass12");
		pick(login, R.id.register_fragment_user_type_dropdown, "维修站");
		type(login, R.id.register_fragment_user_name_et, "王五");
		type(login, R.id.register_fragment_user_nickname_et, "老王");
		pick(login, R.id.register_fragment_sex_dropdown, "男");
		type(login, R.id.register_fragment_identity_id_et, "11010119800101123X");
		type(login, R.id.register_fragment_phone_num_et, "13800138000");
		pick(login, R.id.register_fragment_sec_question_dropdown, "您的出生地是？");
		type(login, R.id.register_fragment_sec_answer_et, "上海");
		// The add button must be clicked first to reveal the station fields filled in next.
		login.findViewById(R.id.register_fragment_add_car_service_station_btn).performClick();
		settle();
		type(login, R.id.register_fragment_service_station_name_et, "五号店");
		pick(login, R.id.register_fragment_province_dropdown, "广东");
		pick(login, R.id.register_fragment_city_dropdown, "深圳");
		type(login, R.id.register_fragment_detail_address_et, "深南大道1号");
		pick(login, R.id.register_fragment_car_brand_dropdown, "大众");
		pick(login, R.id.register_fragment_car_vendor_dropdown, "一汽大众");
		register(login);

		JSONObject stored = server.user("dave01");
		// The "维修站" type is stored as role id 3, and the "男" choice as gender "MALE".
		assertEquals(3, stored.getJSONObject("role").getLong("id"));
		assertEquals("13800138000", stored.getString("mobilephone"));
		assertEquals("MALE", stored.getString("gender"));
		JSONObject station = stored.getJSONArray("serviceInfos").getJSONObject(0);
		// The four station fields are joined with "|" so a single assertion covers them all.
		assertEquals("五号店|广东|深圳|深南大道1号", station.getString("siteName") + "|" + station.getString("companyProvince")
				+ "|" + station.getString("companyCity") + "|" + station.getString("companyAddress"));
		JSONObject car = station.getJSONArray("serviceCarInfos").getJSONObject(0);
		assertEquals("大众/一汽大众", car.getString("brandName") + "/" + car.getString("vendorName"));

		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shows(success, text(R.string.dialog_message_register_success)));
		// Confirming the success dialog returns to the login fragment, where the new account then
		// logs in.
		success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(((LoginActivity) login).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content) instanceof LoginFragment);
		AccountTest.tapLogin(this, login, "dave01", "pass12");
		// A successful login sets RESULT_CODE_OK on the login activity and makes dave01 the
		// buffered account.
		assertEquals(MainActivity.RESULT_CODE_OK, shadowOf(login).getResultCode());
		assertEquals("dave01", LocalDataBuffer.getInstance().getAccount().getAccount());
	}

	@Test
	public void quickRegistrationOfADealerUsesTheCellphoneAfterTheDealerCheck() throws Exception {
		Activity login = registerScreen();
		login.findViewById(R.id.register_fragment_quick).performClick();
		// Quick mode hides the detail section, so only the cellphone, the passwords, the user type
		// and the dealer are filled in.
		assertEquals(View.GONE, login.findViewById(R.id.detail).getVisibility());
		type(login, R.id.register_fragment_cellphone_num_et, "13900139000");
		passwords(login, "pass34", "pass34");
		pick(login, R.id.register_fragment_user_type_dropdown, "经销商");
		type(login, R.id.register_fragment_team_dealer, "无名经销商");
		register(login);
		// An unknown dealer shows the dealer-not-exist message, and no user is stored under the
		// cellphone number.
		assertTrue(shows(ShadowDialog.getLatestDialog(), text(R.string.dialog_message_register_error_dealer_not_exist)));
		assertEquals(null, server.user("13900139000"));

		// "D001" is accepted, and the account is stored under the cellphone number with the dealer
		// as its team.
		type(login, R.id.register_fragment_team_dealer, "D001");
		register(login);
		assertTrue(shows(ShadowDialog.getLatestDialog(), text(R.string.dialog_message_register_success)));
		assertEquals("D001", server.user("13900139000").getString("team"));
	}

	@Test
	public void teamsComeFromTheServerAndEachCheckShowsItsMessage() throws Exception {
		// Registering "taken1" beforehand makes the account check below find that name taken.
		server.register(new JSONObject().put("account", "taken1").put("password", "pass12"));
		Activity login = registerScreen();
		login.findViewById(R.id.register_fragment_team_dropdown).performClick();
		// Opening the team list before any user type is chosen shows the role-null toast instead.
		assertEquals(text(R.string.toast_message_role_null), ShadowToast.getTextOfLatestToast());
		pick(login, R.id.register_fragment_user_type_dropdown, "东来");
		login.findViewById(R.id.register_fragment_team_dropdown).performClick();
		ListView teams = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dropdown_list);
		// For user type "东来" the team names come from the stub server.
		assertEquals("[总部, 华东团队, 华南团队]", AccountTest.rows(teams.getAdapter(), teams).toString());
		ShadowDialog.getLatestDialog().dismiss();
		// The head office team needs no service station.
		pick(login, R.id.register_fragment_team_dropdown, "总部");
		// Picking "总部" hides the add-station button.
		assertEquals(View.GONE, login.findViewById(R.id.register_fragment_add_car_service_station_btn).getVisibility());

		EditText account = (EditText) login.findViewById(R.id.register_fragment_account_et);
		// The account is checked when focus leaves its field, so the test focuses it, sets the
		// text and then moves focus to the password field.
		account.requestFocus();
		account.setText("taken1");
		login.findViewById(R.id.register_fragment_password_et).requestFocus();
		settle();
		assertTrue(shows(ShadowAlertDialog.getLatestAlertDialog(), text(R.string.dialog_message_register_error_account_exist)));

		type(login, R.id.register_fragment_account_et, "newbie");
		// Passwords that differ are refused first; the next attempt uses equal four-character
		// passwords, which fail the length check, while the six-character "pass12" passes in the
		// first test.
		passwords(login, "pass12", "pass13");
		register(login);
		assertEquals(text(R.string.toast_message_password_different), ShadowToast.getTextOfLatestToast());
		passwords(login, "pa12", "pa12");
		register(login);
		assertEquals(text(R.string.toast_message_password_length_error), ShadowToast.getTextOfLatestToast());
	}

	/** From a logged-out start, a login-only icon opens the login screen, and its register button the form. */
	private Activity registerScreen() {
		// The preference is stored before startMain so that the launch reads it.
		AccountTest.prefs().edit().putBoolean("first launcher", false).commit();
		MainActivity main = startMain();
		main.findViewById(R.id.footer_upload_formula).performClick();
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		login.findViewById(R.id.login_fragment_register_btn).performClick();
		settle();
		return login;
	}

	private static void passwords(Activity activity, String password, String confirm) {
		type(activity, R.id.register_fragment_password_et, password);
		type(activity, R.id.register_fragment_confirm_password_et, confirm);
	}

	private void register(Activity activity) {
		activity.findViewById(R.id.register_fragment_register).performClick();
		settle();
	}
}
