/*
 * Checks what the application records when it starts: a udid that stays the same, an install time,
 * the push SDK class name, and whether the Play installer is present.
 */
package com.core.framework;

import static org.junit.Assert.*;

import org.junit.Test;

public class AppStartTest extends FrameworkTest {

	@Test
	public void startRecordsTheDeviceFindsThePushSdkAndChecksThePlayInstaller() {
		AppStorage storage = app.getDataStore();
		assertNotNull(storage.getUdid());
		assertEquals(storage.getUdid(), new AppStorage(app).getUdid());
		assertTrue(storage.getInstallTime() > 0);
		assertEquals("com.pushsdk.Airpush", app.pushClassName);
		assertFalse(app.isGooglePlayInstalled());

		// installFromPlay runs app.onCreate again, so the Play check is repeated after the package
		// has been installed.
		installFromPlay("com.other.game");
		assertTrue(app.isPackageInstalled("com.other.game"));
		assertFalse(app.isPackageInstalled("com.missing.game"));
		assertTrue(app.isGooglePlayInstalled());
	}
}
