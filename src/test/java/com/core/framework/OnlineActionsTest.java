package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wyh.framework.moreexchange.MoreGamesActivity;
import com.wyh.framework.ui.FloatImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class OnlineActionsTest extends FrameworkTest {

	private Activity game() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Gives the class name of the next activity started from this one, or null when there is none;
	 * each call uses up that start.
	 */
	private String started(Activity activity) {
		return component(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void onlineParametersRunTheirCommandWhenSwitchedOn() {
		Activity game = game();
		// exe takes "on", "1" and " true " with spaces around it, so several spellings of on are
		// accepted.
		param("start_action", "{exe=on}{cmd=action://splash}");
		CoreService.onStart(game);
		assertEquals(ImageAdActivity.class.getName(), started(game));
		param("main_action", "{exe=1}{cmd=action://recommend}");
		CoreService.onMainScreen(game);
		assertEquals(RecommendActivity.class.getName(), started(game));
		param("level_end", "{exe= true }{cmd=action://share}");
		// onScene looks up the parameter whose name is the scene string itself.
		CoreService.onScene(game, "level_end");
		assertEquals(RateActivity.class.getName(), started(game));
		param("exit_game_action", "{exe=on}{cmd=action://more}");
		CoreService.exitButtonClick(game);
		assertEquals(MoreGamesActivity.class.getName(), started(game));
	}

	@Test
	public void nothingRunsWhenSwitchedOffOrOffline() {
		Activity game = game();
		param("start_action", "{exe=off}{cmd=action://splash}");
		CoreService.onStart(game);
		assertNull(started(game));
		param("start_action", "{exe=on}{cmd=action://splash}");
		param("main_action", "{exe=on}{cmd=action://splash}");
		param("exit_game_action", "{exe=on}{cmd=action://splash}");
		// Offline, no hook starts anything even with exe on.
		setOnline(false);
		CoreService.onStart(game);
		CoreService.onMainScreen(game);
		CoreService.exitButtonClick(game);
		assertNull(started(game));
	}

	@Test
	public void startActionOpensEachScreen() {
		Activity game = game();
		addLauncher();
		assertTrue(CoreService.startAction(game, "action://open"));
		assertEquals(GameScreen.class.getName(), started(game));

		// The page query is passed on as the "page" extra; without one, no extra is set.
		assertTrue(CoreService.startAction(game, "action://more?page=Puzzle"));
		Intent more = shadowOf(game).getNextStartedActivity();
		assertEquals(MoreGamesActivity.class.getName(), component(more));
		assertEquals("Puzzle", more.getStringExtra("page"));
		assertTrue(CoreService.startAction(game, "action://more"));
		assertFalse(shadowOf(game).getNextStartedActivity().hasExtra("page"));

		assertTrue(CoreService.startAction(game, "action://splash"));
		assertEquals(ImageAdActivity.class.getName(), started(game));
		assertTrue(CoreService.startAction(game, "action://recommend"));
		assertEquals(RecommendActivity.class.getName(), started(game));
		assertTrue(CoreService.startAction(game, "action://share"));
		assertEquals(RateActivity.class.getName(), started(game));
		// startAction returns false for an unknown action or for null, so callers can tell whether
		// anything ran.
		assertFalse(CoreService.startAction(game, "action://unknown"));
		assertFalse(CoreService.startAction(game, null));

		CoreService.startImageAdActivity(game);
		assertEquals(ImageAdActivity.class.getName(), started(game));
		CoreService.startRateActivity(game);
		assertEquals(RateActivity.class.getName(), started(game));
		CoreService.startRecommendActivity(game);
		assertEquals(RecommendActivity.class.getName(), started(game));
		CoreService.startMoreActivity(game);
		assertEquals(MoreGamesActivity.class.getName(), started(game));
	}

	@Test
	public void adActionsStartTheAdSdks() {
		Activity game = game();
		assertTrue(CoreService.startAction(game, "action://ad?p=airpush"));
		assertTrue(logged("Airpush", "startSmartWallAd"));
		assertTrue(CoreService.startAction(game, "action://ad?p=leadbolt&id=LB42"));
		assertTrue(logged("iappad.AdController", "loadAd LB42"));
		// The leadbolt ad needs an Activity: from the Application it returns false and loadAd is
		// never logged. It also fails with no id or with an unknown p.
		assertFalse(CoreService.startAction(app, "action://ad?p=leadbolt&id=LB43"));
		assertFalse(logged("iappad.AdController", "LB43"));
		assertFalse(CoreService.startAction(game, "action://ad?p=leadbolt"));
		assertFalse(CoreService.startAction(game, "action://ad?p=other&id=1"));
	}

	@Test
	public void floatImageViewIsMadeForTheGame() {
		Activity game = game();
		FloatImageView view = CoreService.createFloatImageView(game);
		// The view is built on the game activity itself, not on the application context.
		assertSame(game, view.getContext());
	}
}
