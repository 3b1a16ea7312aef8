/*
 * Checks what a GameScreen does through BaseActivity: counting the launch, starting KenelService,
 * reporting resume and pause, placing banners under the delay and switch from base_params, and
 * starting the push SDK under push_ad_params. Each test writes its parameters before building the
 * screen that should see them.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class GameScreenTest extends FrameworkTest {

	private GameScreen open() {
		return Robolectric.buildActivity(GameScreen.class).setup().get();
	}

	@Test
	public void screenCountsLaunchStartsTheFetchAndReportsAnalytics() {
		param("base_params", "{banner_ad_alpha=0.5}");
		ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class).setup();
		GameScreen game = controller.get();
		// Setting up one screen counts one launch, and banner_ad_alpha=0.5 is expected to arrive
		// in adAlpha.
		assertEquals(1, app.getDataStore().getAppStarts());
		assertEquals(0.5f, game.adAlpha, 0f);
		assertEquals(KenelService.class.getName(), component(shadowOf(game).getNextStartedService()));
		// MobclickAgent's calls are checked through the log lines it writes under its own tag.
		assertTrue(logged("MobclickAgent", "onResume"));
		controller.pause();
		assertTrue(logged("MobclickAgent", "onPause"));
	}

	@Test
	public void bannerGoesIntoTheLayoutAfterTheDelayAndIsDestroyedWithTheScreen() {
		// An ad_delay of 60 is far shorter than the week-old install from setUp, so the banner is
		// added right away.
		param("base_params", "{ad_delay=60}");
		ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class).setup();
		GameScreen game = controller.get();
		game.requestBanner("banner-1");
		AdView ad = (AdView) game.bannerLayout.getChildAt(0);
		assertEquals("Ad banner-1", ad.getText().toString());
		game.hideBanner();
		assertEquals(View.GONE, ad.getVisibility());
		game.showBanner();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Destroying the screen is expected to destroy the AdView as well, which shows up as the
		// "destroy banner-1" log line.
		controller.pause().stop().destroy();
		assertTrue(logged("AdView", "destroy banner-1"));
	}

	@Test
	public void bannerWaitsForTheDelayAndObeysTheSwitch() {
		param("base_params", "{ad_delay=86400}");
		// An install only a minute old is still inside a delay of 86400, so requestBanner adds
		// nothing.
		setInstalledAgo(60 * 1000);
		GameScreen game = open();
		game.requestBanner("banner-1");
		assertEquals(0, game.bannerLayout.getChildCount());

		// With no delay, banner_ad_switch=off on its own keeps the layout empty.
		param("base_params", "{ad_delay=0}{banner_ad_switch=off}");
		game = open();
		game.requestBanner("banner-1");
		assertEquals(0, game.bannerLayout.getChildCount());
	}

	@Test
	public void floatingBannerIsAddedToTheWindowWithItsAlphaAndGravityUntilTheScreenCloses() {
		param("base_params", "{ad_delay=0}{banner_ad_alpha=0.6}");
		ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class).setup();
		controller.get().requestFloatingBanner(CoreService.RIGHT_TOP, "banner-2");
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// A floating banner is not part of the content view; it is the last view held by the
		// window manager.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		View view = views.get(views.size() - 1);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		assertTrue(view instanceof AdView);
		assertEquals(0.6f, params.alpha, 0f);
		assertEquals(CoreService.RIGHT_TOP, params.gravity);
		controller.pause().stop().destroy();
		// After destroy the window manager must no longer hold the banner's view.
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(view));
	}

	@Test
	public void initStartsThePushSdkWithinThePolicyCount() {
		// airpush_policy_count=1 allows one push start, after which airpushExecuteCount has
		// reached 1.
		param("push_ad_params", "{airpush_policy_count=1}");
		GameScreen game = open();
		CoreService.init(game);
		assertTrue(logged("Airpush", "startPushNotification"));
		assertEquals(1, prefs().getInt("airpushExecuteCount", 0));

		ShadowLog.clear();
		// The next loadParams does not start the push and stores showDialog=false under firstTime.
		// The one after that does start it, yet the stored count stays at 1.
		game.startPushPolicy();
		assertFalse(logged("Airpush", "startPushNotification"));
		assertFalse(app.getSharedPreferences("firstTime", 0).getBoolean("showDialog", true));
		game.startPushPolicy();
		assertTrue(logged("Airpush", "startPushNotification"));
		assertEquals(1, prefs().getInt("airpushExecuteCount", 0));
	}

	@Test
	public void forcedPushStartsWithoutCountingAndNoCountStartsNothing() {
		GameScreen game = open();
		game.startPushPolicy();
		assertFalse(logged("Airpush", "startPushNotification"));

		// airpush_force=on starts the push without adding to the count, which stays at 0.
		param("push_ad_params", "{airpush_force=on}");
		CoreService.init(game);
		assertTrue(logged("Airpush", "startPushNotification"));
		assertEquals(0, prefs().getInt("airpushExecuteCount", 0));
	}
}
