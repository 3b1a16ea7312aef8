/*
 * Dialog activity that recommends another app described by the online "recommend_params" config.
 * onCreate parses the config, and isValid checks the required fields, drops the offer when a
 * filtered app is installed, and reads the limits. shouldShow then applies a gap and a daily cap
 * stored in SharedPreferences. After that, onCreate fills the title, description and buttons. It
 * either downloads the icon on a new thread when the hash of its URL differs from the saved one,
 * or shows the copy cached in the app directory, named with the extension the static helpers take
 * from the URL.
 */
package com.core.framework;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wyh.framework.util.ConfigParser;
import com.wyh.framework.util.ResourceUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecommendActivity extends BaseActivity {
	/**
	 * Returns null for null, "" when there is no extension, and otherwise the text after the last
	 * dot, e.g. "png" for ".../img/icon.png".
	 */
	public static String getFileExtension(String filename) {
		if (filename == null) {
			return null;
		}
		int index = getExtensionIndex(filename);
		if (index == -1) {
			return "";
		} else {
			return filename.substring(index + 1);
		}
	}

	public static int getExtensionIndex(String filename) {
		if (filename == null) {
			return -1;
		}

		// 最后一个点的位置
		int extensionPos = filename.lastIndexOf(".");
		int lastSeparator = getLastSeparatorIndex(filename);
		// 你让扩展名会有路径分隔符?
		return lastSeparator > extensionPos ? -1 : extensionPos;
	}

	public static int getLastSeparatorIndex(String filename) {

		if (filename == null) {
			return -1;
		}

		// 考虑到linux和windows的差异
		int lastUnixPos = filename.lastIndexOf('/');
		int lastWindowsPos = filename.lastIndexOf('\\');

		// The later of the last '/' and the last '\\', or -1 when neither occurs.
		return Math.max(lastUnixPos, lastWindowsPos);

	}

	/**
	 * The cached icon file is <app dir>/recommend_ad.<extension>.
	 */
	String adCachePrefix = "recommend_ad";
	String tempPrefix = "recommend_temp";
	boolean iconChanged = false;
	ImageView iconView;
	String iconUrl;
	String iconExtension;
	String packageName;

	/**
	 * Used as a set: keys equal values, so duplicate names collapse into one entry.
	 */
	Map filterPackages = new HashMap();

	SharedPreferences prefs;
	private int showInterval = 6 * 60 * 60;// 秒
	private int showCount = 5;
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Decodes on the calling thread and posts the bitmap through the view, which applies it on the
	 * UI thread. A missing file or a failed decode leaves the layout's image in place.
	 */
	final void loadCachedIcon() {
		if (iconView == null) {
			return;
		}
		File fullPicture = new File(app.getDataStore().getAppDir(),
				this.adCachePrefix + "." + this.iconExtension);
		if (fullPicture.exists()) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(fullPicture.getPath());
				if (bitmap != null) {
					iconView.post(new SetBitmapRunnable(this, bitmap));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public Map parseParams(String config) {
		return ConfigParser.parse(config);
	}

	/**
	 * Besides checking, isValid fills filterPackages and sets showInterval and showCount, so it
	 * must run before shouldShow.
	 */
	public boolean isValid(Map params) {
		if (params == null) {
			return false;
		}
		if (TextUtils.isEmpty((CharSequence) params.get("app_title"))) {
			return false;
		}
		if (TextUtils.isEmpty((CharSequence) params.get("app_desc"))) {
			return false;
		}
		if (TextUtils.isEmpty((CharSequence) params.get("app_url"))) {
			return false;
		}
		if (TextUtils.isEmpty((CharSequence) params.get("app_icon"))) {
			return false;
		}
		if (!TextUtils.isEmpty((CharSequence) params.get("filter_packages"))) {
			String[] values = TextUtils.split(
					(String) params.get("filter_packages"), ",");
			if (values != null) {
				for (String p : values) {
					if (!TextUtils.isEmpty(p)) {
						filterPackages.put(p, p);
					}
				}
			}
		}

		String appUrl = (String) params.get("app_url");

		// A market link's own package is filtered too, so an app that is already installed is not
		// offered.
		if (appUrl.startsWith("market://details?id=")) {
			String packageName = appUrl.substring("market://details?id="
					.length()).split("&")[0];
			filterPackages.put(packageName, packageName);
		}

		/**
		* 是否过滤安装ID
		 * */
		for (String fpack : (Collection<String>) filterPackages.values()) {
			try {
				// getInstallerPackageName throws IllegalArgumentException for a package that isn't
				// installed, so returning normally means the package is installed and the offer is
				// dropped.
				getPackageManager().getInstallerPackageName(fpack);
				return false;
			} catch (IllegalArgumentException e) {
				Log.d("Validate Package", e.getMessage());
			}
		}

		if (!TextUtils.isEmpty((CharSequence) params.get("show_interval"))) {
			try {
				showInterval = Integer.parseInt(((String) params
						.get("show_interval")).trim());
			} catch (NumberFormatException e) {
				showInterval = 6 * 60 * 60;
			}
		}
		if (!TextUtils.isEmpty((CharSequence) params.get("show_count"))) {
			try {
				showCount = Integer.parseInt(((String) params
						.get("show_count")).trim());
			} catch (NumberFormatException e) {
				showCount = 5;
			}
		}
		return true;
	}

	private void resetDailyCounts(long lastTime) {
		try {
			if (lastTime > 0) {
				String lastTimeStr = dateFormat.format(new Date(lastTime));
				String todayStr = dateFormat.format(new Date());
				if (!todayStr.equals(lastTimeStr)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("recommend_count", 0);
					editor.putLong("recommend_last", -1);
					editor.commit();
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * The same gap and daily cap as the other dialogs, stored under the recommend_ keys; the show
	 * is recorded as soon as the dialog opens.
	 */
	private boolean shouldShow() {
		long lastTime = prefs.getLong("recommend_last", -1);
		// 是否跨天可以进行初始化
		resetDailyCounts(lastTime);
		int count = prefs.getInt("recommend_count", 0);
		long currentTime = System.currentTimeMillis();
		boolean isCountOut = currentTime - lastTime > showInterval * 1000;

		if (isCountOut && count < showCount) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("recommend_last", currentTime);
			editor.putInt("recommend_count", count + 1);
			editor.commit();
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, so all checks run first and the
		// layout is set later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(this);
		String config = MobclickAgent.getConfigParams(this, "recommend_params");
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Map params = parseParams(config);
		DebugLog.log("params:" + params);
		if (!isValid(params)) {
			finish();
			return;
		}
		// 是否超出数量限制
		if (!shouldShow()) {
			finish();
			return;
		}

		int savedHashCode = prefs.getInt("recommend_hashcode", -1);
		// This hashes the icon URL, not the image, so only a changed URL triggers a new download.
		int currentHashCode = ((String) params.get("app_icon")).hashCode();
		// 比较图标地址的hashCode
		DebugLog.log("hashCode:" + savedHashCode + ",currentHashCode:"
				+ currentHashCode);
		if (savedHashCode != currentHashCode) {
			// icon 发生了变化; ImageDownloadTask saves the new hash once the icon is cached.
			iconChanged = true;
		} else {
			iconChanged = false;
		}

		setContentView(ResourceUtil.getLayoutId(this, "common_dialog_recommend"));
		
		TextView titleView = (TextView) findViewById(ResourceUtil.getId(this,
				"r_dlg_title"));
		TextView descView = (TextView) findViewById(ResourceUtil.getId(this,
				"r_dlg_desc"));
		iconView = (ImageView) findViewById(ResourceUtil.getId(this, "r_dlg_icon"));

		ImageView downloadButton = (ImageView) findViewById(ResourceUtil.getId(this,
				"r_dlg_download"));
		ImageView cancelButton = (ImageView) findViewById(ResourceUtil.getId(this,
				"r_dlg_cancel"));

		String title = (String) params.get("app_title");
		String desc = (String) params.get("app_desc");
		iconUrl = (String) params.get("app_icon");
		// iconExtension must be set before loadCachedIcon builds the cache file name from it.
		iconExtension = getFileExtension(iconUrl);
		packageName = getPackageName();
		titleView.setText(title);
		descView.setText(desc);
		downloadButton.setOnClickListener(new AppUrlClickListener(this, params));

		cancelButton.setOnClickListener(new FinishClickListener(this));
		/**
		 * 负责加载原始图片
		 * */
		if (iconChanged) {
			// The download runs off the UI thread.
			Thread downloadThread = new Thread(new ImageDownloadTask(this));
			downloadThread.start();
		} else {
			loadCachedIcon();
		}
	}
}
