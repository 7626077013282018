/*
 * Robolectric tests of the push path. A broadcast reaches the receiver, which takes a wake lock
 * and starts GCMIntentService. The service is then run directly, and the notification it posts is
 * read back. setHour moves the default time zone so the service sees a chosen local hour, and
 * restoreZone puts it back after each test. Each path, whether shown, silenced or broken, must end
 * with the wake lock released.
 */
package com.quarador.casinobeautygirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** A time zone in which it is now about the given hour. */
	private static void setHour(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Java's % keeps the sign, so 36 is added before the second % to keep the result in 0..23.
		// Subtracting 12 then gives offsets from -12 to +11. For example, hour 2 at 14 UTC gives
		// (-12 + 36) % 24 - 12 = -12, that is GMT-12:00, and local time is 2.
		int offset = ((hour - utc) % 24 + 36) % 24 - 12;
		// "%+03d" writes a sign and two digits, such as GMT-12:00 or GMT+05:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	private static Notification handle(Intent intent) {
		// handleIntent runs the service's work on the calling thread, so the notification is
		// already posted or skipped when this returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The result is null when nothing was posted under NOTIFICATION_ID.
		return shadowOf(nm).getNotification(GCMIntentService.NOTIFICATION_ID);
	}

	private static Intent message() throws Exception {
		return new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", URLEncoder.encode("칩 지급", "EUC-KR"))
				.putExtra("message", URLEncoder.encode("출석 보상 100칩이 지급되었습니다.", "EUC-KR"));
	}

	/** The push arrives as the system hands it on: the receiver takes a wake lock and starts the service. */
	private static Intent receive(Intent message) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(message.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void pushMessageBecomesANotification() throws Exception {
		setHour(14);
		Intent started = receive(message());
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());

		Notification n = handle(started);
		assertEquals("칩 지급", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("출석 보상 100칩이 지급되었습니다.", n.extras.getString(Notification.EXTRA_TEXT));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void quietHoursShowNothingAndReleaseTheWakeLock() throws Exception {
		setHour(2);
		assertNull(handle(receive(message())));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		setHour(21);
		// Here the service is started without the receiver, so no wake lock is involved.
		assertNull(handle(message()));
	}

	@Test
	public void brokenMessagesShowNothingAndReleaseTheWakeLock() throws Exception {
		setHour(14);
		// "%E" is an incomplete escape that cannot be decoded, and the second case has no title at
		// all. Neither posts anything.
		assertNull(handle(receive(message().putExtra("title", "%E"))));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent untitled = message();
		untitled.removeExtra("title");
		assertNull(handle(receive(untitled)));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void sendErrorsAndDeletedMessagesAreShown() throws Exception {
		setHour(14);
		// The GCM stub reads "message_type". send_error and deleted_messages each give a fixed
		// title, whatever the message text.
		assertEquals("Send error", handle(message().putExtra("message_type", "send_error")).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Deleted message onserver", handle(message().putExtra("message_type", "deleted_messages")).extras.getString(Notification.EXTRA_TITLE));
	}
}
