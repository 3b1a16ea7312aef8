/*
 * Checks CoreService.loadPush, which reads push_params and posts a notification. Its id, title and
 * text come from those params, and the tap intent is built from push_intent. Shared preferences
 * keep the show count and last show time, so the tests clear or backdate them between pushes. A
 * push is refused by show_count, show_interval, when_time_show hours, filter_packages, market
 * targets or push_show=off.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wyh.framework.moreexchange.MoreGamesActivity;

import org.junit.Test;

import java.util.Calendar;

public class PushNotifierTest extends FrameworkTest {
	/**
	 * Each single-argument push gets a fresh id, so a count left from an earlier id never blocks
	 * it.
	 */
	private int nextId = 1;

	private NotificationManager manager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Posts a push through CoreService.loadPush and returns its tap's intent, or null when none was posted. */
	private Intent push(String id, String intent, String extra) {
		param("push_params", "{id=" + id + "}{push_show=on}{push_title=News}{push_message=Play now}{push_intent="
				+ intent + "}" + extra);
		CoreService.loadPush(app);
		Notification notification = shadowOf(manager()).getNotification(Integer.parseInt(id));
		if (notification == null) return null;
		// Cancelling every notification lets a later push under the same id be read as new, not as
		// the one still posted.
		manager().cancelAll();
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private Intent push(String intent) {
		// Clearing prefs drops every count and last time, so only the intent decides the result.
		prefs().edit().clear().commit();
		return push(String.valueOf(nextId++), intent, "");
	}

	@Test
	public void pushIsPostedAndItsTapOpensTheAction() {
		param("push_params", "{id=5}{push_show=on}{push_title=News}{push_message=Play now}{push_intent=action://splash}");
		CoreService.loadPush(app);
		Notification notification = shadowOf(manager()).getNotification(5);
		assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Play now", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent splash = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ImageAdActivity.class.getName(), component(splash));
		// A tap from a push carries fromPush="true" as a string extra.
		assertEquals("true", splash.getStringExtra("fromPush"));
		assertNotNull(push("6", "action://splash", ""));
		// Cancelling the notifications and posting another push leaves push 5's PendingIntent
		// live.
		assertFalse(shadowOf(notification.contentIntent).isCanceled());

		Intent more = push("action://more?page=Puzzle");
		assertEquals(MoreGamesActivity.class.getName(), component(more));
		assertEquals("Puzzle", more.getStringExtra("page"));
		// An ad action goes through MoreGamesActivity with ad="true" and the action in the action
		// extra.
		Intent ad = push("action://ad?p=leadbolt&id=LB7");
		assertEquals(MoreGamesActivity.class.getName(), component(ad));
		assertEquals("true", ad.getStringExtra("ad"));
		assertEquals("action://ad?p=leadbolt&id=LB7", ad.getStringExtra("action"));
		// A plain web URL becomes the data of the tap intent.
		assertEquals("http://example.com/news", push("http://example.com/news").getDataString());

		addLauncher();
		assertEquals(GameScreen.class.getName(), component(push("action://open")));
	}

	@Test
	public void countAndIntervalHoldPerIdAndResetOnANewIdOrDay() {
		String limits = "{show_count=2}{show_interval=60}";
		// id 9 posts once and is refused at once within show_interval=60; a new id 10 posts right
		// away, so the limits are kept per id.
		assertNotNull(push("9", "action://splash", limits));
		assertNull(push("9", "action://splash", limits));
		assertNotNull(push("10", "action://splash", limits));
		// A last time 61 s back passes the 60 s interval, so id 10 shows a second time.
		prefs().edit().putLong("notify_last_time", System.currentTimeMillis() - 61 * 1000).commit();
		assertNotNull(push("10", "action://splash", limits));
		prefs().edit().putLong("notify_last_time", System.currentTimeMillis() - 61 * 1000).commit();
		// show_count=2 is used up, so this push is refused even though the interval has passed.
		assertNull(push("10", "action://splash", limits));
		prefs().edit().putLong("notify_last_time", System.currentTimeMillis() - DAY).commit();
		// A last time a whole DAY back starts a new day's count.
		assertNotNull(push("10", "action://splash", limits));
	}

	@Test
	public void notPostedOutsideItsHoursForInstalledPackagesOrWhenOff() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// other is two hours from the current hour, taken mod 24 so it stays a valid hour;
		// when_time_show=other excludes now, and adding hour-hour lets the push through.
		int other = (hour + 2) % 24;
		assertNull(push("11", "action://splash", "{when_time_show=" + other + "}"));
		prefs().edit().clear().commit();
		assertNotNull(push("11", "action://splash", "{when_time_show=" + other + "," + hour + "-" + hour + "}"));
		// Before any Play install a market push is refused. After one, a push for a package that
		// is not installed shows, and one for the installed package is refused.
		assertNull(push("market://details?id=com.new.game"));
		installFromPlay("com.old.game");
		assertNotNull(push("market://details?id=com.new.game"));
		assertNull(push("market://details?id=com.old.game"));
		prefs().edit().clear().commit();
		// An installed package named in filter_packages blocks the push.
		assertNull(push("12", "action://splash", "{filter_packages=com.x,com.old.game}"));
		prefs().edit().clear().commit();
		assertNull(push("13", "action://splash", "{push_show=off}"));
	}
}
