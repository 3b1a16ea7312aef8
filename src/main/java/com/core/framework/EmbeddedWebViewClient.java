/*
 * Routes links clicked in the embedded browser. Market links open in another app in a new task,
 * and every other link is loaded back into the same web view through a UrlLoadRunnable on a new
 * thread.
 */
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

	EmbeddedWebViewClient(EmbeddedMoreActivity activity)
	{
		this.activity = activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Intent intent;
		int linkType = 0;
		if(url.contains("http://"))
		{
			linkType = 1;
		}
		else
		if(url.contains("market:"))
		{
			linkType = 2;
		}
		if(linkType == 2)
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app on the device opens market links.
			}
		} else
		{
			(new Thread(new UrlLoadRunnable(this, url))).start();
		}
		// Returning true stops the WebView from loading the URL itself, since one of the branches
		// above has already handled it.
		return true;
	}
}
