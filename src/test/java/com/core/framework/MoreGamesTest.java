/*
 * Checks the more-games exchange. loadConfig parses a JSON object that maps category names to
 * arrays of games into ordered categories, per-category groups and a flat item list.
 * MoreGamesActivity renders these as one vertical list: a header row for each category, then one
 * row per game made of an icon and a two-line text column. Clicking a row runs the game's action,
 * and the page and ad extras narrow the list or run an ad action when the activity opens.
 */
package com.core.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wyh.framework.moreexchange.MoreGamesActivity;
import com.wyh.framework.moreexchange.model.ExchangeItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class MoreGamesTest extends FrameworkTest {
	/**
	 * Two categories holding one and two games; only Run gives a pname, while Blocks has to get
	 * its package from its market link.
	 */
	static final String EXCHANGE = "{\"Puzzle\":[{\"name\":\"Blocks\",\"desc\":\"Stack them\",\"icon\":\"http://127.0.0.1:1/b.png\","
			+ "\"action\":\"market://details?id=com.blocks\"}],"
			+ "\"Action\":[{\"name\":\"Run\",\"desc\":\"Go\",\"icon\":\"http://127.0.0.1:1/r.png\",\"action\":\"action://splash\","
			+ "\"pname\":\"com.run\"},{\"name\":\"Jump\",\"desc\":\"Up\",\"icon\":\"http://127.0.0.1:1/j.png\",\"action\":\"action://share\"}]}";

	private LinearLayout rows(Intent intent) {
		MoreGamesActivity more = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get();
		// The first child of the content view is the list layout that holds the rows.
		return (LinearLayout) ((ViewGroup) shadowOf(more).getContentView()).getChildAt(0);
	}

	private String text(LinearLayout list, int row, int line) {
		ViewGroup texts = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
		return ((TextView) texts.getChildAt(line)).getText().toString();
	}

	@Test
	public void listsTheLoadedGamesByCategoryAndRunsTheirActions() throws Exception {
		app.loadConfig(EXCHANGE);
		// The icon is written into imageCacheDir under "net-" plus the URL's hashCode, the name
		// the activity reads, so the bitmap shows without a download.
		Files.write(new File(GameApplication.imageCacheDir, "net-" + "http://127.0.0.1:1/b.png".hashCode()).toPath(), jpeg());
		Intent intent = new Intent(app, MoreGamesActivity.class);
		LinearLayout list = rows(intent);
		// 5 rows = 2 category headers + 3 games: Puzzle, Blocks, Action, Run, Jump.
		assertEquals(5, list.getChildCount());
		assertEquals("Puzzle", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("Blocks", text(list, 1, 0));
		assertEquals("Stack them", text(list, 1, 1));
		ImageView icon = (ImageView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		assertEquals("Action", ((TextView) list.getChildAt(2)).getText().toString());
		assertEquals("Jump", text(list, 4, 0));

		list.getChildAt(1).performClick();
		Intent market = shadowOf(app).getNextStartedActivity();
		// A market action starts an intent that carries the market link as its data.
		assertEquals("market://details?id=com.blocks", market.getDataString());
		list.getChildAt(3).performClick();
		assertEquals(ImageAdActivity.class.getName(), component(shadowOf(app).getNextStartedActivity()));
		// With no activity left to take the market link, this click has to pass without throwing.
		shadowOf(app).checkActivities(true);
		list.getChildAt(1).performClick();
	}

	@Test
	public void pageKeepsOneCategoryAndAnAdExtraRunsItsAction() {
		app.loadConfig(EXCHANGE);
		LinearLayout list = rows(new Intent(app, MoreGamesActivity.class).putExtra("page", "Action")
				.putExtra("ad", "true").putExtra("action", "action://ad?p=airpush"));
		// page=Action keeps only that category: its header plus Run and Jump makes 3 rows.
		assertEquals(3, list.getChildCount());
		assertEquals("Run", text(list, 1, 0));
		assertTrue(logged("Airpush", "startSmartWallAd"));
	}

	@Test
	public void loadConfigKeepsTheJsonOrderAndFindsMarketPackages() {
		app.loadConfig(EXCHANGE);
		// Categories follow the key order in the JSON, not alphabetical order.
		assertEquals(Arrays.asList("Puzzle", "Action"), app.getCategories());
		List<?> puzzle = (List<?>) app.getAdGroups().get("Puzzle");
		assertEquals("com.blocks", ((ExchangeItem) puzzle.get(0)).pname);
		List<?> action = (List<?>) app.getAdGroups().get("Action");
		assertEquals("com.run", ((ExchangeItem) action.get(0)).pname);
		// Jump has no pname and a non-market action, so its pname stays null.
		assertNull(((ExchangeItem) action.get(1)).pname);

		// getExchangeItems flattens all the categories: 1 + 2 = 3 items.
		assertEquals(3, app.getExchangeItems().size());

		// Empty arrays still make categories in key order but give no items.
		app.loadConfig("{\"Action\":[],\"Puzzle\":[]}");
		assertEquals(Arrays.asList("Action", "Puzzle"), app.getCategories());
		assertTrue(app.getExchangeItems().isEmpty());
		// Blank text empties the groups, and so does truncated JSON after a good load; the old
		// groups are not kept.
		app.loadConfig("  ");
		assertTrue(app.getAdGroups().isEmpty());
		app.loadConfig(EXCHANGE);
		app.loadConfig("{\"Puzzle\":[");
		assertTrue(app.getAdGroups().isEmpty());
	}
}
