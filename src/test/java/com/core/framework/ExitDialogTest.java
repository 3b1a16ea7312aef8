/*
 * Checks the exit flow that CoreService.onExit opens over a GameScreen: which form it takes, what
 * each button does and which listener it calls. Without an ad action, or when offline, a plain
 * dialog appears. With exit_action on, a landscape screen shows the ad banner inside the dialog,
 * while a portrait screen shows a panel laid over the game that the back key toggles. events
 * records the listener calls in order, so "cancel exit " proves both the calls and their order.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.wyh.framework.moreexchange.MoreGamesActivity;
import com.wyh.framework.ui.OnCancelListener;
import com.wyh.framework.ui.OnExitListener;
import com.wyh.framework.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExitDialogTest extends FrameworkTest {
	private final StringBuilder events = new StringBuilder();
	private final OnExitListener onExit = () -> events.append("exit ");
	private final OnCancelListener onCancel = () -> events.append("cancel ");
	private GameScreen game;

	/**
	 * The orientation is set after setup but before onExit, and it selects which exit form the
	 * tests expect.
	 */
	private GameScreen game(int orientation) {
		game = Robolectric.buildActivity(GameScreen.class).setup().get();
		game.setRequestedOrientation(orientation);
		return game;
	}

	/**
	 * Ids are resolved through the game's context, but the view is searched for only inside the
	 * given dialog.
	 */
	private View button(Dialog dialog, String name) {
		return dialog.findViewById(ResourceUtil.getId(game, name));
	}

	@Test
	public void plainDialogWithoutAnAdId() {
		game(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CoreService.onExit(game, onExit, onCancel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, button(dialog, "titleDivider").getVisibility());
		button(dialog, "button_cancel").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("cancel ", events.toString());

		CoreService.onExit(game, onExit, onCancel);
		dialog = ShadowDialog.getLatestDialog();
		button(dialog, "button_more").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(MoreGamesActivity.class.getName(), component(shadowOf(game).getNextStartedActivity()));

		param("exit_game_action", "{exe=on}{cmd=action://splash}");
		// The one-argument onExit takes no listeners, so only finishing and the started activity
		// are checked here.
		CoreService.onExit(game);
		dialog = ShadowDialog.getLatestDialog();
		button(dialog, "button_yes").performClick();
		assertTrue(game.isFinishing());
		assertEquals(ImageAdActivity.class.getName(), component(shadowOf(game).getNextStartedActivity()));
	}

	@Test
	public void exitActionOffOrOfflineKeepsThePlainDialogWithoutMore() {
		param("exit_action", "{exe=off}{cmd=action://ad?p=admob&id=exit-1}");
		game(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// With exe=off and no network, no overlay panel is added, and the more button is GONE
		// inside the plain dialog.
		setOnline(false);
		CoreService.onExit(game, onExit, onCancel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(game.findViewById(CoreService.exit_view_id));
		assertEquals(View.GONE, button(dialog, "button_more").getVisibility());
		button(dialog, "button_yes").performClick();
		assertEquals("exit ", events.toString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void landscapeShowsTheBannerInsideTheDialog() {
		param("exit_action", "{exe=on}{cmd=action://ad?p=admob&id=exit-1}");
		game(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		CoreService.onExit(game, onExit, onCancel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout panel = (LinearLayout) button(dialog, "contentPanel");
		// The banner is expected as the last child of contentPanel, and its text repeats the id
		// from exit_action's cmd.
		AdView ad = (AdView) panel.getChildAt(panel.getChildCount() - 1);
		assertEquals("Ad exit-1", ad.getText().toString());
		// hasAd is static and cleared in FrameworkTest's setUp, so true here can only come from
		// this onExit.
		assertTrue(CoreService.hasAd);
		button(dialog, "button_yes").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("exit ", events.toString());
		assertTrue(game.isFinishing());
	}

	@Test
	public void portraitLaysThePanelOverTheScreenAndBackTogglesIt() {
		param("exit_action", "{exe=on}{cmd=action://ad?p=admob&id=exit-2}");
		game(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CoreService.onExit(game, onExit, onCancel);
		View panel = game.findViewById(CoreService.exit_view_id);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(CoreService.hasAd);
		// The first back press hides the panel without finishing the game, and the second shows it
		// again.
		game.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertEquals(View.VISIBLE, panel.getVisibility());

		// In portrait the buttons belong to the panel in the game's own window, so they are found
		// through the activity rather than a dialog.
		game.findViewById(ResourceUtil.getId(game, "button_more")).performClick();
		assertEquals(MoreGamesActivity.class.getName(), component(shadowOf(game).getNextStartedActivity()));
		game.findViewById(ResourceUtil.getId(game, "button_cancel")).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("cancel ", events.toString());
		// Cancel only hides the panel, so yes still works afterwards and adds exit after cancel.
		game.findViewById(ResourceUtil.getId(game, "button_yes")).performClick();
		assertEquals("cancel exit ", events.toString());
		assertTrue(game.isFinishing());
	}
}
