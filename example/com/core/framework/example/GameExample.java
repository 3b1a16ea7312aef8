/*
 * Runs a game screen through the framework from start to finish and prints what happens at each
 * step. It first gives the application a connected Wi-Fi network and writes the online parameters
 * start_action and exit_game_action. It then opens GameActivity, whose onCreate calls
 * CoreService.init and then CoreService.onStart. Finally it presses each exit-dialog button in
 * turn, reporting which listener fired, what was started and whether the game is finishing.
 */
package com.core.framework.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.core.framework.BaseActivity;
import com.core.framework.CoreService;
import com.core.framework.GameApplication;
import com.umeng.analytics.MobclickAgent;
import com.wyh.framework.ui.OnCancelListener;
import com.wyh.framework.ui.OnExitListener;
import com.wyh.framework.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start example: a game embedding the framework, run under Robolectric, Android's stand-in.
 * Run it with: mvn -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/** The game's screen, as a game writes it. */
	public static class GameActivity extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Android requires super.onCreate, and calling it first means BaseActivity's own
			// onCreate has run before CoreService is handed the activity.
			super.onCreate(savedInstanceState);
			CoreService.init(this);
			CoreService.onStart(this);
		}
	}

	@Test
	public void run() {
		// What a phone would have: a connected network and the online parameters as the service
		// delivered them.
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// ActivityGate.isOpen reads exactly this active network info, and a connected entry makes
		// it return true.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// commit writes synchronously, so both parameters are stored before the activity below is
		// built.
		app.getSharedPreferences(MobclickAgent.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("start_action", "{exe=on}{cmd=action://more?page=Puzzle}")
				.putString("exit_game_action", "{exe=on}{cmd=action://splash}")
				.commit();
		System.out.println("GameApplication created by Android: push SDK " + app.pushClassName
				+ ", udid " + app.getDataStore().getUdid());

		// setup() takes the activity through create, start and resume, so init and onStart have
		// already run when it returns.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.out.println("game screen opened: launches counted " + app.getDataStore().getAppStarts());
		// getNextStartedService returns the oldest service intent recorded on the activity and
		// removes it from the record.
		Intent service = shadowOf(game).getNextStartedService();
		System.out.println("background fetch started: " + service.getComponent().getShortClassName());
		Intent started = shadowOf(game).getNextStartedActivity();
		System.out.println("CoreService.onStart ran start_action: " + started.getComponent().getShortClassName()
				+ " page=" + started.getStringExtra("page"));

		String[] buttons = {"button_more", "button_cancel", "button_yes"};
		for (String button : buttons) {
			// Each pass uses a new buffer, so it shows only the listener calls caused by this one
			// button.
			final StringBuilder events = new StringBuilder();
			CoreService.onExit(game, new OnExitListener() {
				public void onExitEvent() {
					events.append(" onExitEvent");
				}
			}, new OnCancelListener() {
				public void onCancelEvent() {
					events.append(" onCancelEvent");
				}
			});
			// getLatestDialog returns the dialog shown most recently, which is the one onExit has
			// just opened.
			Dialog dialog = ShadowDialog.getLatestDialog();
			System.out.println("CoreService.onExit showed the exit dialog: " + dialog.isShowing());
			// The id is looked up by name in the game's package; getIdentifier gives 0 for a name
			// it does not know.
			dialog.findViewById(ResourceUtil.getId(game, button)).performClick();
			// A null result, printed as nothing, means this button started no activity.
			Intent next = shadowOf(game).getNextStartedActivity();
			System.out.println("  pressed " + button + ": dialog showing " + dialog.isShowing() + ", events"
					+ events + ", started " + (next == null ? "nothing" : next.getComponent().getShortClassName())
					+ ", game finishing " + game.isFinishing());
		}
	}
}
