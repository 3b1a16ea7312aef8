/*
 * Checks the background fetch that KenelService runs. It reads json_url and image_url from the
 * online parameters, loads the exchange categories, saves icons under "net-" plus the URL's hash,
 * and prefetches the splash image. A .lock file in the cache dir steers each run: a fresh one
 * makes the run skip the exchange, one older than a day is taken over, and a finished run removes
 * it.
 */
package com.core.framework;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class KenelServiceTest extends FrameworkTest {
	private String icon;
	private String splash;

	/** Started as the alarm starts it, the service fetches on its own thread. */
	private KenelService start() throws Exception {
		return created().startCommand(0, 1).get();
	}

	/** A service that fetches only when a test calls run(), so no other thread races the test. */
	private KenelService notStarted() throws Exception {
		KenelService service = created().get();
		// With no start command run, the test sets gameApp itself before calling run().
		service.gameApp = app;
		return service;
	}

	private ServiceController<KenelService> created() throws Exception {
		icon = serve("/icon.png", jpeg());
		splash = serve("/splash.jpg", jpeg());
		// The exchange lists Top before New; one Top item has no icon, and New has no items.
		String json = serve("/exchange.json", ("{\"Top\":[{\"name\":\"No icon\"},{\"name\":\"Run\",\"icon\":\"" + icon
				+ "\",\"action\":\"market://details?id=com.run\"}],\"New\":[]}").getBytes());
		param("base_params", "{json_url=" + json + "}");
		param("image_ad_params", "{image_url=" + splash + "}");
		Intent intent = new Intent(app, KenelService.class).setAction("FetchDataReceiver");
		return Robolectric.buildService(KenelService.class, intent).create();
	}

	private File iconFile() {
		return new File(GameApplication.imageCacheDir, "net-" + icon.hashCode());
	}

	private File lock() {
		return new File(GameApplication.imageCacheDir, ".lock");
	}

	@Test
	public void fetchLoadsTheExchangeDownloadsIconsAndPrefetchesTheSplash() throws Exception {
		start();
		// The fetch counts as finished once the icon file is written and the lock is gone.
		waitFor(() -> iconFile().exists() && !lock().exists());
		// Categories keep their JSON order, and the empty New group is still listed.
		assertEquals(Arrays.asList("Top", "New"), app.getCategories());
		assertArrayEquals(jpeg(), Files.readAllBytes(iconFile().toPath()));
		// The stored image version is the splash URL's hashCode, so a new URL counts as a new
		// image.
		assertEquals(splash.hashCode(), app.getDataStore().getImageVersion());
		assertArrayEquals(jpeg(), Files.readAllBytes(new File(app.getDataStore().getAppDir(), "image_ad.jpg").toPath()));
	}

	@Test
	public void offlineFetchesNothing() throws Exception {
		setOnline(false);
		notStarted().run();
		assertTrue(requested.isEmpty());
		assertTrue(app.getCategories().isEmpty());
	}

	@Test
	public void freshLockSkipsTheExchangeAndStaleLockIsTakenOverAndEveryRunFetchesAgain() throws Exception {
		lock().createNewFile();
		KenelService service = notStarted();
		service.run();
		assertFalse(requested.contains("/exchange.json"));
		assertTrue(lock().exists());

		// Setting the lock's time back by a day plus a second makes it stale.
		lock().setLastModified(System.currentTimeMillis() - DAY - 1000);
		service.run();
		assertTrue(requested.contains("/exchange.json"));
		assertTrue(iconFile().exists());
		assertFalse(lock().exists());

		requested.clear();
		service.run();
		assertTrue(requested.contains("/exchange.json"));
	}
}
