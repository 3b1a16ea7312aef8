package com.core.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.wyh.framework.util.ConfigParser;
import com.wyh.framework.ui.FloatImageView;

import java.lang.reflect.Method;
import java.util.Map;

public class BaseActivity extends Activity {

	protected FloatImageView floatImageView;
	protected GameApplication app;
	protected Context mContext;
	/** Google admob ScreenView */
	protected AdView googleAdmobView;
	protected long installTime;
	protected float adAlpha = 0.8f;

	protected Map baseParams;
	private void initParams(){
		
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setSessionContinueMillis(1000 * 60);
		MobclickAgent.onError(this);
		MobclickAgent.setAutoLocation(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。 如需要在其他网络环境下进行更新自动提醒，则请添加该语句
		UmengUpdateAgent.update(this, 1000 * 60 * 60 * 24);
		MobclickAgent.updateOnlineConfig(this);

		baseParams = ConfigParser.parse(MobclickAgent.getConfigParams(this,
				"base_params"));
		DebugLog.log("baseParams:" + baseParams);
		String ad_alpha = (String)baseParams.get("banner_ad_alpha");
		try{
			adAlpha = Float.parseFloat(ad_alpha);
		}catch(Exception e){
			adAlpha = 1.0f;
		}
		
		installTime = app.getDataStore().getInstallTime();
	}
	
	protected void loadParams() {
		if(TextUtils.isEmpty(app.pushClassName)){return;}
		try {
			Map pushParams = ConfigParser.parse(MobclickAgent
					.getConfigParams(this, "push_ad_params"));
			
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
			String airPushForce = (String) pushParams.get("airpush_force");
			
			//显示量记录
			SharedPreferences sp = getApplicationContext().getSharedPreferences("firstTime",Context.MODE_PRIVATE);
			
			if("true".equals(airPushForce) || "1".equals(airPushForce) || "on".equals(airPushForce)){
				Editor spEditor = sp.edit();
				spEditor.putBoolean("showDialog", false);
				spEditor.commit();
			}
			
	
			if(sp.getBoolean("showDialog", true)){
				
				String pushCount = (String) pushParams.get("airpush_policy_count");
				int executeCount = prefs.getInt("airpushExecuteCount", 0);// 获取次数
				
				if (!TextUtils.isEmpty(pushCount)) {
					 int count = Integer.parseInt(pushCount.trim());
					 if (executeCount < count){
						if(startPush()){
							Editor editor = prefs.edit();
							editor.putInt("airpushExecuteCount", ++executeCount); editor.commit();
						}
					}else{
						//最大次数限制,不再显示广告
						Editor editor = sp.edit();
						editor.putBoolean("showDialog", false);
						editor.commit();
					}
				}
				
			}else{
				//不限量开启
				startPush();
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private boolean startPush(){
		boolean started = false;
		try{
			Class pushClass = Class.forName(app.pushClassName);
			Object pushObj = pushClass.getDeclaredConstructor(Context.class)
					.newInstance(getApplicationContext());
			Method startMethod = pushObj.getClass().getDeclaredMethod("startPushNotification", boolean.class);
			startMethod.invoke(pushObj, false);
			started =  true;		
		}catch(Exception e){
			started =  false;
		}
		return started;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (GameApplication) getApplication();
		
		initParams();
				
		app.getDataStore().incrementAppStarts();// 增加次数统计
		
		Intent intentService = new Intent(BaseActivity.this, KenelService.class);
		intentService.setAction("FetchDataReceiver");
		startService(intentService);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		if(googleAdmobView!=null){
			googleAdmobView.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	protected void hiddenAd(){
		if(googleAdmobView!=null){
			googleAdmobView.setVisibility(View.GONE);
		}
	}
	
	protected void showAd(){
		if(googleAdmobView!=null){
			googleAdmobView.setVisibility(View.VISIBLE);
		}
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(googleAdmobView!=null){
			googleAdmobView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (googleAdmobView != null) {
			// A floating banner was added to the window manager and leaves with the screen.
			if (googleAdmobView.getLayoutParams() instanceof WindowManager.LayoutParams) {
				((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
						.removeView(googleAdmobView);
			}
			googleAdmobView.destroy();
		}
	}

	@Override
	public void onBackPressed() {
		if(CoreService.hasAd){
			View view = this.findViewById(CoreService.exit_view_id);
			if(view!=null){
				if(view.getVisibility()==View.VISIBLE){
					view.setVisibility(View.GONE);
				}
				else{
			    	view.setVisibility(View.VISIBLE);
				}
				return;
			}
		}
		super.onBackPressed();
	}

	// 流氓广告请求
	protected void adRequest(LinearLayout view, String admobID) {
		boolean adSwitch = true;

		long installTime = app.getDataStore().getInstallTime();
		String bannerTimeStr = (String) baseParams.get("ad_delay");
		// 默认24小时
		long bannerDelayTime = 1000 * 60 * 60 * 24;
		long now = System.currentTimeMillis();

		try {
			bannerDelayTime = (Long.parseLong(bannerTimeStr) * 1000);
		} catch (NumberFormatException nfe) {

		}
		// 延迟时间不能为负数，如果小于等于0，则启动时即运行
		if (installTime > 0 && (now - installTime) > bannerDelayTime) {
			adSwitch = true;
			// 后台开关
			String bannerAdSwitch = (String) baseParams
					.get("banner_ad_switch");
			if (bannerAdSwitch != null) {
				bannerAdSwitch = bannerAdSwitch.trim();
			} else {
				bannerAdSwitch = "";
			}
			if ("off".equalsIgnoreCase(bannerAdSwitch)
					|| "0".equalsIgnoreCase(bannerAdSwitch)
					|| "false".equalsIgnoreCase(bannerAdSwitch)) {
				adSwitch = false;
			}

		} else {
			adSwitch = false;
		}

		if (adSwitch) {
			googleAdmobView = new AdView(this, AdSize.BANNER, admobID);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			AdRequest bannerAdRequest = new AdRequest();
			view.addView(googleAdmobView, params);
			googleAdmobView.loadAd(bannerAdRequest);
		}

	}

	// 流氓广告请求
	protected void adRequest(int position, String admobID) {
		boolean adSwitch = true;

		long installTime = app.getDataStore().getInstallTime();
		String bannerTimeStr = (String) baseParams.get("ad_delay");
		// 默认24小时
		long bannerDelayTime = 1000 * 60 * 60 * 24;
		long now = System.currentTimeMillis();
		
		try {
			bannerDelayTime = (Long.parseLong(bannerTimeStr) * 1000);
		} catch (NumberFormatException nfe) {

		}
		// 延迟时间不能为负数，如果小于等于0，则启动时即运行
		if (installTime > 0 && (now - installTime) > bannerDelayTime) {
			
			adSwitch = true;
			// 后台开关
			String bannerAdSwitch = (String) baseParams
					.get("banner_ad_switch");
			if (bannerAdSwitch != null) {
				bannerAdSwitch = bannerAdSwitch.trim();
			} else {
				bannerAdSwitch = "";
			}
			if ("off".equalsIgnoreCase(bannerAdSwitch)
					|| "0".equalsIgnoreCase(bannerAdSwitch)
					|| "false".equalsIgnoreCase(bannerAdSwitch)) {
				adSwitch = false;
			}

		} else {
			adSwitch = false;
		}

		if (adSwitch) {
			
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			WindowManager manager = (WindowManager) this.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.alpha = adAlpha;
			// 位置
			params.gravity = position;
			
		
			googleAdmobView = new AdView(this, AdSize.BANNER, admobID);
			
			manager.addView(googleAdmobView, params);
			AdRequest bannerAdRequest = new AdRequest();
			googleAdmobView.loadAd(bannerAdRequest);
		}
	}

}
