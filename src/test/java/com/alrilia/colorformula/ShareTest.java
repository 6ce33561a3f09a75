/*
 * Drives the formula share screen in Robolectric. openShare seeds a formula owned by another
 * account, logs in as "tester", opens the formula and moves to ShareFragment. share() taps the
 * static ShareFragment.share button and advances the main looper so the queued share runs. Each
 * check reads the latest toast and the button's progress: 100 means finished, 0 means reset and -1
 * means the error state. The WeChat paths capture the intent the app starts and launch
 * WXEntryActivity with it, or with a hand-built reply, so that activity reports back into the
 * share button that is still on screen.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.fragment.FormulaFragment;
import com.alrilia.colorformula.fragment.ShareFragment;
import com.alrilia.colorformula.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sharing a formula through the WeChat, QQ, QZone and weibo stand-ins. */
public class ShareTest extends AppTestBase {

	/**
	 * Set by openShare, so each test must call openShare before it touches the screen.
	 */
	private MainActivity main;

	@Test
	public void everyPlatformSharesAndCompletes() throws Exception {
		openShare();
		// Registering a package under this name in the shadow package manager makes the
		// installed-app check pass. The second test skips this step, so its WeChat share reports
		// the app as missing.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(main.getPackageManager()).installPackage(wechat);

		int[] boxes = {R.id.sina_checkbox_btn, R.id.tenxun_checkbox_btn, R.id.qq_checkbox_btn, R.id.qzone_checkbox_btn};
		String[] toasts = {"新浪微博分享成功", "腾讯微博分享成功", "QQ分享成功", "QQ空间分享成功"};
		// No box is tapped twice, so earlier boxes stay in whatever state their tap left them.
		// Only the latest toast is compared, and it must come from the box tapped in this pass.
		for (int i = 0; i < boxes.length; i++) {
			main.findViewById(boxes[i]).performClick();
			share();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(100, ShareFragment.share.getProgress());
			assertEquals("完成", ShareFragment.share.getText().toString());
		}

		// WeChat moments, then chat: WeChat answers through WXEntryActivity.
		main.findViewById(R.id.wechart_checkbox_btn).performClick();
		// Pass 0 clicks list position 0 in the style dialog and pass 1 clicks position 1. Each
		// pass then runs the same reply round trip.
		for (int scene = 0; scene < 2; scene++) {
			share();
			ListView styles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_list);
			shadowOf(styles).performItemClick(scene);
			// The intent the app starts after the style choice is taken as the reply itself. Its
			// transaction extra must begin with "webpage".
			Intent reply = shadowOf(main).getNextStartedActivity();
			assertTrue(reply.getStringExtra(WXAPIFactory.EXTRA_TRANSACTION).startsWith("webpage"));
			// The captured intent is reused to launch WXEntryActivity, so the entry activity sees
			// the same extras. setup() runs it through create, start and resume, and it is
			// expected to finish itself at once.
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
			assertTrue(entry.isFinishing());
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			assertEquals(100, ShareFragment.share.getProgress());
			// A tap on the finished button brings progress back to 0, so the next pass starts from
			// the reset state.
			ShareFragment.share.performClick();
			assertEquals(0, ShareFragment.share.getProgress());
		}
	}

	@Test
	public void shareChecksRepliesIconsAndCancel() throws Exception {
		openShare();
		// Nothing to share, or nowhere to share it: a toast and the error state, which a tap clears.
		type(R.id.share_content_edit, "");
		// With the content emptied, submit fails validation before any platform is looked at.
		main.findViewById(R.id.share_formula_fragment_submit).performClick();
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, ShareFragment.share.getProgress());
		// This tap clears the -1 error state, so the following share() starts from a clean button.
		ShareFragment.share.performClick();
		type(R.id.share_content_edit, "看看这个配方");
		share();
		assertEquals("请至少选择一个分享平台", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, ShareFragment.share.getProgress());
		ShareFragment.share.performClick();

		// WeChat missing.
		main.findViewById(R.id.wechart_checkbox_btn).performClick();
		share();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		// WeChat's other replies.
		int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -5};
		// A code of -5 matches neither named code, so it takes the fallback branch. After a cancel
		// progress reads 0; after a denial or the fallback it reads -1.
		String[] toasts = {"分享已取消", "分享被拒绝", "分享失败，未知错误"};
		int[] progress = {0, -1, -1};
		for (int i = 0; i < codes.length; i++) {
			// The hand-built reply carries only the error code extra, with no transaction. The
			// code alone selects the toast.
			Intent reply = new Intent(main, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_ERR_CODE, codes[i]);
			Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(progress[i], ShareFragment.share.getProgress());
		}

		// The icon of the checked platform shares at once.
		main.findViewById(R.id.qq_checkbox_btn).performClick();
		// Once its box is checked, a tap on the platform icon starts that platform's share
		// straight away, without the share button.
		main.findViewById(R.id.qq_icon).performClick();
		settle();
		assertEquals("QQ分享成功", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.qzone_checkbox_btn).performClick();
		main.findViewById(R.id.qzone_icon).performClick();
		settle();
		assertEquals("QQ空间分享成功", ShadowToast.getTextOfLatestToast());

		// Cancel returns to the formula.
		main.findViewById(R.id.share_formula_fragment_cancel).performClick();
		// Cancel only takes effect after the looper is advanced. settle then lets the fragment
		// transaction finish before the current fragment is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
		assertTrue(StartTest.current(main) instanceof FormulaFragment);

		// Back while share and cancel run: their ends find the screen gone, and share or pop nothing.
		main.findViewById(R.id.formula_fragment_formula_share).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
		main.findViewById(R.id.qq_checkbox_btn).performClick();
		ShareFragment.share.performClick();
		main.findViewById(R.id.share_formula_fragment_cancel).performClick();
		// Back is pressed before the looper advances, so the delayed share and cancel steps run
		// only after the share fragment has been popped.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(StartTest.current(main) instanceof FormulaFragment);
	}

	/**
	 * The formula belongs to "owner", while the logged-in user is "tester". The final assertion
	 * guards every test that depends on the share screen being current.
	 */
	private void openShare() throws Exception {
		CommentTest.formulaOf(server, "owner");
		main = startMainAs("tester", "pw");
		CommentTest.openFormula(this, main);
		main.findViewById(R.id.formula_fragment_formula_share).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
		assertTrue(StartTest.current(main) instanceof ShareFragment);
	}

	/** Taps share and lets its progress animation run into the platform's share. */
	private void share() {
		ShareFragment.share.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
	}

	private void type(int id, String text) {
		// Delegates to CommentTest.type so the text is entered the same way as in the comment
		// tests.
		CommentTest.type(main, id, text);
	}
}
