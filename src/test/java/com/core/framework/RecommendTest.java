/*
 * Checks RecommendActivity, a dialog that recommends another app from recommend_params. It needs a
 * title, a description and a URL. It downloads the icon into recommend_ad.jpg and stores the icon
 * URL's hashCode in recommend_hashcode, so an unchanged icon is read from that file instead. Like
 * the other dialogs, it finishes at once when refused: by missing fields, installed or filtered
 * packages, or the show count and interval.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wyh.framework.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class RecommendTest extends FrameworkTest {
	private static final String TARGET = "market://details?id=com.new.game";

	private RecommendActivity open(String params) {
		// Set before the build, since the activity reads recommend_params during setup.
		param("recommend_params", params);
		return Robolectric.buildActivity(RecommendActivity.class).setup().get();
	}

	private String app(String icon) {
		return "{app_title=New Game}{app_desc=Try it}{app_url=" + TARGET + "}{app_icon=" + icon + "}";
	}

	private ImageView view(RecommendActivity activity, String name) {
		return (ImageView) activity.findViewById(ResourceUtil.getId(activity, name));
	}

	@Test
	public void newIconDownloadsAndDownloadOpensTheTarget() throws Exception {
		String icon = serve("/icon.jpg", jpeg());
		RecommendActivity recommend = open(app(icon));
		assertEquals("New Game", ((TextView) recommend.findViewById(ResourceUtil.getId(recommend, "r_dlg_title"))).getText().toString());
		assertEquals("Try it", ((TextView) recommend.findViewById(ResourceUtil.getId(recommend, "r_dlg_desc"))).getText().toString());
		// The icon arrives asynchronously, so the test polls until the view holds a bitmap.
		waitFor(() -> recommend.iconView.getDrawable() instanceof BitmapDrawable);
		assertArrayEquals(jpeg(), Files.readAllBytes(new File(app.getDataStore().getAppDir(), "recommend_ad.jpg").toPath()));
		shadowOf(app).checkActivities(true);
		// With no app to take the market link this click has to pass without throwing; once checks
		// are off, the next click opens the target and finishes the dialog.
		view(recommend, "r_dlg_download").performClick();
		shadowOf(app).checkActivities(false);
		view(recommend, "r_dlg_download").performClick();
		Intent target = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, target.getAction());
		assertEquals(TARGET, target.getDataString());
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void unchangedIconShowsFromTheCacheAndCancelCloses() throws Exception {
		String icon = "http://127.0.0.1:1/cached.jpg";
		Files.write(new File(app.getDataStore().getAppDir(), "recommend_ad.jpg").toPath(), jpeg());
		// The stored hashCode matches the URL, so the cached file is used and shows once the
		// looper runs.
		prefs().edit().putInt("recommend_hashcode", icon.hashCode()).commit();
		RecommendActivity recommend = open(app(icon));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(recommend.iconView.getDrawable() instanceof BitmapDrawable);
		view(recommend, "r_dlg_cancel").performClick();
		assertTrue(recommend.isFinishing());
		// Cancel finishes without starting anything.
		assertNull(shadowOf(recommend).getNextStartedActivity());
	}

	@Test
	public void notShownWithMissingFieldsInstalledPackagesOrPastTheLimits() {
		String icon = "http://127.0.0.1:1/i.jpg";
		// A missing app_desc, then a missing app_url, each finish the dialog at once.
		assertTrue(open("{app_title=New Game}{app_url=" + TARGET + "}{app_icon=" + icon + "}").isFinishing());
		assertTrue(open("{app_title=New Game}{app_desc=Try it}{app_icon=" + icon + "}").isFinishing());
		installFromPlay("com.other.game");
		// A listed package that is installed blocks the dialog, and so does an installed target.
		assertTrue(open(app(icon) + "{filter_packages=com.x,com.other.game}").isFinishing());
		installFromPlay("com.new.game");
		assertTrue(open(app(icon)).isFinishing());

		String elsewhere = "{app_title=A}{app_desc=B}{app_url=http://example.com}{app_icon=" + icon + "}";
		// With show_count=1 the second open is refused until the last show is a DAY back; right
		// after that show, count 5 with interval 600 is still refused.
		assertFalse(open(elsewhere + "{show_count=1}{show_interval=0}").isFinishing());
		assertTrue(open(elsewhere + "{show_count=1}{show_interval=0}").isFinishing());
		prefs().edit().putLong("recommend_last", System.currentTimeMillis() - DAY).commit();
		assertFalse(open(elsewhere + "{show_count=1}{show_interval=0}").isFinishing());
		assertTrue(open(elsewhere + "{show_count=5}{show_interval=600}").isFinishing());
	}
}
