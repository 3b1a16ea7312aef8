package com.core.framework;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.wyh.framework.util.ConfigParser;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * 开屏广告界面.
 */
public class ImageAdActivity extends BaseActivity {

	/** 广告视图. */
	private ImageAdView adView;
	/**
	 * Becomes a full path under the app directory once onCreate runs.
	 */
	String imageFileName = "image_ad.jpg";
	String imageUrl;
	boolean needsDownload = false;

	boolean imageDownloaded = false;

	/** 点击广告要访问的地址. */
	String clickUrl = "";

	/** 退出按钮位置. */
	int[] exitButtonPosition = new int[4];

	/** 确定按钮位置. */
	int[] okButtonPosition = new int[4];
	
	/** 显示时间毫秒. */
	int durationMs = 5000;
	/** 开屏广告缓存目录. */
	String cacheDir;
	
	boolean webEmbedded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheDir = app.getDataStore().getAppDir();
		imageFileName = cacheDir + File.separator + imageFileName;
		// A missing image or link, a past expiry date or a refused target closes the activity first.
		if (!loadAdParams()) {
			finish();
			return;
		}
		if (needsDownload) {
			new Thread(new ImageFetchRunnable(this)).start();
		}
		adView = new ImageAdView(this, this);
		setContentView(adView);
	}

	@Override
	protected void onPause() {
		if (isFinishing()) {
			adView.recycleBitmap();
			adView.timer.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no decoded bitmap there is nothing to show, so the activity closes instead of
		// starting its timer.
		if (adView.bitmap != null) {
			adView.scheduleTimer();
		} else
			finish();
	}

	private Map adParams;

	private DateFormat expireDateFormat = new SimpleDateFormat("yyMMdd");

	private boolean loadAdParams() {
		String config = MobclickAgent.getConfigParams(this, "image_ad_params");
		adParams = ConfigParser.parse(config);
		int imageVersion = app.getDataStore().getImageVersion();

		imageUrl = (String) adParams.get("image_url");

		String expireDate = (String) adParams.get("expire_date");

		String currentDate = expireDateFormat.format(new Date());
		// The dates are compared as yyMMdd strings, which order the same way as the dates
		// themselves. The ad is rejected once today is later than the expiry day; on the expiry
		// day itself it still shows.
		if (expireDate != null && !"".equals(expireDate) && currentDate.compareTo(expireDate) > 0) {
			return false;
		}

		if (TextUtils.isEmpty(imageUrl)) {
			return false;
		}

		clickUrl = (String) adParams.get("url");
		if (TextUtils.isEmpty(clickUrl)) {
			return false;
		}

		// Market links are not shown when no installed package came from the vending installer.
		if (clickUrl.indexOf("market://")>=0 && !app.isGooglePlayInstalled()) {
			return false;
		}

		if (clickUrl.startsWith("market://details?id=")) {
			String packageName = clickUrl.substring("market://details?id=".length()).split("&")[0];
			DebugLog.log("splash package:" + packageName);
			try {
				// The installer lookup throws IllegalArgumentException for an unknown package. If
				// it returns normally, the target app is already installed and the ad is skipped.
				getPackageManager().getInstallerPackageName(packageName);
				// 已经安装
				return false;
			} catch (IllegalArgumentException e) {
				// not installed
			}
		}

		// The image version is the hash of the URL, so any change to the URL triggers a download.
		if (imageVersion != imageUrl.hashCode()) {
			needsDownload = true;
		}
		if("true".equals(adParams.get("web_embedded")) 
				|| "on".equals(adParams.get("web_embedded")) 
				|| "1".equals(adParams.get("web_embedded"))){
			webEmbedded = true;
		}
		try {
			String duration = (String) adParams.get("duration");

			// The duration is given in seconds. For example, "8" gives 8000 ms. A missing value
			// keeps the default.
			if (duration != null) {
				durationMs = Integer
						.parseInt(duration.trim()) * 1000;
			}
		} catch (NumberFormatException e) {
			durationMs = 5000;
		}
		try {
			String exit_button_position = (String) adParams
					.get("exit_button_position");
			String[] p = exit_button_position == null ? null : exit_button_position.split(",");
			// With no value or fewer than four parts, the positions stay at their previous values,
			// which start as zeros.
			if (p != null && p.length >= 4) {

				for (int i = 0; i < 4; i++) {
					exitButtonPosition[i] = Integer.parseInt(p[i].trim());
				}

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A parse failure partway through resets all four positions, so no half-parsed set is
			// kept.
			Arrays.fill(exitButtonPosition, 0);
		}

		try {
			String ok_button_position = (String) adParams
					.get("ok_button_position");
			String[] p = ok_button_position == null ? null : ok_button_position.split(",");
			if (p != null && p.length >= 4) {
				for (int i = 0; i < 4; i++) {
					okButtonPosition[i] = Integer.parseInt(p[i].trim());
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Arrays.fill(okButtonPosition, 0);
		}

		return true;
	}
}
