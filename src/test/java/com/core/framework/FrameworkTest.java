/*
 * Base for the framework tests. Before each test it takes the application Robolectric built, marks
 * the network connected, sets the install time a week back and clears CoreService.hasAd. Helpers
 * let a test change that state (network, online parameters, installed packages, a launcher) and
 * observe effects (served and requested HTTP paths, log lines, started components). The local
 * server is created on the first serve and stopped after each test.
 */
package com.core.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GetInstallerPackageNameMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What every test starts from: the app Android created from the manifest, online, installed a week ago. */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC)
public abstract class FrameworkTest {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms in a day, held as a long so it can be subtracted from
	 * currentTimeMillis.
	 */
	protected static final long DAY = 24 * 60 * 60 * 1000L;
	protected GameApplication app;
	/**
	 * Maps each path to the bytes sent for it; a path with no entry gets a 404.
	 */
	protected final Map<String, byte[]> served = new HashMap<>();
	/**
	 * Every requested path in arrival order; a copy-on-write list lets the server thread add paths
	 * while the test thread reads them.
	 */
	protected final List<String> requested = new CopyOnWriteArrayList<>();
	private HttpServer server;

	@Before
	public void setUpApp() {
		app = (GameApplication) RuntimeEnvironment.getApplication();
		setOnline(true);
		setInstalledAgo(7 * DAY);
		// hasAd is static, so without this reset it would carry over from the previous test.
		CoreService.hasAd = false;
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what ActivityGate.isOpen treats as offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** An online parameter as the service delivered it. */
	protected void param(String key, String value) {
		// Online parameters are kept in the MobclickAgent preferences file, and commit stores them
		// before the code under test reads them.
		app.getSharedPreferences(MobclickAgent.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected void setInstalledAgo(long millis) {
		// installTime is stored as now minus the given age, so 7 * DAY puts the install a week
		// back.
		prefs().edit().putLong("installTime", System.currentTimeMillis() - millis).commit();
	}

	/** Installs a package from the Play store and starts the app again, as after a reboot. */
	protected void installFromPlay(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		// The installer name is recorded before onCreate runs again, so the restart sees a package
		// installed from Play.
		app.getPackageManager().setInstallerPackageName(packageName, GameApplication.vendingPackage);
		app.onCreate();
	}

	/** The game's launcher screen, which the framework's manifest leaves to the game. */
	protected void addLauncher() {
		// Registers GameScreen under ACTION_MAIN with CATEGORY_LAUNCHER so that a lookup for the
		// launch activity finds it.
		ComponentName launcher = new ComponentName(app, GameScreen.class);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}

	/** A URL on a server on this machine that serves the given bytes. */
	protected String serve(String path, byte[] body) throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port, which the returned URL reads back from
			// getAddress.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				requested.add(exchange.getRequestURI().getPath());
				byte[] bytes = served.get(exchange.getRequestURI().getPath());
				// A length of -1 sends no body, matching the 404 case; otherwise the exact byte
				// count is declared.
				exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
				if (bytes != null) try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
				exchange.close();
			});
			server.start();
		}
		served.put(path, body);
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, and runs the queued main-looper tasks
		// on each pass so that posted work can finish.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) return true;
		}
		return false;
	}

	protected static String component(Intent intent) {
		// Returns null for a null intent or one without a component, so assertions can compare
		// class names without null checks.
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	protected static byte[] jpeg() throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		return java.nio.file.Files.readAllBytes(new File("src/main/assets/app_icon.jpg").toPath());
	}
}
