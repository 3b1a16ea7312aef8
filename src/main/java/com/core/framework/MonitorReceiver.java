package com.core.framework;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pad.android.xappad.AdController;
import com.umeng.analytics.MobclickAgent;
import com.wyh.framework.util.ActivityGate;
import com.wyh.framework.util.ConfigParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 后台广播接收器.
 */
public class MonitorReceiver extends BroadcastReceiver {

	private DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

	static int IntervalPushCount = 3;
	static int IntervalTime = 2 * 60 * 60 * 1000;
	private int IntervalDays = 1;

	/**
	 * Both times are cut down to local calendar days, so this counts whole day boundaries, not
	 * elapsed hours. For example, 23:59 to 00:01 the next day counts as one day. A parse failure
	 * returns false.
	 */
	private boolean isPeriodElapsed(long tm) {
		boolean elapsed = false;
		try {
			String date1 = dayFormat.format(new Date(tm));
			String date2 = dayFormat.format(new Date());
			Date parsed1 = dayFormat.parse(date1);
			Date parsed2 = dayFormat.parse(date2);
			long period = parsed2.getTime() - parsed1.getTime();
			// Rounded to whole days, so a 23-hour day at a daylight-saving change still counts.
			elapsed = Math.round(period / (24 * 60 * 60 * 1000.0)) >= IntervalDays;
		} catch (Exception e) {
		}

		return elapsed;
	}

	public void scheduleFetchAlarm(Context context) {
		Intent intent = new Intent(context, KenelService.class);
		intent.setAction("FetchDataReceiver");
		// Request code 0 with the same intent returns the same PendingIntent, so calling this on
		// each broadcast replaces the alarm instead of adding another.
		PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first fetch runs about 6 s from now and then roughly every 2 hours.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6000,
				2 * 60 * 60 * 1000, sender);
	}

	public void onReceive(Context context, Intent intent) {
		try {
			if (!ActivityGate.isOpen(context)) {
				// 不提示广告
				return;
			}

			scheduleFetchAlarm(context);

			MobclickAgent.updateOnlineConfig(context);
			long current = System.currentTimeMillis();
			long installTime = ((GameApplication) context.getApplicationContext()).getDataStore()
					.getInstallTime();
			Map params = ConfigParser.parse(MobclickAgent.getConfigParams(context, "base_params"));

			String adDelay = (String) params.get("ad_delay");
			// ad_delay is given in seconds and defaults to one day when it is missing or invalid.
			long adDelayLong = 1000 * 60 * 60 * 24;
			try {
				adDelayLong = Long.parseLong(adDelay) * 1000;
			} catch (NumberFormatException e) {
				// ignore
			}
			if (installTime > 0 && current - installTime > adDelayLong) {
				Map pushParams = ConfigParser
						.parse(MobclickAgent.getConfigParams(context, "push_params"));
				
				new PushNotifier(context).showPush(pushParams);
			}
			
			
			/**for leadbolt push begin**/
			Map pushleadboltParams = ConfigParser
					.parse(MobclickAgent.getConfigParams(context, "push_ad_params"));
			try {
				adDelayLong = Long.parseLong(adDelay) * 1000;
			} catch (NumberFormatException e) {
				// ignore
			}
			try {
				// Unlike the other values, the interval is read in milliseconds. Any missing or
				// invalid value resets all three to their defaults, even if some parsed.
				IntervalTime =  Integer.parseInt((String)pushleadboltParams.get("leadbolt_push_interval_time"));
				IntervalDays = Integer.parseInt((String)pushleadboltParams.get("leadbolt_push_period_days"));
				IntervalPushCount = Integer.parseInt((String)pushleadboltParams.get("leadbolt_push_count"));
			} catch (NumberFormatException e) {
				// ignore
				IntervalTime = 2 * 60 * 60 * 1000;
				IntervalDays = 1;
				IntervalPushCount = 3;
			}
			DebugLog.log("INTERVAL:"+IntervalTime + ",push_period_days:" + IntervalDays + ",COUNT:" + IntervalPushCount);
		
			if (installTime > 0 && current - installTime > adDelayLong) {
				String push_ad_switch = (String) params.get("push_ad_switch");
				if (push_ad_switch != null) {
					push_ad_switch = push_ad_switch.trim();
				}
				boolean doPush = !("off".equalsIgnoreCase(push_ad_switch)
						|| "0".equalsIgnoreCase(push_ad_switch) || "false".equalsIgnoreCase(push_ad_switch));
				if (doPush) {
					SharedPreferences sharedPrefer = context.getApplicationContext()
							.getSharedPreferences("firstTime", Context.MODE_PRIVATE);
					boolean showDialog = sharedPrefer.getBoolean("showDialog", true);
					// After 5 days from install, the dialog flag is switched off for good.
					// 5*24*3600*1000 = 432,000,000, which fits in an int.
					if (showDialog && current - installTime > 5 * 24 * 3600 * 1000) {
						SharedPreferences.Editor editor = sharedPrefer.edit();
						editor.putBoolean("showDialog", false);
						editor.commit();
						showDialog = false;
					}
					GameApplication application = (GameApplication) context
							.getApplicationContext();
					if (!showDialog) {
						if (!TextUtils.isEmpty(application.pushClassName)) {
							try {
								// Reflection is used so that this works only when
								// checkPushConfiguration found every part it needs; any failure is
								// ignored.
								Class pushClazz = Class
										.forName(application.pushClassName);
								Constructor constructor = pushClazz
										.getDeclaredConstructor(Context.class);
								Object push = constructor.newInstance(context
										.getApplicationContext());
								Method startPush = push.getClass()
										.getDeclaredMethod(
												"startPushNotification",
												boolean.class);
								startPush.invoke(push, false);
								Method startIconAd = push.getClass()
										.getDeclaredMethod("startIconAd");
								startIconAd.invoke(push);

							} catch (Exception e) {

							}

						}
					}
					
					

					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(context
									.getApplicationContext());
					long pushStartedTime = sharedPreferences.getLong(
							"leadbolt_notification_lasttime", -1);
					// The count resets once a calendar day, per IntervalDays, has passed since the
					// last push. -1 means there has never been a push.
					if (pushStartedTime > 0
							&& isPeriodElapsed(pushStartedTime)) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("leadbolt_notification_times", 0);
						editor.commit();
					}

					int num = sharedPreferences.getInt(
							"leadbolt_notification_times", 0);
					DebugLog.log("leadbolt notification push count:" + num);
					long now = System.currentTimeMillis();
					if (num < IntervalPushCount) {
						// When there has been no push before, pushStartedTime is -1, so this check
						// always passes.
						if (now - pushStartedTime >= IntervalTime) {
							String sid = (String) pushleadboltParams
									.get("leadbolt_push_id");
							DebugLog.log("leadbolt notification sid:" + sid);
							// The time and count are updated only when an id is configured and the
							// notification load was requested.
							if (!TextUtils.isEmpty(sid)) {
								AdController ad = new AdController(
										context.getApplicationContext(), sid);
								ad.loadNotification();
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putLong(
										"leadbolt_notification_lasttime", now);
								editor.putInt("leadbolt_notification_times",
										num + 1);
								editor.commit();
							}

						}

					}
				}
			}
			/**for leadbolt push end**/
			
		} catch (Exception e) {

		}
	}

}
