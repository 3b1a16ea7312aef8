/*
 * Dialog activity that asks the user to rate or share the app, limited by a gap and a daily count
 * kept in the default SharedPreferences. onCreate sets the layout, and loadConfig applies the
 * online "rate_share_params": title, message, limits and whether the rate button appears.
 * shouldShow then decides whether the dialog stays open. A rate or share tap sets "rate_clicked",
 * after which shouldShow always closes the dialog; cancel only closes it.
 */
package com.core.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wyh.framework.util.ActivityGate;
import com.wyh.framework.util.ConfigParser;
import com.wyh.framework.util.IoUtil;
import com.wyh.framework.util.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class RateActivity extends BaseActivity implements View.OnClickListener {
	String shareTemplate;
	String rateTitle;
	String rateMessage;
	private static SharedPreferences prefs;
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private int showInterval = 6 * 60 * 60;// 秒
	private int showCount = 5;

	{
		shareTemplate = "Playing {0} on my {1}, https://market.android.com/details?id={2}";
	}

	/**
	 * Copy the asset at the specified path to the app directory as a file
	 * named after the package with a ".jpg" ending, unless it already exists.
	 * 
	 * @param context
	 *            Application's context.
	 * @param assetPath
	 *            Path to asset, relative to app's assets directory.
	 * @return Absolute path to the copy, or null if copying failed.
	 */
	public String copyAssetToCache(Context context, String assetPath) {
		// The target is <app dir>/<package>.jpg. An existing file is reused as is, so a changed
		// asset is not copied again.
		File file = new File(app.getDataStore().getAppDir(), getPackageName()
				+ ".jpg");
		InputStream fin = null;
		BufferedOutputStream fout = null;
		try {
			if (!file.exists()) {
				InputStream is = context.getResources().getAssets()
						.open(assetPath);
				byte[] buffer = new byte[4096];
				fin = new BufferedInputStream(is, 8192);
				fout = new BufferedOutputStream(
						new FileOutputStream(file), 8192);
				int cnt = 0;
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((cnt = fin.read(buffer)) != -1) {
					fout.write(buffer, 0, cnt);
				}
				fout.flush();
				fin.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing asset, yields null, and the caller then shares text
			// only. A partial copy is removed so that a later share does not attach it.
			file.delete();
			return null;
		} finally {
			// Closes both streams after success or failure; fin may already be closed at this
			// point.
			IoUtil.close(fin, fout);
		}
		return file.getAbsolutePath();
	}

	public void onClick(View view) {
		SharedPreferences.Editor editor = prefs.edit();
		if (view.getId() == ResourceUtil.getId(this, "dialog_rate_btn")) {
			openPlayStore();
			MobclickAgent.onEvent(mContext, "rate_button_click",
					GameApplication.buildStatsParams(mContext));
			// Marking rate_clicked stops the dialog from appearing again.
			editor.putBoolean("rate_clicked", true);
			editor.commit();
			finish();
		}
		if (view.getId() == ResourceUtil.getId(this, "dialog_share_btn")) {
			// Share the app.
			try {
				MobclickAgent.onEvent(mContext, "share_button_click",
						GameApplication.buildStatsParams(mContext));
				// Copy the app icon to the app directory for attaching.
				String pathToImage = copyAssetToCache(this, "app_icon.jpg");
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				if (pathToImage != null) {
					// Attach the app's image to the share Intent
					sendIntent.setType("image/jpeg");
					sendIntent.putExtra(
							android.content.Intent.EXTRA_STREAM,
							Uri.parse("file://" + pathToImage));
				} else {
					// Proceed with text-only share.
					sendIntent.setType("text/plain");
				}

				// Build the share text and start sharing.
				String preformattedMessage = MessageFormat.format(
						shareTemplate,
						new Object[] {
								"#" + getString(ResourceUtil.getStringId(this, "app_name")) + "#",
								Build.MODEL, getPackageName() });
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						preformattedMessage);
				// Any failure starting the share, such as no app handling ACTION_SEND, is ignored,
				// and the dialog still closes as if the app were shared.
				startActivity(sendIntent);
			} catch (Exception ex) {
			}
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putBoolean("rate_clicked", true);
			editor2.commit();
			finish();
		}
		if (view.getId() == ResourceUtil.getId(this, "dialog_cancel_btn")) {
			// Cancel leaves rate_clicked unset, so the dialog can appear again within the limits.
			finish();
		}
	}

	/**
	 * The same date rule as the push limits: when the last show was on an earlier date, the count
	 * and time are cleared.
	 */
	private void resetDailyCounts(long lastTime) {
		try {
			if (lastTime > 0) {
				String lastTimeStr = dateFormat.format(new Date(lastTime));
				String todayStr = dateFormat.format(new Date());
				if (!todayStr.equals(lastTimeStr)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("rateshare_count", 0);
					editor.putLong("rateshare_last", -1);
					editor.commit();
				}
			}
		} catch (Exception ex) {

		}
	}

	private boolean shouldShow() {
		// Once the user has rated or shared, the dialog never shows again.
		if (prefs.getBoolean("rate_clicked", false)) {
			return false;
		}
		long lastTime = prefs.getLong("rateshare_last", -1);
		// 时间控制
		// 跨天后，应该重置一下日计数
		resetDailyCounts(lastTime);
		int count = prefs.getInt("rateshare_count", 0);
		long currentTime = System.currentTimeMillis();
		// The gap is given in seconds and compared in milliseconds; a stored -1 means no earlier
		// show, so the test passes. The show is recorded here, before any button is pressed, so
		// merely opening the dialog counts.
		boolean isCountOut = currentTime - lastTime > showInterval * 1000;
		if (isCountOut && count < showCount) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("rateshare_last", currentTime);
			editor.putInt("rateshare_count", count + 1);
			editor.commit();
			return true;
		}
		return false;
	}

	public void openPlayStore() {
		String storePage = "https://play.google.com/store/apps/details?id="
				+ getPackageName();
		Intent rate = new Intent(Intent.ACTION_VIEW,
				Uri.parse(storePage));
		startActivity(rate);
	}

	private void loadConfig() {
		Map params = ConfigParser.parse(MobclickAgent.getConfigParams(this,
				"rate_share_params"));
		// The rate button is hidden when ActivityGate disables it or Google Play is missing; share
		// and cancel stay visible.
		if (!ActivityGate.isEnabled(this) || !app.isGooglePlayInstalled()) {
			findViewById(ResourceUtil.getId(this, "dialog_rate_btn")).setVisibility(
					View.GONE);
		}
		// Missing keys keep the current values; unparsable numbers reset them to 6 hours and 5.
		if (!TextUtils.isEmpty((CharSequence) params.get("show_interval"))) {
			try {
				showInterval = Integer.parseInt(
						((String) params.get("show_interval")).trim());
			} catch (NumberFormatException e) {
				showInterval = 6 * 60 * 60;
			}
		}
		if (!TextUtils.isEmpty((CharSequence) params.get("show_count"))) {
			try {
				showCount = Integer
						.parseInt(((String) params.get("show_count")).trim());
			} catch (NumberFormatException e) {
				showCount = 5;
			}
		}
		// A custom title and message replace the layout's own text only when present.
		if (!TextUtils.isEmpty((CharSequence) params.get("rate_title"))) {
			rateTitle = (String) params.get("rate_title");
			TextView titleTextView = (TextView) findViewById(ResourceUtil.getId(this,
					"rate_share_title"));
			titleTextView.setText(rateTitle);
		}
		if (!TextUtils.isEmpty((CharSequence) params.get("rate_message"))) {
			rateMessage = (String) params.get("rate_message");
			TextView msgTextView = (TextView) findViewById(ResourceUtil.getId(this,
					"rate_share_content"));
			msgTextView.setText(rateMessage);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate so the window is created with the dialog
		// style.
		setTheme(ResourceUtil.getStyleId(this, "Theme_Dialog_NoTitle"));
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The layout is set before loadConfig, which looks up and edits its views. loadConfig runs
		// before shouldShow so the online limits apply.
		setContentView(ResourceUtil.getLayoutId(this, "common_dialog_rate"));
		// 设置标题信息和按钮显示与否
		loadConfig();
		if (!shouldShow()) {
			finish();
			return;
		}
		// Listeners are attached only once the dialog is known to stay open.
		findViewById(ResourceUtil.getId(this, "dialog_rate_btn")).setOnClickListener(
				this);
		findViewById(ResourceUtil.getId(this, "dialog_share_btn")).setOnClickListener(
				this);
		findViewById(ResourceUtil.getId(this, "dialog_cancel_btn")).setOnClickListener(
				this);
	}
}
