package com.core.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.wyh.framework.json.JsonArray;
import com.wyh.framework.json.JsonObject;
import com.wyh.framework.json.parser.JsonException;
import com.wyh.framework.json.parser.JsonParser;
import com.wyh.framework.moreexchange.model.ExchangeItem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameApplication extends Application {

	public static String imageCacheDir = Environment.getExternalStorageDirectory()
			.getPath() + "/netimages";
	/**
	 * Runs once per instance as a field initializer; the result is kept only in this flag, and the
	 * directory may already exist.
	 */
	boolean cacheDirCreated = new File(imageCacheDir).mkdirs();
	
	public static String flashPlayerPackage = "com.adobe.flashplayer";
	public static String airPackage = "com.adobe.air";
	public static String vendingPackage="com.android.vending";
	
	
	/**
	 * Shared across threads and keyed by "net-" plus the hash of an icon URL; an entry marks a
	 * download in progress so that the same icon is not fetched twice at once.
	 */
	public static Map downloadingTasks = new HashMap<String, Boolean>();

	private boolean googlePlayInstalled = false;
	private static GameApplication instance;
	private static DateFormat clickTimeFormat = new SimpleDateFormat(
			"yyyyMMdd HH");

	private AppStorage dataStore;

	/**
	 * Used as a set: key and value are both the package name, so a non-null lookup means the
	 * package is installed.
	 */
	private Map installedPackages = new HashMap<String, String>();
	/**
	 * Insertion-ordered so that groups keep the order in which loadConfig added them.
	 */
	private Map adGroups = new LinkedHashMap<String, List<ExchangeItem>>();
	private List exchangeItems = new ArrayList<ExchangeItem>();
	private List categoryNames = new ArrayList<String>();

	public String pushClassName = null;

	/**
	 * Stores the static instance before anything else can call buildStatsParams, which reads the
	 * app-start count through it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.dataStore = new AppStorage(this.getApplicationContext());
		instance = this;
		List list = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < list.size(); i++) {
			PackageInfo info = (PackageInfo) list.get(i);
			installedPackages.put(info.packageName, info.packageName);
			try {
				String installer = null;
				// Once one package reports the vending package as its installer, the check is
				// skipped for every remaining package.
				if (googlePlayInstalled == false) {
					installer = getPackageManager().getInstallerPackageName(
							info.packageName);
					if (vendingPackage.equals(installer)) {
						googlePlayInstalled = true;
					}
				}

			} catch (Exception e) {
			}
		}
		checkPushConfiguration();
	}

	/**
	 * Sets pushClassName only when an activity ending in OptinActivity, a service ending in
	 * PushService, and meta-data keys ending in APIKEY and APPID all exist; otherwise it stays
	 * null.
	 */
	private void checkPushConfiguration() {
		try {
			PackageManager pm = this.getPackageManager();

			boolean hasOptin = false;
			boolean hasService = false;
			boolean hasKey = false;
			boolean hasId = false;

			String airpushClassName = "";
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (packageInfo.activities != null) {
				for (ActivityInfo activityInfo : packageInfo.activities) {
					if (activityInfo.name.endsWith("SmartWallActivity")) {
					}
					if (activityInfo.name.endsWith("OptinActivity")) {
						hasOptin = true;
						break;
					}
				}
			}

			PackageInfo serviceInfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_SERVICES);
			if (serviceInfo.services != null) {
				for (ServiceInfo info : serviceInfo.services) {
					if (info.name.endsWith("PushService")) {
						hasService = true;
						// Keeps the service's package prefix. For example, "a.b.PushService" gives
						// "a.b.Airpush".
						airpushClassName = info.name.substring(0,
								info.name.indexOf("PushService"))
								+ "Airpush";
						break;
					}
				}
			}

			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				for (String key : ai.metaData.keySet()) {
					if (key.endsWith("APIKEY")) {
						hasKey = true;
					}
					if (key.endsWith("APPID")) {
						hasId = true;
					}
				}
			}

			if (hasOptin && hasService && hasId && hasKey) {
				this.pushClassName = airpushClassName;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The returned map may be partly filled: if the package lookup fails, the remaining keys are
	 * left out. It needs onCreate to have run first, because it reads from instance.
	 */
	public static Map buildStatsParams(Context context) {
		Map map = new HashMap<String, String>();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			map.put("version_name", packageInfo.versionName);
			map.put("device_name", android.os.Build.MODEL);
			map.put("language_name", Locale.getDefault().getDisplayName());
			map.put("app_starts", String
					.valueOf(instance.getDataStore()
							.getAppStarts()));
			map.put("click_time", clickTimeFormat.format(new Date()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * A null item is dropped. A group that has not been seen before gets a new list, so every
	 * stored group has at least one item.
	 */
	public void addAdItem(String group, ExchangeItem item) {
		if (item == null) {
			return;
		}
		if (!adGroups.containsKey(group)) {
			List items = new ArrayList();
			items.add(item);
			adGroups.put(group, items);
		} else {
			((List) adGroups.get(group)).add(item);
		}
	}

	/**
	 * Synchronized so that overlapping service runs cannot interleave their rebuilds of the group
	 * map.
	 */
	public synchronized void loadConfig(String json) {
		try {
			JsonParser parser = new JsonParser();
			JsonObject root = (JsonObject) parser.parse(json);
			// Groups and items are cleared before the null check, so an empty or unparsable root
			// leaves none.
			instance.getAdGroups().clear();
			exchangeItems.clear();
			if (root == null) {
				return;
			}
			Iterator iterator = root.keySet().iterator();
			List keys = new ArrayList();
			while (iterator.hasNext()) {
				String group = (String) iterator.next();
				// Blank or null keys are removed from the parsed object itself, not only left out
				// of the key list.
				if (group == null || group.trim().length() == 0) {
					iterator.remove();
				} else {
					keys.add(group);
				}
			}
			Collections.sort(keys, new JsonKeyComparator(this, json));
			// With no usable keys, categoryNames keeps its previous value.
			if (keys.size() <= 0) {
				return;
			}
			this.categoryNames = keys;
			for (int i = 0; i < categoryNames.size(); i++) {
				JsonArray items = (JsonArray) root.get(categoryNames.get(i));
				if (items != null && items.size() > 0) {

					for (int j = 0; j < items.size(); j++) {
						JsonObject item = (JsonObject) items.get(j);
						ExchangeItem model = new ExchangeItem();
						model.action = (String) item.get("action");
						model.name = (String) item.get("name");
						model.pname = (String) item.get("pname");
						if (TextUtils.isEmpty(model.pname) && model.action != null && model.action.startsWith("market://details?id=")) {
							model.pname = model.action.substring("market://details?id=".length()).split("&")[0];
						}
						model.icon = (String) item.get("icon");
						model.desc = (String) item.get("desc");
						addAdItem((String) categoryNames.get(i), model);
						// Deduplication depends on how ExchangeItem defines equals; an item can
						// still appear in more than one group.
						if (!exchangeItems.contains(model)) {
							exchangeItems.add(model);
						}
					}
				}
			}
		} catch (JsonException ex) {
			ex.printStackTrace();
		}
	}

	public Map getAdGroups() {
		return adGroups;
	}

	public List getCategories() {
		return this.categoryNames;
	}

	public List getExchangeItems() {
		return this.exchangeItems;
	}

	public AppStorage getDataStore() {
		return this.dataStore;
	}

	public boolean isGooglePlayInstalled() {
		return this.googlePlayInstalled;
	}

	public boolean isPackageInstalled(String pname) {
		String old = (String) this.installedPackages.get(pname);
		if (old != null) {
			return true;
		}
		return false;
	}
}
