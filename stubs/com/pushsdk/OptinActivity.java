/*
 * Stand-in for an outside service: the push-notification ad SDK's opt-in screen. It shows nothing.
 */
package com.pushsdk;

import android.app.Activity;

public class OptinActivity extends Activity {
}
