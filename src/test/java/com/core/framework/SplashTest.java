/*
 * Checks ImageAdActivity, a full-screen image ad, and EmbeddedMoreActivity, a page it can open.
 * The ad shows only a cached image_ad.jpg whose version in the data store equals image_url's
 * hashCode. Otherwise it downloads the image, leaves no image_ad_tmp.jpg behind, finishes, and
 * shows the image the next time. Touches in ad coordinates are tested against the exit and ok
 * areas: exit closes the ad, and ok opens url in a browser or, with web_embedded on, in the
 * embedded page.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class SplashTest extends FrameworkTest {
	private static final String IMAGE = "http://127.0.0.1:1/splash.jpg";
	/**
	 * The tests touch 20,20 to hit the exit area and 160,300 to hit the ok area.
	 */
	private static final String AREAS = "{duration=5}{exit_button_position=0,0,40,40}{ok_button_position=0,100,320,480}";

	private ImageAdActivity cachedSplash(String params) throws Exception {
		// The image and its version are in place before the activity starts, so it shows at once
		// with no download.
		Files.write(new File(app.getDataStore().getAppDir(), "image_ad.jpg").toPath(), jpeg());
		app.getDataStore().setImageVersion(IMAGE.hashCode());
		param("image_ad_params", "{image_url=" + IMAGE + "}" + params);
		return Robolectric.buildActivity(ImageAdActivity.class).setup().get();
	}

	private void touch(ImageAdActivity splash, int x, int y) {
		ImageAdView view = (ImageAdView) shadowOf(splash).getContentView();
		// The touch is scaled by the view's scaleX and scaleY, so the test works in ad coordinates
		// and the view maps them back.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * view.scaleX, y * view.scaleY, 0));
		// Idling runs the work the touch posts, such as finishing or starting the target.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private boolean refused(String params) {
		param("image_ad_params", AREAS + params);
		// Only create runs, because the ad decides to refuse during create.
		return Robolectric.buildActivity(ImageAdActivity.class).create().get().isFinishing();
	}

	@Test
	public void cachedImageShowsAndItsAreasCloseOrOpenTheTarget() throws Exception {
		ImageAdActivity splash = cachedSplash(AREAS + "{url=http://example.com/promo}{duration=30}");
		assertNotNull(((ImageAdView) shadowOf(splash).getContentView()).bitmap);
		assertFalse(splash.isFinishing());
		touch(splash, 160, 300);
		Intent open = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://example.com/promo", open.getDataString());
		assertTrue(splash.isFinishing());

		splash = cachedSplash(AREAS + "{url=http://example.com/promo}{duration=30}");
		// A touch in the exit area finishes the ad without starting anything.
		touch(splash, 20, 20);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void adWithoutDurationOrAreasShowsForFiveSeconds() throws Exception {
		ImageAdActivity splash = cachedSplash("{url=http://example.com/promo}");
		assertFalse(splash.isFinishing());
		// With no duration given, durationMs comes out as 5000, a five-second default kept in
		// milliseconds.
		assertEquals(5000, splash.durationMs);
	}

	@Test
	public void embeddedPageOpensInTheAppAndTheAdEndsAfterItsDuration() throws Exception {
		ImageAdActivity splash = cachedSplash(AREAS + "{url=http://example.com/page}{web_embedded=on}{duration=1}");
		touch(splash, 160, 300);
		Intent page = shadowOf(splash).getNextStartedActivity();
		assertEquals(EmbeddedMoreActivity.class.getName(), component(page));
		assertEquals("http://example.com/page", page.getStringExtra("url"));
		// Opening the embedded page leaves the ad running until duration=1 ends it.
		assertFalse(splash.isFinishing());
		waitFor(splash::isFinishing);
	}

	@Test
	public void newImageDownloadsThenShowsNextTime() throws Exception {
		String url = serve("/new.jpg", jpeg());
		param("image_ad_params", "{image_url=" + url + "}{url=http://example.com/promo}" + AREAS);
		ActivityController<ImageAdActivity> controller = Robolectric.buildActivity(ImageAdActivity.class).create();
		File image = new File(app.getDataStore().getAppDir(), "image_ad.jpg");
		// The download is asynchronous; the stored version changes to the URL's hashCode once the
		// file is in place.
		waitFor(() -> app.getDataStore().getImageVersion() == url.hashCode());
		assertArrayEquals(jpeg(), Files.readAllBytes(image.toPath()));
		assertFalse(new File(app.getDataStore().getAppDir(), "image_ad_tmp.jpg").exists());
		controller.start().resume();
		// This first run only downloads, then finishes.
		assertTrue(controller.get().isFinishing());
		// The next opening finds the image cached and shows it.
		assertFalse(Robolectric.buildActivity(ImageAdActivity.class).setup().get().isFinishing());
	}

	@Test
	public void refusesExpiredIncompleteOrUnreachableAds() {
		// Refused: an expired expire_date, no image_url, no url, or a market link before any Play
		// install. After one install, a market link to the installed package is refused and one to
		// another package is shown.
		assertTrue(refused("{image_url=" + IMAGE + "}{url=http://example.com}{expire_date=200101}"));
		assertTrue(refused("{url=http://example.com}"));
		assertTrue(refused("{image_url=" + IMAGE + "}"));
		assertTrue(refused("{image_url=" + IMAGE + "}{url=market://details?id=com.new.game}"));
		installFromPlay("com.old.game");
		assertTrue(refused("{image_url=" + IMAGE + "}{url=market://details?id=com.old.game}"));
		assertFalse(refused("{image_url=" + IMAGE + "}{url=market://details?id=com.new.game}{expire_date=991231}"));
	}

	@Test
	public void embeddedPageLoadsWithTheGamesIdsAndSendsMarketLinksOut() throws Exception {
		Intent intent = new Intent(app, EmbeddedMoreActivity.class).putExtra("url", "http://example.com/more");
		EmbeddedMoreActivity page = Robolectric.buildActivity(EmbeddedMoreActivity.class, intent).setup().get();
		String loaded = shadowOf(page.webView).getLastLoadedUrl();
		// The page URL gets id set to the app's package, ch, l set to the default locale, and dd
		// added as query parameters.
		assertTrue(loaded, loaded.startsWith("http://example.com/more?id=com.core.framework&ch=Google&l="
				+ java.util.Locale.getDefault() + "&dd="));

		WebView view = page.webView;
		// Market links are taken out of the WebView and started as an activity; other links load
		// inside the WebView.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.x"));
		assertEquals("market://details?id=com.x", shadowOf(page).getNextStartedActivity().getDataString());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/next");
		waitFor(() -> "http://example.com/next".equals(shadowOf(view).getLastLoadedUrl()));
		assertNull(shadowOf(page).getNextStartedActivity());

		// No app for market links, and a game whose manifest has no meta-data.
		shadowOf(app).checkActivities(true);
		// Even with no app for market links, the client reports the link as handled and does not
		// throw.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.x"));
		// With the manifest meta-data removed, ch still reads Google as its default.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		page = Robolectric.buildActivity(EmbeddedMoreActivity.class, intent).setup().get();
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("&ch=Google&"));
	}
}
