/*
 * Full-screen activity that shows a web page inside a WebView, with a centred progress bar beneath
 * it. It takes the base URL from the "url" intent extra and appends a query with the package name,
 * the UMENG_CHANNEL meta-data value, the default locale and a device identifier. The identifier
 * falls back to the Wi-Fi MAC address when the telephony device id is empty.
 */
package com.core.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.Locale;

public class EmbeddedMoreActivity extends Activity {
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    WebView webView;
    private String url = "";
    private String packageName;

    /**
     * Reads the MAC address of the current Wi-Fi connection info; used only as the fallback
     * identifier.
     */
    public String getMacAddress2(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        packageName = getPackageName();
        // Default channel kept when the package has no meta-data bundle.
        String channel = "Google";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // For package "a.b" the query starts "id=a.b&ch=...&l=" followed by the locale string,
        // then "&dd=" and the device id.
        String params = "id=" + packageName;
        params += "&ch=" + channel;
        params += "&l=" + Locale.getDefault();
        TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = phoneMgr.getDeviceId();
        if (deviceId == null || "".equals(deviceId.trim())) {
            deviceId = getMacAddress2(this);
        }
        params += "&dd=" + deviceId;

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // The query is always appended with "?", so the "url" extra is expected to carry no query
        // of its own.
        url += "?" + params;
        setContentView(rootLayout);

        progressBar = new ProgressBar(this);
        // The bar is 30 by 30 pixels, not dp; added before the WebView, so the WebView is drawn
        // over it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(30, 30);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(layoutParams);
        rootLayout.addView(progressBar);

        webView = new WebView(this);
        LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayout.addView(webView, webViewParams);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.getSettings().setSupportZoom(false);// 设置不支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setPluginState(PluginState.ON);
        // This later call overrides the earlier true setting, so no zoom controls appear.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        webView.loadUrl(url);
        // The client is attached after loadUrl is issued, and navigation for this page then goes
        // through EmbeddedWebViewClient with this activity.
        webView.setWebViewClient(new EmbeddedWebViewClient(EmbeddedMoreActivity.this));
    }

}
