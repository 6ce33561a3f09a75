/*
 * Sends push broadcasts to the application and checks the notifications that result. A client id
 * message (action 10002) and a payload without a title post nothing. A payload with id, title and
 * content posts one notification under that id, and its content intent starts MainActivity.
 */
package com.alrilia.colorformula;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alrilia.colorformula.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A push message becomes a notification that opens the app. */
public class PushTest extends AppTestBase {

	/**
	 * The broadcast action that every message in this test is sent with.
	 */
	private static final String ACTION = "com.igexin.sdk.action.com.alrilia.colorformula";

	@Test
	public void pushMessageShowsNotificationThatOpensMain() throws Exception {
		startMain();
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The client id message and a payload lacking its title show nothing.
		app.sendBroadcast(new Intent(ACTION).putExtra("action", 10002).putExtra("clientid", "cid-1"));
		push(app, 10001, "{\"id\":7,\"content\":\"无标题\"}");
		settle();
		// Neither of the first two broadcasts may post a notification.
		assertEquals(0, shadowOf(nm).size());

		push(app, 10001, "{\"id\":8,\"title\":\"新配方\",\"content\":\"大众 糖果白 已上传\"}");
		settle();
		assertEquals(1, shadowOf(nm).size());
		// The notification is looked up by 8, the id carried in the payload.
		Notification n = shadowOf(nm).getNotification(8);
		assertEquals("新配方", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("大众 糖果白 已上传", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		n.contentIntent.send();
		// Firing the content intent must start MainActivity, read from the application's next
		// started activity.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	private static void push(Context app, int action, String payload) {
		// The payload is sent as UTF-8 bytes in the "payload" extra, and the message kind goes in
		// the integer "action" extra.
		app.sendBroadcast(new Intent(ACTION).putExtra("action", action)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
	}
}
