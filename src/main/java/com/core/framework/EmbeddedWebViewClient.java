package com.core.framework;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内嵌浏览器的链接跳转处理
 * 
 *
 */
class EmbeddedWebViewClient extends WebViewClient{
	final EmbeddedMoreActivity activity;

	EmbeddedWebViewClient(EmbeddedMoreActivity activity1)
	{
		activity = activity1;
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s)
	{
		Intent intent;
		int i = 0;
		if(s.contains("http://"))
		{
			i = 1;
		}
		else
		if(s.contains("market:"))
		{
			i = 2;
		}
		// Only market links leave the web view; everything else, including https, is loaded in
		// place.
		if(i == 2)
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app on the device opens market links.
			}
		} else
		{
			(new Thread(new UrlLoadRunnable(this, s))).start();
		}
		// Always true, so the WebView never handles the link itself.
		return true;
	}
}
