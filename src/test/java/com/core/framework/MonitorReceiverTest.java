/*
 * Sends boot and user-present broadcasts to the app and checks what they set off: a repeating
 * fetch alarm aimed at KenelService, the push notification, and the ad SDK calls, which show up as
 * log lines read back with logged. Online parameters are set with param before each broadcast.
 * Shared preferences hold the counters and timestamps kept between broadcasts, so a test can age
 * them by rewriting those values. Each test moves one gate (online state, install age, dialog
 * flag, switch, count, interval) and watches which effects survive it.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

public class MonitorReceiverTest extends FrameworkTest {

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receiver, so every check
	 * after broadcast already sees its effects.
	 */
	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void bootSchedulesTheFetchPostsThePushAndStartsTheAdSdks() {
		param("base_params", "{ad_delay=60}");
		param("push_params", "{id=7}{push_show=on}{push_title=News}{push_message=Play now}{push_intent=action://splash}");
		param("push_ad_params", "{leadbolt_push_id=LB1}");
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		// The alarm's PendingIntent holds the intent it will fire, and its component must be
		// KenelService.
		Intent fetch = shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(KenelService.class.getName(), component(fetch));
		// Notification 7 uses the id given in push_params, so the push is posted under the id the
		// parameters name.
		assertNotNull(shadowOf(notifications()).getNotification(7));
		assertTrue(logged("Airpush", "startPushNotification"));
		assertTrue(logged("Airpush", "startIconAd"));
		assertTrue(logged("xappad.AdController", "loadNotification LB1"));
		// One leadbolt notification has been loaded, so its counter in prefs reads 1.
		assertEquals(1, prefs().getInt("leadbolt_notification_times", 0));
	}

	@Test
	public void offlineOrTooSoonAfterInstallDoesNothing() {
		param("base_params", "{ad_delay=60}");
		param("push_params", "{id=7}{push_show=on}{push_title=News}{push_message=Play now}{push_intent=action://splash}");
		param("push_ad_params", "{leadbolt_push_id=LB1}");
		// Offline, not even the fetch alarm is set, so the receiver stops before any other step.
		setOnline(false);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());

		setOnline(true);
		// Installed 30 s ago, still within ad_delay: the alarm is set, but no push is posted and
		// neither ad SDK is started.
		setInstalledAgo(30 * 1000);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertNotNull(shadowOf(alarms()).getNextScheduledAlarm());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertFalse(logged("Airpush", "startPushNotification"));
		assertFalse(logged("xappad.AdController", "loadNotification"));
	}

	@Test
	public void pushSdkWaitsForItsDialogToEndAndTheSwitchStopsAll() {
		param("base_params", "{ad_delay=60}");
		// Two days after install, the push SDK under the "Airpush" tag still does not start until
		// the firstTime prefs hold showDialog false.
		setInstalledAgo(2 * DAY);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertFalse(logged("Airpush", "startPushNotification"));
		app.getSharedPreferences("firstTime", 0).edit().putBoolean("showDialog", false).commit();
		// push_ad_switch=off in base_params keeps the SDK off even after the dialog flag is
		// cleared.
		param("base_params", "{ad_delay=60}{push_ad_switch=off}");
		broadcast(Intent.ACTION_USER_PRESENT);
		assertFalse(logged("Airpush", "startPushNotification"));
		param("base_params", "{ad_delay=60}");
		// These push_params have no push_intent and no notification is expected, while both ad
		// SDKs start in the same broadcast.
		param("push_params", "{id=7002}{push_show=on}{push_title=Daily gift}{push_message=Come back}{show_interval=0}");
		param("push_ad_params", "{leadbolt_push_id=LB-900}");
		broadcast(Intent.ACTION_USER_PRESENT);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertTrue(logged("xappad.AdController", "loadNotification LB-900"));
		assertTrue(logged("Airpush", "startPushNotification"));
	}

	@Test
	public void leadboltNotificationKeepsItsCountIntervalAndPeriod() {
		param("base_params", "{ad_delay=60}");
		param("push_ad_params", "{leadbolt_push_id=LB1}{leadbolt_push_count=2}{leadbolt_push_interval_time=600000}"
				+ "{leadbolt_push_period_days=1}");
		broadcast(Intent.ACTION_USER_PRESENT);
		// The second broadcast comes within the 600000 ms interval, so the count stays at 1.
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(1, prefs().getInt("leadbolt_notification_times", 0));
		// Backdating the last load by the full interval lets the next broadcast load again.
		prefs().edit().putLong("leadbolt_notification_lasttime", System.currentTimeMillis() - 600000).commit();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(2, prefs().getInt("leadbolt_notification_times", 0));
		// The count of 2 is used up, so the count stays 2 even with the interval past.
		prefs().edit().putLong("leadbolt_notification_lasttime", System.currentTimeMillis() - 600000).commit();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(2, prefs().getInt("leadbolt_notification_times", 0));
		// A last load a whole day back is outside leadbolt_push_period_days=1, so the count
		// restarts and this load makes it 1.
		prefs().edit().putLong("leadbolt_notification_lasttime", System.currentTimeMillis() - DAY).commit();
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(1, prefs().getInt("leadbolt_notification_times", 0));

		// Without ad_delay its default of a day applies, and the LeadBolt settings still hold.
		param("base_params", "");
		// With an interval of 0 the next load follows at once, and the count carries on within the
		// same period from 1 to 2.
		param("push_ad_params", "{leadbolt_push_id=LB1}{leadbolt_push_count=5}{leadbolt_push_interval_time=0}"
				+ "{leadbolt_push_period_days=1}");
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(2, prefs().getInt("leadbolt_notification_times", 0));
	}
}
