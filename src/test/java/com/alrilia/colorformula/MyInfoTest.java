/*
 * Exercises the "my info" edit screen opened from the side menu. The account and account type
 * shown come from the logged-in account. Valid edits are saved to the stub server and lead back to
 * home, while each invalid field shows its own toast and nothing is saved. myInfo logs in, taps
 * the menu row and asserts that the edit screen is current before either test begins.
 */
package com.alrilia.colorformula;

import static com.alrilia.colorformula.AccountTest.text;
import static com.alrilia.colorformula.CommentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.alrilia.colorformula.fragment.user.EditUserInfoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My info, from the side menu. */
public class MyInfoTest extends AppTestBase {

	@Test
	public void myInfoShowsTheAccountAndSavesTheEdits() throws Exception {
		MainActivity main = myInfo();
		assertEquals("gina01", ((TextView) main.findViewById(R.id.edit_user_account)).getText().toString());
		assertEquals("修理厂", ((TextView) main.findViewById(R.id.edit_user_account_type)).getText().toString());
		type(main, R.id.edit_user_nickname, "小吉");
		type(main, R.id.edit_user_mobilephone, "13700137000");
		type(main, R.id.edit_user_email, "gina@example.com");
		main.findViewById(R.id.add_brand).performClick();
		// The added brand row is taken as the second child of the add button's parent, so the
		// order of views in that container matters.
		ViewGroup brands = (ViewGroup) main.findViewById(R.id.add_brand).getParent();
		((EditText) brands.getChildAt(1).findViewById(R.id.used_brand_item)).setText("宝马");
		main.findViewById(R.id.edit_user_save).performClick();
		settle();

		assertEquals(text(R.string.toast_message_save_success), ShadowToast.getTextOfLatestToast());
		JSONObject stored = server.user("gina01");
		// The four saved fields are joined with spaces so a single assertion reports them all.
		assertEquals("小吉 13700137000 gina@example.com 宝马", stored.getString("nickname") + " "
				+ stored.getString("mobilephone") + " " + stored.getString("email") + " " + stored.getString("usedBrand"));
		assertTrue(StartTest.current(main) instanceof HomeFragment);
	}

	@Test
	public void eachCheckShowsItsToastAndSendsNothing() throws Exception {
		MainActivity main = myInfo();
		// Each case is {field id, text typed, expected toast message}, and each breaks exactly one
		// field: an empty nickname, an empty mobile, the mobile "12345678901", the brand "宝马3",
		// the phone "12-34" and the email "gina@example".
		Object[][] cases = {
				{R.id.edit_user_nickname, "", R.string.toast_message_user_nickname_null},
				{R.id.edit_user_mobilephone, "", R.string.toast_message_cellphone_null},
				{R.id.edit_user_mobilephone, "12345678901", R.string.toast_message_cellphone_error},
				{R.id.used_brand_item, "宝马3", R.string.toast_message_user_used_brands_error},
				{R.id.edit_user_phone, "12-34", R.string.toast_message_phone_error},
				{R.id.edit_user_email, "gina@example", R.string.toast_message_email_error}};
		for (Object[] c : cases) {
			// Every field is reset to a valid value before the case's text is typed, so each save
			// can fail only on that one field.
			type(main, R.id.edit_user_nickname, "小吉");
			type(main, R.id.edit_user_mobilephone, "13700137000");
			type(main, R.id.used_brand_item, "宝马");
			type(main, R.id.edit_user_phone, "021-12345678");
			type(main, R.id.edit_user_email, "gina@example.com");
			type(main, (Integer) c[0], (String) c[1]);
			main.findViewById(R.id.edit_user_save).performClick();
			settle();
			assertEquals(text((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
		// After all six failed saves the stored user still has no nickname, and the edit screen is
		// still current.
		assertFalse(server.user("gina01").has("nickname"));
		assertTrue(StartTest.current(main) instanceof EditUserInfoFragment);
	}

	private MainActivity myInfo() throws Exception {
		MainActivity main = startMainAs("gina01", "pass12");
		AccountTest.menu(main, R.integer.menu_my_info);
		settle();
		assertTrue(StartTest.current(main) instanceof EditUserInfoFragment);
		return main;
	}
}
