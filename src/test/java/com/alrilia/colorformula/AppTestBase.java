package com.alrilia.colorformula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Starts the stand-in server, points the app at it as its HTTP proxy, and lets requests finish on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected PausedExecutorService background;
	protected final List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The logged-in account is process-wide; each test starts logged out.
		LocalDataBuffer.getInstance().setAccount(null);
		// Row animations still running when an earlier test's looper was reset would hold back every new one.
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	@After
	public void stopServer() {
		// Paused activities leave the process-wide notification listeners as a later test needs them.
		for (ActivityController<MainActivity> controller : started) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Runs the main looper and the AsyncTasks until neither has work left. */
	protected void settle() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!background.hasQueuedTasks()) {
				return;
			}
			background.runAll();
		}
	}

	protected MainActivity startMain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		settle();
		return controller.get();
	}

	/**
	 * Registers the account on the server and starts MainActivity past the first-run page, logged in by its own
	 * auto-login.
	 */
	protected MainActivity startMainAs(String account, String password) throws Exception {
		server.register(new JSONObject().put("account", account).put("password", password).put("name", account)
				.put("role", new JSONObject().put("id", 3).put("name", "修理厂")));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("first launcher", false).putBoolean("auto login", true)
				.putLong("auto login time", System.currentTimeMillis())
				.putString("user name", account).putString("pass", password).commit();
		return startMain();
	}

	/** Taps v and lets what it starts finish. */
	protected void click(View v) {
		v.performClick();
		settle();
	}

	/** Scrolls the formula screen to its end and drags it up past the footer, as a finger does, then lets go. */
	protected void pullUp(MainActivity main) {
		PullToRefreshScrollView pull = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		ScrollView scroll = pull.getRefreshableView();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.8f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, x, y - 240, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
	}

	protected void pick(Activity activity, int id, String value) {
		pick(activity.getWindow().getDecorView(), id, value);
	}

	/** Taps the drop-down box (again when the first tap only loaded its list) and the row showing value. */
	protected void pick(View root, int id, String value) {
		View box = root.findViewById(id);
		box.performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.dropdown_list) == null) {
			box.performClick();
			settle();
		}
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dropdown_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((DropDownListContent) list.getAdapter().getItem(i)).getValue().equals(value)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle();
				return;
			}
		}
		throw new AssertionError(value + " not listed");
	}

	/** The texts of the shown views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
