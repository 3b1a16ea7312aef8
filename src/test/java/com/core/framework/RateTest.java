/*
 * Opens RateActivity, the rate-and-share dialog, and checks its buttons and limits. The dialog
 * finishes itself at once when it should not show, so isFinishing right after setup tells a
 * refused dialog from a shown one. Prefs hold rate_clicked, rateshare_last and rateshare_count,
 * which end or space out later showings.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.wyh.framework.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class RateTest extends FrameworkTest {

	private RateActivity open() {
		return Robolectric.buildActivity(RateActivity.class).setup().get();
	}

	private View view(RateActivity rate, String name) {
		// Views are found by resource name through ResourceUtil.
		return rate.findViewById(ResourceUtil.getId(rate, name));
	}

	@Test
	public void rateOpensTheStorePageAndEndsTheDialogForGood() {
		// The rate button shows only after a Play install; without one it is GONE.
		installFromPlay("com.other.game");
		param("rate_share_params", "{rate_title=Like it?}{rate_message=Tell us}");
		RateActivity rate = open();
		assertFalse(rate.isFinishing());
		assertEquals("Like it?", ((TextView) view(rate, "rate_share_title")).getText().toString());
		assertEquals("Tell us", ((TextView) view(rate, "rate_share_content")).getText().toString());
		view(rate, "dialog_rate_btn").performClick();
		Intent store = shadowOf(rate).getNextStartedActivity();
		// The store page is for the app's own package.
		assertEquals("https://play.google.com/store/apps/details?id=com.core.framework", store.getDataString());
		assertTrue(logged("MobclickAgent", "rate_button_click"));
		assertTrue(logged("MobclickAgent", "app_starts=1"));
		assertTrue(rate.isFinishing());
		// After a rate click, every later opening finishes at once.
		assertTrue(open().isFinishing());
	}

	@Test
	public void shareSendsTheTextWithTheIconAndCancelCloses() {
		RateActivity rate = open();
		assertEquals(View.GONE, view(rate, "dialog_rate_btn").getVisibility());
		view(rate, "dialog_share_btn").performClick();
		Intent send = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Playing #Game# on my "));
		// The shared image file has to exist and be non-empty.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		assertTrue(rate.isFinishing());
		// Share sets rate_clicked just as rating does; cancel leaves it unset.
		assertTrue(prefs().getBoolean("rate_clicked", false));

		prefs().edit().clear().commit();
		rate = open();
		view(rate, "dialog_cancel_btn").performClick();
		assertTrue(rate.isFinishing());
		assertFalse(prefs().getBoolean("rate_clicked", false));
	}

	@Test
	public void showsAtMostTheCountADayAndTheIntervalApart() {
		param("rate_share_params", "{show_count=2}{show_interval=60}");
		// With show_count=2 and show_interval=60: the first open shows, the second is refused
		// within 60 s, and after 61 s it shows again. It is then refused until the last show is a
		// DAY back, and the new day's count starts again at 1.
		assertFalse(open().isFinishing());
		assertTrue(open().isFinishing());
		prefs().edit().putLong("rateshare_last", System.currentTimeMillis() - 61 * 1000).commit();
		assertFalse(open().isFinishing());
		prefs().edit().putLong("rateshare_last", System.currentTimeMillis() - 61 * 1000).commit();
		assertTrue(open().isFinishing());
		prefs().edit().putLong("rateshare_last", System.currentTimeMillis() - DAY).commit();
		assertFalse(open().isFinishing());
		assertEquals(1, prefs().getInt("rateshare_count", 0));
	}
}
