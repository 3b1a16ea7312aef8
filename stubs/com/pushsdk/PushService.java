/*
 * Stand-in for an outside service: the push-notification ad SDK's service. It does nothing.
 */
package com.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
