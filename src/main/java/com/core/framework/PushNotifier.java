/*
 * Decides whether a pushed message, given as a string map, may become a system notification, and
 * then posts it. showPush reads the fields and optional limits, and canShowPush applies the
 * filters. shouldShow enforces a minimum gap and a daily cap whose state (last id hash, last time,
 * count) lives in the application's data store. The tap target is chosen from push_intent: the
 * splash ad, the recommend page, the app's own launcher, an ad page, or else a plain view of the
 * URI.
 */
package com.core.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wyh.framework.moreexchange.MoreGamesActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 负责push的通知
 */
public class PushNotifier{
	private NotificationManager notificationManager;
	private GameApplication app;
	private Context context;
	
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private int showInterval = 6*60*60;//秒
	private int showCount = 5;
	
	/**
	 * The fields stay null unless the application object is a GameApplication; canShowPush still
	 * returns early on an empty id without touching them.
	 */
	public PushNotifier(Context context){
		if(context.getApplicationContext() instanceof GameApplication){
			app = (GameApplication)context.getApplicationContext();
			this.context = context;
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	
	private boolean canShowPush(String pushNotifyId ,String intentUrl,String filterPackages,String whenTimeShow){
		if(TextUtils.isEmpty(pushNotifyId)){
			return false;
		}
		//是否相同消息ID
		int lastid = app.getDataStore().getLastNotifyId();
		// An id different from the last shown one clears the gap and the daily count, so a new
		// message can show at once. The id itself is recorded only after a notification is posted.
		if(pushNotifyId.hashCode()!=lastid){
			app.getDataStore().setLastNotifyTime(-1);
			app.getDataStore().setNotifyCount(0);
		}
		//时间控制处理
		if(!shouldShow()){
			return false;
		}
		//判断intent里边的内容
		if(TextUtils.isEmpty(intentUrl)||intentUrl.indexOf("market://")>=0&&!app.isGooglePlayInstalled()){
			return false;
		}
		if(intentUrl.startsWith("market://details?id=")){
			String packageName = intentUrl.substring("market://details?id=".length()).split("&")[0];
			if(app.isPackageInstalled(packageName)){
				return false;
			}
		}
		//过滤安装ID
		if(filterPackages!=null){
			String[] packs = TextUtils.split(filterPackages,",");
			for(int i=0;i<packs.length;i++){
				if(app.isPackageInstalled(packs[i])){
					return false;
				}
			}
		}
		// Entries are comma-separated hours of the day. "a-b" allows hours a through b inclusive,
		// a single "h" allows only hour h, and unparsable entries are skipped. For "9-11,20" at
		// 10:30, hour 10 falls in 9-11 so the push may show; at 12:00 nothing matches.
		if(whenTimeShow!=null){
			boolean valid = false;
			String[] timesStr = TextUtils.split(whenTimeShow, ",");
			int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			for(int i=0;i<timesStr.length;i++){
				String[] time = timesStr[i].split("-");
				if(time.length==2 ){
					try{
					int startHour = Integer.parseInt(time[0].trim());
					int endHour = Integer.parseInt(time[1].trim());
						if(currentHour>= startHour && currentHour <=endHour){
							valid = true;
						}
					}catch(NumberFormatException e){
					}
				}
				if(time.length == 1){
					try{
						int oneHour =  Integer.parseInt(time[0].trim());
						if(currentHour>=oneHour && currentHour <oneHour+1){
							valid = true;
						}
					}catch(NumberFormatException e){
					}
				}
			}
			if(!valid){
				return false;
			}else{
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Clears the stored time and count when the last show fell on an earlier calendar day in the
	 * device's time zone. A non-positive time means nothing was shown yet and is left alone.
	 */
	private void resetDailyCounts(long lastTime){
		try{
			if(lastTime>0){
				String lastTimeStr = dateFormat.format(new Date(lastTime));
				String todayStr = dateFormat.format(new Date());
				if(!todayStr.equals(lastTimeStr)){
					//跨天后重置计数
					app.getDataStore().setLastNotifyTime(-1);
					app.getDataStore().setNotifyCount(0);
				}
			}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * lastTime is -1 before any show, so the gap test passes at once. With the default gap of
	 * 21600 s and cap of 5, a show at 09:00 blocks further shows until after 15:00, and at most
	 * five shows fit into one day.
	 */
	private boolean shouldShow(){
		long lastTime = app.getDataStore().getLastNotifyTime();
		resetDailyCounts(lastTime);
		int count = app.getDataStore().getNotifyCount();
		long currentTime = System.currentTimeMillis();
		System.out.println("interval:"+(currentTime-lastTime)/1000.0+",count:"+count);
		if((currentTime-lastTime)>showInterval*1000&&count<showCount){
			app.getDataStore().setLastNotifyTime(currentTime);
			app.getDataStore().setNotifyCount(count+1);
			return true;
		}
		return false;
	}
	
	/**
	 * push_show must be "on", "1" or "true" in any case. show_interval (seconds) and show_count
	 * override the limits for this call and later calls on this instance, and fall back to the
	 * defaults when unparsable.
	 */
	public void showPush(Map params){
		if(params==null||params.size()<=0){
			return;
		}
		String pushNotifyId = (String)params.get("id");
		String pushShow = (String)params.get("push_show");
		String pushTitle = (String)params.get("push_title");
		String pushMessage = (String)params.get("push_message");
		String pushIntent = (String)params.get("push_intent");//动作信息
		String filterPackages = (String)params.get("filter_packages");
		String whenTimeShow = (String)params.get("when_time_show");
		if(!TextUtils.isEmpty((String)params.get("show_interval"))){
			try {
				showInterval = Integer.parseInt(((String) params.get("show_interval"))
						.trim());
			} catch (NumberFormatException e) {
				showInterval = 6 * 60 * 60;
			}
		}
		if (!TextUtils.isEmpty((String)params.get("show_count"))) {
			try {
				showCount = Integer
						.parseInt(((String) params.get("show_count")).trim());
			} catch (NumberFormatException e) {
				showCount = 5;
			}
		}
		if(!canShowPush(pushNotifyId,pushIntent,filterPackages,whenTimeShow)){
			return;
		}
		boolean bShow = false;
		if(pushShow!=null){
			String trimShow = pushShow.trim();
			if(trimShow.equalsIgnoreCase("on")||
					trimShow.equalsIgnoreCase("1")||
					trimShow.equalsIgnoreCase("true")){
				bShow = true;
			}
		}
		//未开启或内容为空
		if(!bShow||TextUtils.isEmpty(pushMessage)||TextUtils.isEmpty(pushIntent)||TextUtils.isEmpty(pushTitle)){
			return;
		}
		int noteId = 518;
		Notification notification = new Notification();
		notification.icon = android.R.drawable.star_on;
		notification.tickerText = pushTitle;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS
		| Notification.FLAG_AUTO_CANCEL;
		try {
			// A numeric id becomes the notification id, so a repeat of the same id replaces the
			// earlier notification; all other ids share 518.
			noteId = Integer.parseInt(pushNotifyId.trim());
		} catch (NumberFormatException e) {
			noteId = 518;
		}
		Intent intent = null;
		if(CoreService.isSplash(pushIntent)){
			intent = new Intent(context,ImageAdActivity.class);
			intent.putExtra("fromPush", "true");
		}else if(CoreService.isOpenMore(pushIntent)){ //显示推荐页面
			intent = new Intent(context,MoreGamesActivity.class);
			String pageName = pushIntent.substring("action://more".length());
			//子页面
			if(pageName.length()>6){
				System.out.println("page:"+pageName);
				intent.putExtra("page",pageName.substring(6));
			}
			intent.putExtra("fromPush", "true");
			
		}else if(CoreService.isOpen(pushIntent)){  
			//运行应用的时候将这个成为pendingent调用
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}else if(CoreService.isAd(pushIntent)){
			intent = new Intent(context,MoreGamesActivity.class);
			intent.putExtra("fromPush", "true");
			intent.putExtra("action", pushIntent);
			intent.putExtra("ad", "true");
		}else{
			// Any other value is opened as a URI; NEW_TASK lets the view start outside an existing
			// task.
			intent = new Intent(Intent.ACTION_VIEW,Uri.parse(pushIntent));
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A fixed request code of 100 means each new push's PendingIntent matches the previous
		// one for the same target; it is updated, not cancelled, so an earlier push's tap still works.
		PendingIntent contentIntent= PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.setLatestEventInfo(context, pushTitle, pushMessage, contentIntent);
		notificationManager.notify(noteId, notification);
		app.getDataStore().setLastNotifyId(pushNotifyId);
		System.out.println("last id:"+pushNotifyId);
	}
}
