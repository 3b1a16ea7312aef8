/*
 * Builds the more-games list in code from the categories and groups that the application holds.
 * Each category gets a dark header followed by one tappable row per ExchangeItem, and everything
 * sits inside a ScrollView. Each row's tag carries its item, which onClick reads to run either a
 * framework action or an outside link. When the screen is opened from an ad, the ad's action runs
 * first and the list is still built.
 */
package com.wyh.framework.moreexchange;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.core.framework.CoreService;
import com.core.framework.GameApplication;
import com.wyh.framework.moreexchange.cache.ResourceCache;
import com.wyh.framework.moreexchange.model.ExchangeItem;

import java.util.List;

/**
 * The more-games screen: the exchange items that KenelService loaded, grouped by category. The
 * extra "page" keeps one category; the extras "ad"="true" and "action" run a push's ad action.
 */
public class MoreGamesActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds every header and row, and is the only child of the ScrollView.
	 */
	LinearLayout listLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// "true".equals also handles a missing extra, which means there is no ad action to run.
		if ("true".equals(intent.getStringExtra("ad"))) {
			CoreService.startAction(this, intent.getStringExtra("action"));
		}
		String page = intent.getStringExtra("page");
		GameApplication app = (GameApplication) getApplication();

		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setBackgroundColor(Color.WHITE);
		// Categories appear in getCategories order. One with no entry in getAdGroups is skipped,
		// and with a page extra only the equal category is kept, so page=Puzzle shows at most the
		// Puzzle group.
		for (Object category : app.getCategories()) {
			List items = (List) app.getAdGroups().get(category);
			if (items == null || (page != null && !page.equals(category))) {
				continue;
			}
			TextView header = new TextView(this);
			header.setText((String) category);
			header.setTextColor(Color.WHITE);
			header.setBackgroundColor(Color.DKGRAY);
			header.setPadding(8, 4, 8, 4);
			listLayout.addView(header);
			for (Object item : items) {
				listLayout.addView(createRow((ExchangeItem) item));
			}
		}
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(listLayout);
		setContentView(scrollView);
	}

	private View createRow(ExchangeItem item) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(8, 8, 8, 8);
		ImageView iconView = new ImageView(this);
		if (item.icon != null) {
			// The key "net-" plus the URL's hashCode names the file the icon was saved under; a
			// null bitmap leaves the image view empty.
			Bitmap icon = ResourceCache.get("net-" + item.icon.hashCode());
			iconView.setImageBitmap(icon);
		}
		// LayoutParams take raw pixels, so the icon is 72 by 72 pixels whatever the screen
		// density.
		row.addView(iconView, new LinearLayout.LayoutParams(72, 72));
		LinearLayout texts = new LinearLayout(this);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView nameView = new TextView(this);
		nameView.setText(item.name);
		nameView.setTextColor(Color.BLACK);
		nameView.setTextSize(18);
		TextView descView = new TextView(this);
		descView.setText(item.desc);
		descView.setTextColor(Color.DKGRAY);
		texts.addView(nameView);
		texts.addView(descView);
		row.addView(texts);
		row.setTag(item);
		row.setOnClickListener(this);
		return row;
	}

	public void onClick(View view) {
		// The tag is the ExchangeItem set in createRow, and an item with no action makes its row
		// do nothing.
		String action = ((ExchangeItem) view.getTag()).action;
		if (action == null) {
			return;
		}
		if (action.startsWith("action://")) {
			CoreService.startAction(this, action);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app on the device opens the link.
			}
		}
	}
}
